/*
 * Marker type for preview listeners that adds nothing to PlayCallback's four methods.
 */
package hik.common.os.hpnetsdk.callback

interface PreviewCallback : PlayCallback
