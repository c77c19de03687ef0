package hik.common.os.hpnetsdk.error

/**
 * @Description: 自定义错误码
 */
object CustomError {
    /**
     * 布控下来的配置值不合法
     */
    const val ERROR_RESP_BODY_ERROR = 100001

    /**
     * ehome协议库未加载
     */
    const val ERROR_SADP_NOT_ACTIVE = 100002

    /**
     * ehome协议库未启动
     */
    const val ERROR_SADP_HC_NOT_OPEN = 100003

    /**
     * ehome协议库开始探测超时
     */
    const val ERROR_SEARCH_DEVICESTATUS_TIMEOUT = 100004

    /**
     * 平台服务器请求超时
     */
    const val ERROR_REQUEST_TIMEOUT = 100005

    /**
     * ehome协议库状态返回超时
     */
    const val ERROR_SADP_TIMEOUT = 100006

    /**
     * 网络异常
     */
    const val ERROR_NETWORK_EXCEPTION = 100007

    /**
     * 未认证企业信息
     */
    const val ERROR_UNCERTIFIED_ENTERPRISE_INFORMATION = 100008

    //用户名密码错误
    const val ERROR_EN_AUTH_FAILED = 100009

    /**
     * ehome协议库状态异常中断
     */
    const val ERROR_SEARCH_DEVICESTATUS_SUSPEND = 100010

    /**
     * ehome协议库抓包被取消
     */
    const val ERROR_SADP_CANCEL = 100011

    /**
     * 未知错误
     */
    const val ERROR_UNKNOWN = 100099

    /**
     * 操作失败
     */
    const val ERROR_OPERATION_FAILED = 100012

    /**
     * 登录失败
     */
    const val ERROR_LOGIN_ERROR = 100013

    /**
     * 通道数为0
     */
    const val ERROR_NO_CHANNELS_ERROR = 100014

    /**
     * 播放器未启动
     */
    const val ERROR_PLAYER_NOT_START = 100015

    /**
     * SDK未初始化
     */
    const val ERROR_SDK_UNINIT = 100016

    /**
     * 不需要展示的错误，比如只是提示的场下，不需要toast出来
     */
    const val ERROR_UNSHOW = 100999
}
