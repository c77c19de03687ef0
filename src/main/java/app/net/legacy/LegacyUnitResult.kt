/*
 * A single shared LegacyResult.Success carrying Unit, imported by CapabilityChecker.
 */
package app.net.legacy

val unitSuccess: LegacyResult<Unit> = LegacyResult.Success(Unit)
