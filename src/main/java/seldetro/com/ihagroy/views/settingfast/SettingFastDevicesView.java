package seldetro.com.ihagroy.views.settingfast;

/**
 * <p>快捷设备接口</p>
 */
public interface SettingFastDevicesView {
    /**
     * 获取门禁版本成功
     */
    void successGetVersion();

    /**
     * 获取门禁版本失败
     */
    void failedGetVersion(String errorInfo);
}
