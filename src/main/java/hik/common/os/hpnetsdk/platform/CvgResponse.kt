package hik.common.os.hpnetsdk.platform

/**
 * Envelope of the convergence gateway's answers: errorCode "0" is success, data the payload.
 */
class CvgResponse<T>(var errorCode: String?, var message: String?, var data: T?)
