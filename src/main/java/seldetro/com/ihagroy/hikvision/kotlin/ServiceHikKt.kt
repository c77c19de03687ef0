/*
 * Starts the SDK for a region with an access token and app key, then reports the outcome through
 * callBack and mInitStatus. Both result paths run on the activity's UI thread, so the caller's
 * callback can touch views directly.
 */
package seldetro.com.ihagroy.hikvision.kotlin

import android.app.Activity
import android.app.Application
import android.util.Log
import seldetro.com.ihagroy.entities.hikvision.RequestHikvision
import hik.common.os.hpnetsdk.HPNetSDK
import hik.common.os.hpnetsdk.callback.InitCallback
import hik.common.os.hpnetsdk.error.HPNetError

class ServiceHikKt {

    val TAG = "HPNetSDK_Server"
    var mInitStatus=false

    fun initServer(credentials: RequestHikvision, appKey: String, application: Application, activity: Activity, callBack: (Boolean) -> Unit){
        // Turns SDK logging off before initialisation.
        HPNetSDK.openLog(false)
        HPNetSDK.initWithAreaDomain(
            application,
            credentials.areaDomain,credentials.accessToken,
            appKey,
            object : InitCallback {

                // The flag is set before callBack, so the callback already sees mInitStatus as
                // true.
                override fun onInitSuccess() {
                    activity.runOnUiThread {
                        mInitStatus = true
                        callBack(true)
                    }
                }

                // Logs the SDK code and message, then clears mInitStatus and reports false.
                override fun onInitFail(error: HPNetError) {
                    activity.runOnUiThread {
                        Log.e(
                            TAG,
                            "error code : " + error.code + " ____ message : " + error.message
                        )
                        mInitStatus = false
                        callBack(false)


                    }
                }
            }
        )
    }
}
