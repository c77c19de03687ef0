package hik.common.os.hpnetsdk.error

/**
 * An SDK failure carrying its prefixed error [code].
 */
class HPNetSDKException(val code: String, message: String?, cause: Throwable? = null) : Exception(message, cause)
