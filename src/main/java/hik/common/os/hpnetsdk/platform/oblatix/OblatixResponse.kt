package hik.common.os.hpnetsdk.platform.oblatix

/**
 * Envelope of the Oblatix cloud's answers: code "200" is success, data the payload.
 */
class OblatixResponse<T>(var code: String?, var msg: String?, var data: T?)
