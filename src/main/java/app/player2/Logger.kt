/*
 * Wraps android.util.Log with an on/off switch seeded from PlayerSettings and changeable through
 * setEnabled; a null message is logged as "null".
 */
package app.player2

import android.util.Log
import app.player.PlayerSettings

object Logger {
    private var enabled = PlayerSettings.enabled

    fun setEnabled(e: Boolean){
        enabled = e
    }

    @JvmStatic
    fun error(tag: String, msg: String?) {
        if (enabled) Log.e(tag, msg ?: "null")
    }

    @JvmStatic
    fun warn(tag: String, msg: String?) {
        if (enabled) Log.w(tag, msg ?: "null")
    }

    @JvmStatic
    fun debug(tag: String, msg: String?) {
        if (enabled) Log.d(tag, msg ?: "null")
    }
}
