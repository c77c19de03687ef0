package hik.common.os.hpnetsdk.player

import hik.common.os.hpnetsdk.error.HPNetSDKException
import hik.common.os.hpnetsdk.record.HPNetRecordFile

import java.util.Calendar

/**
 * HPNetPlaybackPlayer
 */
interface HPNetPlaybackPlayer : IPlayer {

    /**
     * pause playback
     */
    fun pausePlayback()

    /**
     * resume playback
     */
    fun resumePlayback()

    /**
     * search record file in the specific time slot
     * @param startTime start time
     * @param endTime end time
     * @return record file list
     */
    @Throws(HPNetSDKException::class)
    fun searchRecordFile(startTime: Calendar, endTime: Calendar): MutableList<HPNetRecordFile>?

    /**
     * start playback
     * @param startTime time to start play
     * @param stopTime time to stop play
     * @param safeKey optional
     */
    fun startPlayback(startTime: Calendar, stopTime: Calendar, safeKey: String?)

    /**
     * get OSD time of playback
     */
    fun getOSDTime(): Calendar?

    /**
     * seek playback to the given time
     */
    fun seekPlayback(seekTime: Calendar) :Boolean

    /**
     * to set playback speed
     */
    fun setPlaybackSpeed(speed: Int)
}
