package app.net.legacy

/**
 * 返回类型，仅支持成功类型
 */
sealed class LegacyResult<out T> {
    /**
     * 成功
     */
    data class Success<out T>(val value: T):LegacyResult<T>()
}
