package hik.common.os.hpnetsdk.player

/**
 * Support item
 */
enum class SupportItem {
    /**
     * Support playback speed control
     */
    PLAYBACK_SPEED
}
