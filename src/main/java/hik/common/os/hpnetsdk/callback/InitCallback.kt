package hik.common.os.hpnetsdk.callback

import hik.common.os.hpnetsdk.error.HPNetError

/**
 * Only one of these methods is called for each init attempt, and it is called on a background
 * thread.
 */
interface InitCallback {

    /**
     * 初始化成功
     */
    fun onInitSuccess()

    /**
     * 初始化失败
     *
     * @param error 错误信息
     */
    fun onInitFail(error: HPNetError)
}
