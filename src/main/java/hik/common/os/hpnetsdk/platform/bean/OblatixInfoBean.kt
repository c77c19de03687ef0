/*
 * Holds encrypted init fields parsed by Gson and turns them into an OblatixInitEntity.
 * convert2Entity decrypts accessToken and appKey with ConvergenceEncrypt, using HPNetSDK's
 * platform key and token with this bean's challenge and iteration count. It returns null unless
 * every field is present.
 */
package hik.common.os.hpnetsdk.platform.bean

import app.player2.Logger

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import oblatix.init.OblatixInitEntity

import hik.common.os.encrypt.ConvergenceEncrypt
import hik.common.os.hpnetsdk.HPNetSDK

class OblatixInfoBean {
    //密文
    @SerializedName("appKey")
    var appKey: String? = ""

//密文
    @SerializedName("accessToken")
    var accessToken: String? = ""

    @SerializedName("areaDomain")
    var areaDomain: String? = ""

    @SerializedName("authDomain")
    var authDomain: String? = ""

    @SerializedName("challenge")
    var challenge: String? = ""

    @SerializedName("iterateNum")
    var iterateNum: Int? = 0

    fun convert2Entity(): OblatixInitEntity? {
        // Any null or empty string field, or a null iterateNum, makes the method return null
        // without decrypting.
        if (!accessToken.isNullOrEmpty() &&
            !appKey.isNullOrEmpty() &&
            !areaDomain.isNullOrEmpty() &&
            !authDomain.isNullOrEmpty() &&
            !challenge.isNullOrEmpty() &&
            iterateNum != null
        ) {
            // This local shadows the property, which is still the encrypted input; a null decrypt
            // result becomes an empty string.
            var accessToken: String = ConvergenceEncrypt.decryptData(
                HPNetSDK.platformAppKey,
                challenge,
                HPNetSDK.platformToken,
                iterateNum!!,
                accessToken
            ) ?: ""

            var appKey: String =appKey?.let {
                ConvergenceEncrypt.decryptData(
                    HPNetSDK.platformAppKey,
                    challenge,
                    HPNetSDK.platformToken,
                    iterateNum!!,
                    it
                )
            } ?: ""

            Logger.debug("OblatixInfoBean","OblatixInfoBean=${Gson().toJson(this)}")
            // areaDomain and authDomain pass through undecrypted; both were checked non-empty
            // above.
            return OblatixInitEntity(accessToken, appKey, areaDomain!!, authDomain!!)
        }
        return null
    }
}
