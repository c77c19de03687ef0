/*
 * Runs one live preview player per surface view in a grid and keeps a matching on/off flag for
 * each so the selected player can record, capture or switch stream. startPlay builds the players
 * and starts them, and the SDK then drives the flags through PreviewCallback messages and
 * failures. The other methods act on the player at index tag, which the caller must set within
 * range first. mCurrentStreamType is shared: stream changes update it, and the next startPlay
 * passes it to every new player.
 */
package seldetro.com.ihagroy.hikvision.kotlin

import android.app.Activity
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.widget.GridLayout
import android.widget.Toast
import seldetro.com.ihagroy.R
import hik.common.os.hpnetsdk.HPNetSDK
import hik.common.os.hpnetsdk.MessageCode
import hik.common.os.hpnetsdk.callback.PreviewCallback
import hik.common.os.hpnetsdk.error.ErrorManager
import hik.common.os.hpnetsdk.error.HPNetError
import hik.common.os.hpnetsdk.player.HPNetPreviewPlayer
import hik.common.os.hpnetsdk.player.IPlayer
import hik.common.os.hpnetsdk.player.param.HPNetPlayerParam

/**
 * Holds lPlayer and states as parallel lists, so each flag belongs to the player at the same
 * index.
 */
class PreviewHikKt  {
    private val TAG = "HPNetSDK_Preview"
    private val lPlayer: MutableList<HPNetPreviewPlayer> = ArrayList()
    /**
     * Each entry is true once its player has reported a start-type message and false after
     * auto-stop, a token change or a failure; capturePicture and changeStream do nothing while it
     * is false.
     */
    var states: MutableList<Boolean> = ArrayList()
    private var mCurrentStreamType = 1
    /**
     * Index of the selected player in lPlayer; -1 until the caller sets it.
     */
    var tag: Int = -1

    /**
     * Finds the player by its position in lPlayer; a player not in the list, or past the end of
     * states after stopPlay, is ignored.
     */
    private fun setState(player: IPlayer, value: Boolean) {
        val i = lPlayer.indexOf(player)
        if (i >= 0 && i < states.size) states[i] = value
    }

