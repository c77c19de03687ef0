/*
 * Marker type for playback listeners that adds nothing to PlayCallback's four methods.
 */
package hik.common.os.hpnetsdk.callback

interface PlaybackCallback : PlayCallback
