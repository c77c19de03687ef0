/*
 * Helpers for error codes: they read an errorCode from a stream SDK message, build prefixed code
 * strings, and check codes against fixed sets.
 */
package hik.common.os.hpnetsdk.error

import android.os.Message

import com.ez.stream.JsonUtils

import org.json.JSONObject

internal object ErrorUtil {

    internal fun getErrorCodeOfEzsdk(msg: Message): Int? {
        var code: Int? = null
        try {
            if (msg.obj != null) {
                val json = JsonUtils.toJson(msg.obj)
                // Gives null if obj is null, or if its JSON has no integer errorCode; the
                // exception is printed, not rethrown.
                code = JSONObject(json).getInt("errorCode")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return code
    }

    internal fun joinPrefixToCode(type: String, code: Int): String {
        // Example: type "4" and code 400035 give "HPNETSDK4-400035", the form isVerifyCodeError
        // compares against.
        return "HPNETSDK$type-$code"
    }

    /**
     * This is an exact string match, so the input must carry the same HPNETSDK prefix and type
     * digit.
     */
    fun isVerifyCodeError(code: String): Boolean {
        return when (code) {
            joinPrefixToCode("4", 400035),//校验码错误
            joinPrefixToCode("4", 400036),//校验码过期，需要重新获取
            joinPrefixToCode("4", 320021),//请求时摄像机已离线
            joinPrefixToCode("4", 120010),//设备校验码错误
            joinPrefixToCode("3", 20010) -> true;//设备验证码错误

            else -> false
        }
    }

    internal fun isErrorMsgOfEzOpenSDK(what: Int): Boolean {
        return when (what) {
            101,
            103,
            106,
            108,
            110,
            111,
            112,
            114,
            118,
            120,
            122,
            124,
            130,
            132,
            203,
            206,
            208,
            209,
            210,
            213,
            215 -> true
            else -> false
        }
    }

}