    /**
     * Clears both lists and then walks every grid child, so each call replaces the previous set of
     * players rather than adding to it.
     */
    public fun  startPlay(deviceSerial: String, verifyCode: String, gridLayout: GridLayout,activity:Activity, callBack: (Boolean,String) -> Unit){
        lPlayer.clear()
        states.clear()
        // c is the last child index; with 4 children c is 3, giving channels 1 to 4 on views with
        // ids 1000 to 1003.
        val c=gridLayout.childCount-1

        for(item in 0..c) {
            val mRealPlayerParam:HPNetPlayerParam
            // Channel numbers start at 1 while view ids start at 1000, both taken from the same
            // loop index.
            mRealPlayerParam = HPNetPlayerParam(
                deviceSerial,
                item+1,
                gridLayout
                    .findViewById<View>(item + 1000) as SurfaceView
            )
            val mRealPlayer: HPNetPreviewPlayer? = HPNetSDK.createPreviewPlayer(
                mRealPlayerParam,
                object : PreviewCallback {
                    override fun getFreeDiskSpace(player: IPlayer): Long {
                        // Returns a fixed value instead of measuring storage.
                        return 1000000000000L
                    }

                    override fun getRecordFilePath(player: IPlayer): String {
                        // Each recording gets a new file named by the current time in milliseconds
                        // inside the app's external files directory.
                        return activity.getExternalFilesDir(null)!!.absolutePath + "/"+ System.currentTimeMillis() + ".mp4";
                    }

                    override fun didReceivedMessage(
                        player: IPlayer,
                        messageCode: Int
                    ) {
                        // SDK player message codes
                        when (messageCode) {
                            // Message callbacks write the states entry at this player's position
                            // in lPlayer, which is added before startRealPlay is called.
                            MessageCode.PREVIEW_START -> {
                                setState(player,true)
                                Log.i(
                                    TAG,
                                    "Live view success"
                                )
                                callBack(true,"")
                            }
                            MessageCode.PREVIEW_STREAM_CHANGED -> {
                                mCurrentStreamType =
                                    (player as HPNetPreviewPlayer).getStreamType()
                                setState(player,true)
                                Log.i(
                                    TAG,
                                    "Current stream : $mCurrentStreamType"
                                )
                                callBack(true,"")
                            }
                            MessageCode.PREVIEW_TALK_START -> {
                                setState(player,true)
                                Log.i(
                                    TAG,
                                    "Start voice talk success"
                                )
                                callBack(true,"")
                            }
                            MessageCode.PREVIEW_TALK_FINISH -> {
                                setState(player,true)
                                Log.i(
                                    TAG,
                                    "Stop voice talk success"
                                )
                                callBack(true,"")
                            }
                            MessageCode.PREVIEW_AUTO_STOP -> {
                                setState(player,false)
                                Log.i(
                                    TAG,
                                    "End of free play duration"
                                )
                                callBack(true,"")
                            }
                            MessageCode.PREVIEW_TOKEN_CHANGED -> {
                                setState(player,false)
                                Log.i(
                                    TAG,
                                    "The Token info has changed"
                                )
                                callBack(true,"The Token info has change")
                            }
                            MessageCode.PREVIEW_CHANNEL_OCCUPANCY -> {
                                setState(player,true)
                                Log.i(
                                    TAG,
                                    "The same channel is occupied"
                                )
                                callBack(true,"")
                            }
                        }

                    }
                    // With a single child (c == 0) the SDK error code is reported; with several,
                    // only a failure of the last player (item == c) reaches callBack, as a generic
                    // string, and failures of the others only clear their flag.
                    override fun didOperateFail(
                        player: IPlayer,
                        operateType: Int,
                        error: HPNetError
                    ) {
                        Log.e(
                            TAG,
                            "errorCode : " + error.code + " errorMessage : " + error.message
                        )
                        try {
                            setState(player,false)
                            if(c==0) {
                                callBack(false, error.code)
                            }else if(item==c) {
                                callBack(false,activity.getString(R.string.preview_hik_7))
                            }
                        } catch (e: Exception) {
                            Toast.makeText(
                                activity,
                                activity.getString(R.string.preview_hik_7), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            )
            // A null player adds no entries, so later players take lower indices in lPlayer and
            // states than their grid position.
            if (mRealPlayer != null) {
                lPlayer.add(mRealPlayer)
                states.add(false)

                // Starts with whatever stream type is current when startPlay runs.
                mRealPlayer.startRealPlay(
                    mCurrentStreamType,
                    verifyCode
                )
            } // Start live view
        }
    }

    /**
     * Stops every player but keeps them in lPlayer while clearing states, so capturePicture and
     * changeStream then hit their catch blocks and return without effect.
     */
    public fun  stopPlay(){
        for(item in 0..lPlayer.size-1) {
            lPlayer[item].stopPlay()
        }
        states.clear()
    }

    /**
     * Does not check states and has no try block; tag must point into lPlayer.
     */
    public fun startLocalRecord(callBack: (Boolean,String) -> Unit){
        if (lPlayer[tag].startLocalRecord()) {
            Log.i(TAG, "Start local record success")
            callBack(true,"")
        } else {
            Log.e(
                TAG,
                "Start local record error=" + ErrorManager.getLastError()?.code
            )
            callBack(false,"Start local record error")
        }
    }

    public fun stopLocalRecord(callBack: (Boolean,String) -> Unit){
        if (lPlayer[tag].stopLocalRecord()) {
            Log.i(TAG, "Stop local record success")
            callBack(true,"")
        } else {
            Log.e(
                TAG,
                "Stop local record error=" + ErrorManager.getLastError()?.code
            )
            callBack(false,"Stop local record error")}
    }

    /**
     * Saves a JPEG named by the current time in milliseconds to the app's external files
     * directory.
     */
    public fun capturePicture(activity: Activity, callback: (Boolean, String) -> Unit){
            try{
                // Returns without calling callback when the selected player is not marked as
                // playing.
                if(!states[tag]){return}
                if (lPlayer[tag].capturePicture(
                        activity.getExternalFilesDir(null)!!.absolutePath + "/" + System.currentTimeMillis() + ".jpg"
                    )
                ) {
                    Log.i(
                        TAG,
                        "Capture picture success"
                    )
                    callback(true, "")
                } else {
                    Log.e(
                        TAG,
                        "Capture picture error=" + ErrorManager.getLastError()?.code
                    )
                    callback(false, "" + ErrorManager.getLastError()?.code)
                }
            } catch (e: Exception) {}
    }

    /**
     * Only applies to a player marked as playing, and the stored type is updated so the next
     * startPlay reuses it.
     */
    public fun changeStream(streem:Int){
        try {
            if(!states[tag]){return}
            lPlayer[tag].changeStreamType(streem)
            mCurrentStreamType=streem
        } catch (e:Exception){}
    }

}
