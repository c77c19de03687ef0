/*
 * Asks the legacy Oblatix service whether a device supports quick replay, sending the Ezviz access
 * token and the device serial as parameters. The request runs synchronously on the service from
 * LegacyRetrofitClient, so that client's base URL must be set first. An HTTP failure, a non-200
 * body code or any thrown exception becomes an HPNetSDKException whose code joins a Type prefix
 * with an error number.
 */
package app.manager

import android.text.TextUtils
import app.net.legacy.LegacyRetrofitClient
import app.net.legacy.unitSuccess
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.videogo.openapi.EzvizAPI
import hik.common.os.hpnetsdk.Type
import hik.common.os.hpnetsdk.error.CustomError
import hik.common.os.hpnetsdk.error.ErrorUtil
import hik.common.os.hpnetsdk.error.HPNetSDKException
import hik.common.os.hpnetsdk.platform.oblatix.OBLATIXDeviceCapacityBean
import hik.common.os.hpnetsdk.platform.oblatix.OblatixResponse
import java.net.SocketTimeoutException

object CapabilityChecker {
    /**
     * 获取设备是否支持录像快速回放
     * [deviceSerial] 设备序列号
     */
    @Throws(HPNetSDKException::class)
    fun isReplayQuickplaySupported(deviceSerial: String): Boolean {
        val capacity = try {
            val remoteParam = HashMap<String, String>().apply {
                put(
                    "accessToken",
                    EzvizAPI.getInstance().ezAccessToken.accessToken
                )
                put("deviceSerial", deviceSerial)
            }
            // With no service there is nothing to ask, so the method reports no support instead of
            // throwing.
            val oblatixService = LegacyRetrofitClient.getService() ?: return false
            // execute() is synchronous, so the calling thread blocks for up to the client's
            // 30-second timeouts.
            val response =
                oblatixService.getDeviceCapacity(remoteParam).execute()
            // For a non-2xx status, the HTTP status, e.g. 404, becomes the error number under the
            // ERROR_HTTP prefix.
            if (!response.isSuccessful) {
                //http请求异常
                throw HPNetSDKException(
                    ErrorUtil.joinPrefixToCode(
                        Type.ERROR_HTTP,
                        response.code()
                    ), response.message()
                )
            }
            // A missing body throws NullPointerException here, which the catch below maps to
            // ERROR_NETWORK_EXCEPTION.
            val body = response.body()!!
            //泛型为Unit时直接返回成功结果
            if ((OBLATIXDeviceCapacityBean::class.java as Class<*>) == Unit::class.java) {
                unitSuccess as OBLATIXDeviceCapacityBean
            } else {
                // Only the string "200" counts as success; a numeric code such as "10002" keeps
                // its value under ERROR_OBLATIX_OPENSAAS, while a null or non-numeric code falls
                // through to ERROR_RESP_BODY_ERROR.
                if (body.code != "200") {
                    val code = body.code
                    // A digit string too large for Int makes toInt throw NumberFormatException,
                    // which ends up as ERROR_NETWORK_EXCEPTION.
                    if (code != null && TextUtils.isDigitsOnly(code)) {
                        //服务端返回的错误码
                        throw HPNetSDKException(
                            ErrorUtil.joinPrefixToCode(Type.ERROR_OBLATIX_OPENSAAS, code.toInt()),
                            body.msg
                        )
                    }
                    throw HPNetSDKException(
                        ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_RESP_BODY_ERROR),
                        body.msg
                    )
                }
                body.data as OBLATIXDeviceCapacityBean
            }
        } catch (throwable: Exception) {
            // Errors already built above are rethrown as they are, so the generic mapping below
            // does not replace their codes.
            if (throwable is HPNetSDKException) {
                throw throwable
            } else {
                //其他异常统一翻译
                when (throwable) {
                    is JsonParseException, is JsonIOException -> {
                        // Gson failures mean the body could not be parsed, so they share the
                        // bad-body code and keep the original as cause.
                        throw HPNetSDKException(
                            ErrorUtil.joinPrefixToCode(
                                Type.ERROR_PLAYER_SDK,
                                CustomError.ERROR_RESP_BODY_ERROR
                            ),
                            throwable.message, throwable
                        )
                    }

                    is SocketTimeoutException -> {
                        throw HPNetSDKException(
                            ErrorUtil.joinPrefixToCode(
                                Type.ERROR_PLAYER_SDK,
                                CustomError.ERROR_REQUEST_TIMEOUT
                            ),
                            throwable.message, throwable
                        )
                    }

                    else -> {
                        throw HPNetSDKException(
                            ErrorUtil.joinPrefixToCode(
                                Type.ERROR_PLAYER_SDK,
                                CustomError.ERROR_NETWORK_EXCEPTION
                            ),
                            throwable.message, throwable
                        )
                    }
                }
            }
        }
        // Support needs both flags equal to 1; for example, supportReplaySpeed 1 with
        // supportQuickplayWay 0 gives false.
        return capacity.supportReplaySpeed == 1 && capacity.supportQuickplayWay == 1
    }
}
