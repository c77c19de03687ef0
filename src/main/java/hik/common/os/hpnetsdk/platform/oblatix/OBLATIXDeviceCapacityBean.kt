/*
 * Holds two integer device capability values that Gson maps from the snake_case JSON keys named in
 * the annotations.
 */
package hik.common.os.hpnetsdk.platform.oblatix

import com.google.gson.annotations.SerializedName

/**
 * Both fields are mutable non-null Ints, and the generated equals and hashCode compare only these
 * two values.
 */
data class OBLATIXDeviceCapacityBean(@SerializedName("support_replay_speed") var supportReplaySpeed: Int,
                                   @SerializedName(
                                           "support_quickplay_way"
                                   ) var supportQuickplayWay: Int)
