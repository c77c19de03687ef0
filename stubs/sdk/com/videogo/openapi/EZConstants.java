// Stand-in for the EZVIZ/Oblatix open SDK's constants (com.videogo, vendor AAR, not served).
package com.videogo.openapi;

public class EZConstants {

    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1, EZ_PLAYBACK_RATE_2, EZ_PLAYBACK_RATE_2_1, EZ_PLAYBACK_RATE_4,
        EZ_PLAYBACK_RATE_4_1, EZ_PLAYBACK_RATE_8, EZ_PLAYBACK_RATE_8_1
    }
}
