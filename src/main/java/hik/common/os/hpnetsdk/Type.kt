/*
 * Holds error-type strings, operation codes, stream-quality levels and playback-speed flags.
 * getOperateTypeByMsg first splits on preview versus playback. It then maps a message code to the
 * operation it belongs to, falling back to OP_OTHER for any unlisted code.
 */
package hik.common.os.hpnetsdk

internal object Type {

    /**
     * These are strings because they fill the type argument of HPNetError, as with
     * ERROR_PLAYER_SDK and ERROR_HTTP in HPNetSDK.
     */
    const val ERROR_PLAYER_SDK = "1"
    const val ERROR_HTTP = "2"
    const val ERROR_OBLATIX_OPENSAAS = "3"
    const val ERROR_OBLATIX_OPENSDK = "4"
    const val ERROR_STREAM_MEDIA = "5"
    const val ERROR_PLAY_CTRL = "6"
    const val ERROR_VIDEO_TRANS = "7"

    const val OP_PLAY = 0
    const val OP_PAUSE = 1
    const val OP_RESUME = 2
    const val OP_RECORD = 3
    const val OP_VOICE_TALK = 4
    const val OP_SNAPSHOT = 5
    const val OP_CHANGE_STREAM = 6
    const val OP_CHANGE_SPEED = 7
    const val OP_OTHER = 999

    const val STREAM_LOW = 0
    const val STREAM_MID = 1
    const val STREAM_HIGH = 2

    /**
     * The flags are not ordered by speed. Normal and slower speeds use odd values, and faster
     * speeds use even values.
     */
    const val PLAYBACK_SPEED_1_8 = 0x7

    const val PLAYBACK_SPEED_1_4 = 0x5

    const val PLAYBACK_SPEED_1_2 = 0x3

    const val PLAYBACK_SPEED_1 = 0x1

    const val PLAYBACK_SPEED_2 = 0x2

    const val PLAYBACK_SPEED_4 = 0x4

    const val PLAYBACK_SPEED_8 = 0x6

    /**
     * 获取操作类型通过事件消息
     *
     * @param code 消息码
     * @param isPreview 是否是预览
     * @param isChangingStreamType 是否正在修改视频质量
     * @return 返回操作类型
     */
    internal fun getOperateTypeByMsg(code: Int, isPreview: Boolean, isChangingStreamType: Boolean): Int {
        val type: Int
        if (isPreview) {
            type = when (code) {
                MessageCode.PREVIEW_START, // 通知预览
                MessageCode.PREVIEW_STREAM_CHANGED, 111, 112 -> when {
                    !isChangingStreamType -> {
                        OP_PLAY
                    }
                    else -> OP_CHANGE_STREAM
                }
                MessageCode.PREVIEW_AUTO_STOP -> OP_CHANGE_STREAM
                MessageCode.PREVIEW_CHANNEL_OCCUPANCY -> OP_RECORD
                110 -> OP_SNAPSHOT
                114 -> OP_VOICE_TALK
                else -> OP_OTHER
            }
        } else {
            // Playback codes ignore isChangingStreamType entirely.
            type = when (code) {
                MessageCode.PLAYBACK_PAUSE -> OP_SNAPSHOT
                MessageCode.PLAYBACK_AUTO_STOP
                -> OP_PLAY
                MessageCode.PLAYBACK_CHANNEL_OCCUPANCY, 209, 210
                -> OP_PLAY
                213 -> OP_RECORD
                else -> OP_OTHER
            }
        }
        return type
    }
}
