package hik.common.os.hpnetsdk.callback

import hik.common.os.hpnetsdk.error.HPNetError
import hik.common.os.hpnetsdk.player.IPlayer

/**
 * Both preview and playback players report through this interface, and the player argument
 * identifies which one is calling.
 */
interface PlayCallback {

    /**
     * 获取设备剩余空间
     *
     * @return 设备剩余空间
     */
    fun getFreeDiskSpace(player: IPlayer): Long

    /**
     * 获取录像文件路径
     *
     * @return 录像文件路径
     */
    fun getRecordFilePath(player: IPlayer): String

    /**
     * 接收到消息事件
     *
     * @param messageCode 消息码
     */
    fun didReceivedMessage(player: IPlayer, messageCode: Int)

    /**
     * 发生异常
     *
     * @param operateType 操作类型
     * @param error 错误信息
     */
    fun didOperateFail(player: IPlayer, operateType: Int, error: HPNetError)
}
