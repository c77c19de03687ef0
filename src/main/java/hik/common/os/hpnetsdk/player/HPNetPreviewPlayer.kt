package hik.common.os.hpnetsdk.player

/**
 * HPNetPreviewPlayer
 */
interface HPNetPreviewPlayer : IPlayer {

    /**
     * start preview
     *
     * @param streamType stream type
     * @param safeKey optional
     */
    fun startRealPlay(streamType: Int, safeKey: String)

    /**
     * change stream type
     *
     * @param streamType stream type
     */
    fun changeStreamType(streamType: Int)

    /**
     * get stream type
     */
    fun getStreamType():Int

    /**
     * start talk
     */
    fun startVoiceTalk()

    /**
     * stop talk
     */
    fun stopVoiceTalk()
}
