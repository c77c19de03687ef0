package app.hik.preview

import hik.common.os.hpnetsdk.error.HPNetError
import hik.common.os.hpnetsdk.player.IPlayer

/**
 * 播放器操作监听接口，扩展IPlayer并添加失败回调。
 */
interface PlayerOperationListener : IPlayer {

    /**
     * 播放操作失败时调用。
     * @param operCode 操作码
     * @param error 错误详情
     */
    fun onOperateFail(operCode: Int, error: HPNetError)
}
