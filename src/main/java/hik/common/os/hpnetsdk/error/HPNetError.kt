/*
 * Models one error as a mutable code and message; the type-and-id constructor builds the code
 * through ErrorUtil, and both constructors end in the primary one.
 */
package hik.common.os.hpnetsdk.error

/**
 * One SDK error: [code] is the prefixed code string ("" = no error), [message] its text.
 */
class HPNetError(var code: String = "", var message: String? = null) {

    /**
     * [type] is the error source prefix (Type.ERROR_*), joined with [errorCodeId] like
     * ErrorUtil.joinPrefixToCode, e.g. "4" and 400035 give "HPNETSDK4-400035".
     */
    constructor(type: String, errorCodeId: Int, message: String?) :
            this(ErrorUtil.joinPrefixToCode(type, errorCodeId), message)

    override fun toString(): String = "HPNetError(code=$code, message=$message)"
}
