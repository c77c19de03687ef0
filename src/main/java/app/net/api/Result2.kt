/*
 * Result type whose only case, Success, wraps a value of type T.
 */
package app.net.api

sealed class Result2<out T> {
    /**
     * 成功
     */
    data class Success<out T>(val value: T):Result2<T>()
}
