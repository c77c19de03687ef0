/*
 * Defines this SDK's message codes, 1xx for preview and 2xx for playback, and translates raw codes
 * from the underlying video SDK into them. getEzMsgCode chooses the preview or playback table.
 * Each table maps only a few inputs and returns -1, the value of UNDEFINE, for every other code.
 */
package hik.common.os.hpnetsdk

internal object MessageCode {

    const val PREVIEW_START = 101
    const val PREVIEW_AUTO_STOP = 106
    const val PREVIEW_STREAM_CHANGED = 103
    const val PREVIEW_TALK_START = 104
    const val PREVIEW_TALK_FINISH = 105
    const val PREVIEW_TOKEN_CHANGED = 107
    const val PREVIEW_CHANNEL_OCCUPANCY = 108

    const val PLAYBACK_START = 201
    const val PLAYBACK_FINISH = 202
    const val PLAYBACK_PAUSE = 203
    const val PLAYBACK_RESUME = 204
    const val PLAYBACK_SPEED_CHANGED = 205
    const val PLAYBACK_AUTO_STOP = 206
    const val PLAYBACK_TOKEN_CHANGED = 207
    const val PLAYBACK_CHANNEL_OCCUPANCY = 208

    const val UNDEFINE = -1

    /**
     * For example, getEzMsgCode(102, true) gives PREVIEW_START (101), while getEzMsgCode(102,
     * false) gives -1 because 102 is not in the playback table.
     */
    fun getEzMsgCode(code: Int, isPreview: Boolean): Int {
        return when {
            isPreview -> getEzPreviewMsgCode(code)
            else -> getEzPlaybackMsgCode(code)
        }
    }

    // 将萤石SDK的回放消息码转换为本SDK的消息码
    fun getEzPlaybackMsgCode(code: Int): Int {
        return when (code) {
            201 -> PLAYBACK_FINISH
            205 -> PLAYBACK_START
            207 -> PLAYBACK_SPEED_CHANGED
            else -> -1
        }
    }

    // 将萤石SDK的预览消息码转换为本SDK的消息码
    fun getEzPreviewMsgCode(code: Int): Int {
        return when (code) {
            102 -> PREVIEW_START
            105 -> PREVIEW_STREAM_CHANGED
            113 -> PREVIEW_TALK_START
            115 -> PREVIEW_TALK_FINISH
            else -> -1
        }
    }
}
