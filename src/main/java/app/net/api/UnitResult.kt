/*
 * A single shared Success value carrying Unit.
 */
package app.net.api

val unitSuccess: Result2<Unit> = Result2.Success(Unit)
