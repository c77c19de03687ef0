/*
 * Runs a fixed set of account and device commands for a command dispatcher: isMyCmd claims the
 * command numbers, and worked parses the JSON params string and runs the matching case. Each case
 * either answers directly with a Result or returns null and later posts its outcome on the default
 * EventBus; executeType picks the route, and several cases refuse executeType 2 with 20002. Login,
 * logout and server address state is written into PlayerClient statics and singletons,
 * StringCache, WorkContext and BitdogInterface. Local device search and Wi-Fi setup poll the
 * native player library every 500 ms, up to 100 times, blocking the calling thread.
 */
package com.pellarel.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.gzch.lsplat.work.WorkContext;
import com.gzch.lsplat.work.mode.DeviceNativeInfo;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.LocalDevice;
import com.gzch.lsplat.work.mode.NvrChannelInfo;
import com.gzch.lsplat.work.mode.event.SearchDeviceResultEvent;
import com.gzch.lsplat.work.mode.event.WifiSettingResultEvent;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.interf.LSCoreInterface;
import com.pellarel.lsapc.lsacore.mode.Result;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.lsapc.lsacore.sapi.sharedPreferences.StringCache;
import com.pellarel.player.bean.JniResponseBean;
import com.pellarel.player.bean.LoginResult;
import com.pellarel.player.utils.JniRequestUtils;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own, so every change it makes lands in shared singletons or statics and
 * outlives the call.
 */
public class DeviceWorker implements LSCoreInterface.Worker {

    /**
     * Nothing needs preparing here, since the worker keeps no state between calls.
     */
    @Override
    public void init() {

    }

    @Override
    public boolean isMyCmd(int cmd) {
        // Claims 1001-1003, 2027, 2054-2057, 4003 and 4004, which are exactly the cases worked
        // handles; for example 2056 is claimed, while 2053 and 4005 are not.
        if (cmd >= 1001 && cmd <= 1003) {
            return true;
        } else if (cmd == 2027) {
            return true;
        } else if (cmd >= 2054 && cmd <= 2057) {
            return true;
        } else if (cmd == 4003) {
            return true;
        } else if (cmd == 4004) {
            return true;
        }
        return false;
    }

    @Override
    public Result worked(int cmd, String params, int executeType) {
        // A null return means the outcome is posted on EventBus, now or from a listener later; a
        // non-null Result is the direct answer. An unclaimed cmd falls to default and gets null
        // with no event.
        switch (cmd) {
            case 2027:
                // Logout clears the login flag, user name, cached user id, core data and account
                // in turn, then posts a logout event and answers 0 synchronously, so both caller
                // styles see it.
                PlayerClient.getInstance().setLogin(false);
                PlayerClient.getInstance().setUserName("");
                StringCache.getInstance().addCache("login_user_id", "");
                BitdogInterface.getInstance().clearData();
                WorkContext.ACCOUNT = "";
                EventBus.getDefault().post(LoginResult.logout());
                return Result.getFastResult(0, cmd);
            case 1001:
            case 1002:
            case 4003:
            case 4004: {
                // These requests answer only through listener callbacks, so a caller needing a
                // synchronous answer is refused with 20002 before any work is done.
                if (executeType == 2) {
                    return Result.getFastResult(20002, cmd);
                }

                // Connectivity comes from the active network's isAvailable; a missing
                // ConnectivityManager or no active network counts as disconnected. The 10013
                // failure is both posted and returned, so either kind of caller receives it.
                ConnectivityManager cm = (ConnectivityManager) BitdogInterface.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isConnected = false;
                if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();//获取网络连接信息
                    if (networkInfo != null) {
                        isConnected = networkInfo.isAvailable();//获取是否有网络连接
                    }
                }

                if (!isConnected) {
                    EventBus.getDefault().post(Result.getFastResult(10013, cmd));
                    return Result.getFastResult(10013, cmd);
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(params);
                    // Channel 0 is filled in only when both channel keys are absent; a request
                    // carrying just one of them is sent unchanged. params is rewritten so the
                    // string sent below carries the added defaults.
                    if (!jsonObject.has("channel_id") && !jsonObject.has("channel")) {
                        KLog.getInstance().e("nvrChannelInfo---channel_id-1--%s", jsonObject.opt("channel_id")).print();
                        jsonObject.put("channel_id", 0);
                        jsonObject.put("channel", 0);
                        params = jsonObject.toString();
                    }

                } catch (JSONException e) {
                    // Unparseable params end the command with 10004, posted and returned, before
                    // checkParams or any network call.
                    e.printStackTrace();
                    EventBus.getDefault().post(Result.getFastResult(10004, cmd));
                    return Result.getFastResult(10004, cmd);
                }

                // checkParams requires cmd, device_id, dev_username and dev_passwd; the channel
                // keys are not checked there because they were defaulted above.
                if (!checkParams(cmd, jsonObject)) {
                    EventBus.getDefault().post(Result.getFastResult(10004, cmd));
                    return Result.getFastResult(10004, cmd);
                }

                // The request is keyed by the parsed device_id but sends the whole params string;
                // its outcome reaches the caller only through the events posted from this
                // listener.
                PlatformManager.getInstance().deviceSettingRequest(jsonObject.optString("device_id"), params, new PlatformManager.DeviceSettingListener() {
                    @Override
                    public void success(JniResponseBean responseBean) {
                        if (responseBean != null) {
                            // 4003 and 4004 expect channel info in the response, the other two
                            // expect device info; a response without the expected object falls
                            // through to 20003.
                            if (cmd == 4003 || cmd == 4004) {
                                NvrChannelInfo nvrChannelInfo = responseBean.channelInfo();
                                KLog.getInstance().e("nvrChannelInfo------%s", nvrChannelInfo).print();

                                if (nvrChannelInfo != null) {
                                    EventBus.getDefault().post(Result.getFastResult(0, cmd).setObj(nvrChannelInfo));
                                    return;
                                }
                            } else {
                                DeviceNativeInfo deviceNativeInfo = responseBean.deviceInfo();

                                KLog.getInstance().e("deviceNativeInfo------%s", deviceNativeInfo).print();

                                if (deviceNativeInfo != null) {
                                    EventBus.getDefault().post(Result.getFastResult(0, cmd).setObj(deviceNativeInfo));
                                    return;
                                }
                            }
                        }

                        // Reached when the bean is null or the expected parsed object is null.
                        EventBus.getDefault().post(Result.getFastResult(20003, cmd));
                    }

                    @Override
                    public void error(int code) {
                        // Failure codes from PlatformManager are passed through unchanged.
                        EventBus.getDefault().post(Result.getFastResult(code, cmd));
                    }
                });
                // Null because the answer arrives later through the listener above.
                return null;
            }
            case 1003:
                if (executeType == 2) {
                    return Result.getFastResult(20002, cmd);
                }
                // These defaults stay in effect if params cannot be parsed, since the
                // JSONException is only logged and the login flow still runs.
                String userName = "";
                String localServerIP = "";
                int localServerPort = 0;
                int localNoSslPort = 0;
                int needReturn = 0;
                try {
                    JSONObject obj = new JSONObject(params);
                    userName = obj.optString("user_name");
                    localServerIP = obj.optString("local_ip");
                    localServerPort = obj.optInt("port", 0);
                    localNoSslPort = obj.optInt("no_ssl_port", 0);
                    needReturn = obj.optInt("need_return");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A port of 0 means not supplied, so the static port already held is kept.
                if (0 != localServerPort) {
                    PlayerClient.platformPort = localServerPort;
                }

                if (0 != localNoSslPort) {
                    PlayerClient.platformNoSslPort = localNoSslPort;
                }

                // An empty user name leaves the login flag untouched; a non-empty one sets it to
                // true before the platform login is even attempted.
                if (TextUtils.isEmpty(userName)) {
                    userName = "";
                } else {
                    PlayerClient.getInstance().setLogin(true);
                }
                //如果本地的值不为空,使用本地的,否则使用默认的
                if (!TextUtils.isEmpty(localServerIP) && (PlayerClient.platformPort != 0 || PlayerClient.platformNoSslPort != 0)) {
                    // The supplied IP is used only when at least one port is known, either just
                    // supplied or held from earlier; for example local_ip with port 0 while both
                    // statics are still 0 skips this branch.
                    PlayerClient.platformServerIp = localServerIP;
                } else if (TextUtils.isEmpty(PlayerClient.platformServerIp) || (PlayerClient.platformPort == 0 && PlayerClient.platformNoSslPort == 0)) {
                    // When no server IP or no port is known, a synchronous exec of 2062 fetches
                    // the user server address. All three statics are replaced only when the reply
                    // has a non-empty IP; when an IP and a port are already known, nothing here
                    // runs.
                    Result result = BitdogInterface.getInstance().exec(2062, "", 2);
                    if (null != result && result.getExecResult() == 0) {
                        if (null != result.getObj() && result.getObj() instanceof JSONObject) {
                            JSONObject object = (JSONObject) result.getObj();
                            String serverIp = object.optString("user_server_ip");
                            int serverPort = object.optInt("user_server_port");
                            int noSslServerPort = object.optInt("tcp_user_server_port");
                            if (!TextUtils.isEmpty(serverIp)) {
                                PlayerClient.platformServerIp = serverIp;
                                PlayerClient.platformPort = serverPort;
                                PlayerClient.platformNoSslPort = noSslServerPort;
                            }
                        }

                    }
                }

                // The user name is stored before the login check so the check sees it.
                PlayerClient.getInstance().setUserName(userName);
                // A non-zero need_return silences both login callbacks, leaving the immediate
                // Result below as the only answer.
                final int need = needReturn;
                PlatformManager.getInstance().checkLoginPlatform(new PlatformManager.LoginPlatformListener() {
                    @Override
                    public void loginSuccess() {
                        if (need == 0) {
                            EventBus.getDefault().post(Result.getFastResult(0, cmd));
                        }
                    }

                    @Override
                    public void loginError() {
                        if (need == 0) {
                            EventBus.getDefault().post(Result.getFastResult(10012, cmd));
                        }
                    }
                });
                // Answers 0 at once, whatever the later login outcome.
                return Result.getFastResult(0, cmd);
            case 2055:
                // The event carries cmd and a result code, so type 1 callers can match it to this
                // request.
                SearchDeviceResultEvent searchDeviceResult = new SearchDeviceResultEvent();
                searchDeviceResult.setCmd(cmd);
                WifiManager wifiManager = (WifiManager) BitdogInterface.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                // Disabled Wi-Fi ends the search with 10006, posted as an event for executeType 1
                // and returned directly otherwise.
                if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                    if (executeType == 1) {
                        searchDeviceResult.setResultCode(10006);
                        EventBus.getDefault().post(searchDeviceResult);
                        return null;
                    } else {
                        return Result.getFastResult(10006, cmd);
                    }
                }

                NativeMediaPlayer.JniDeleteAllLocalDevices();

                String searchResult;
                List<LocalDevice> localDevices = null;
                // Polls every 500 ms for at most 100 rounds, about 50 seconds on the calling
                // thread, stopping at the first poll that parses to a non-empty list. An interrupt
                // is only logged, so polling carries on.
                for (int i = 0; i < 100; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    searchResult = NativeMediaPlayer.JniGetLocalDevices();
                    KLog.getInstance().d("search device result :").pjson(searchResult).print();
                    localDevices = parseSearchDevice(searchResult);
                    if (localDevices != null && localDevices.size() > 0) {
                        break;
                    }
                }
                // Null and empty lists are treated alike: after all 100 polls with no device the
                // code is 20003.
                if (localDevices != null && localDevices.size() > 0) {
                    searchDeviceResult.setLocalDevices(localDevices);
                    searchDeviceResult.setResultCode(0);
                } else {
                    searchDeviceResult.setResultCode(20003);
                }

                // Unlike the account and device requests above, this search can answer
                // synchronously, returning the event as the Result object.
                if (executeType == 1) {
                    EventBus.getDefault().post(searchDeviceResult);
                    return null;
                } else {
                    return Result.getFastResult(searchDeviceResult.getResultCode(), cmd).setObj(searchDeviceResult);
                }
            case 2056:
                WifiSettingResultEvent wifiSettingResultEvent = new WifiSettingResultEvent();
                wifiSettingResultEvent.setCmd(cmd);
                // Empty params are rejected before Wi-Fi state is checked, so an empty request
                // answers 10004 even with Wi-Fi off.
                if (TextUtils.isEmpty(params)) {
                    if (executeType == 1) {
                        wifiSettingResultEvent.setResultCode(10004);
                        EventBus.getDefault().post(wifiSettingResultEvent);
                        return null;
                    } else {
                        return Result.getFastResult(10004, cmd);
                    }
                }
                wifiManager = (WifiManager) BitdogInterface.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                    if (executeType == 1) {
                        wifiSettingResultEvent.setResultCode(10006);
                        EventBus.getDefault().post(wifiSettingResultEvent);
                        return null;
                    } else {
                        return Result.getFastResult(10006, cmd);
                    }
                }


                try {
                    JSONObject jsonObject = new JSONObject(params);

                    // Only account is required; a missing password becomes the empty string
                    // through optString.
                    if (!(jsonObject.has("account"))) {
                        if (executeType == 1) {
                            wifiSettingResultEvent.setResultCode(10004);
                            EventBus.getDefault().post(wifiSettingResultEvent);
                            return null;
                        } else {
                            return Result.getFastResult(10004, cmd);
                        }
                    }
                    String account = jsonObject.optString("account");
                    String password = jsonObject.optString("password");
                    // The encode type starts as OPEN and is derived from a saved network whose
                    // SSID matches the account.
                    List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                    String encodeType = "OPEN";
                    if (configs != null)
                        for (WifiConfiguration config : configs) {
                            if (config != null) {
                                // Saved SSIDs are held in double quotes, so the account is wrapped
                                // in quotes before comparing.
                                if (("\"" + account + "\"").equals(config.SSID)) {
                                    // The three checks run in order, so the later ones win: bit 1
                                    // alone gives WPA-PSK, bits 1 and 2 give WPA2-PSK, and a
                                    // non-null first WEP key gives WEP whatever the bits say.
                                    encodeType = config.allowedKeyManagement.get(1) ? "WPA-PSK" : encodeType;
                                    encodeType = (config.allowedKeyManagement.get(2) || config.allowedKeyManagement.get(3)) ? "WPA2-PSK" : encodeType;
                                    encodeType = (config.wepKeys[0] != null) ? "WEP" : encodeType;
                                }
                            }
                        }
                    // The SSID, password and encode type go to the native Wi-Fi link sender, which
                    // is started before polling for local devices, on the same 500 ms by 100
                    // schedule as the search above.
                    NativeMediaPlayer.JniDeleteAllLocalDevices();
                    NativeMediaPlayer.JniWifiLinkSendOpen(account, password, encodeType);
                    NativeMediaPlayer.JniWifiLinkSendStart();

                    List<LocalDevice> devices = null;
                    for (int i = 0; i < 100; i++) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        devices = parseSearchDevice(NativeMediaPlayer.JniGetLocalDevices());
                        if (devices != null && devices.size() > 0) {
                            break;
                        }
                    }
                    // Only device ids are reported, one for each parsed device, in list order.
                    if (devices != null && devices.size() > 0) {
                        List<String> deviceIds = new ArrayList<>();
                        for (LocalDevice localDevice : devices) {
                            deviceIds.add(localDevice.getDeviceId());
                        }
                        wifiSettingResultEvent.setDeviceIds(deviceIds);
                        wifiSettingResultEvent.setResultCode(0);
                    } else {
                        wifiSettingResultEvent.setResultCode(20003);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    wifiSettingResultEvent.setResultCode(10004);
                } finally {
                    NativeMediaPlayer.JniWifiLinkSendStop();
                    NativeMediaPlayer.JniWifiLinkSendClose();
                }

                if (executeType == 1) {
                    EventBus.getDefault().post(wifiSettingResultEvent);
                    return null;
                } else {
                    return Result.getFastResult(wifiSettingResultEvent.getResultCode(), cmd).setObj(wifiSettingResultEvent);
                }
            case 2057:
                // This command answers only through EventBus, so synchronous callers get 20002,
                // and every later path returns null.
                if (executeType == 2) {
                    return Result.getFastResult(20002, cmd);
                }
                if (TextUtils.isEmpty(params)) {
                    EventBus.getDefault().post(Result.getFastResult(10004, cmd));
                    return null;
                }
                wifiManager = (WifiManager) BitdogInterface.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                    EventBus.getDefault().post(Result.getFastResult(10006, cmd));
                    return null;
                }

                try {
                    JSONObject jsonObject = new JSONObject(params);

                    // All four keys must be present; password, dev_user and dev_passwd are
                    // optional.
                    if (!(jsonObject.has("account")
                            && jsonObject.has("device_id")
                            && jsonObject.has("ip")
                            && jsonObject.has("port"))) {
                        EventBus.getDefault().post(Result.getFastResult(10004, cmd));
                        return null;
                    }
                    String account = jsonObject.optString("account");
                    String password = jsonObject.optString("password");
                    String deviceId = jsonObject.optString("device_id");
                    String ip = jsonObject.optString("ip");
                    int port = jsonObject.optInt("port");
                    String devUser = jsonObject.optString("dev_user");
                    String devPwd = jsonObject.optString("dev_pwd");

                    // Being present is not enough for device_id and ip: an empty value is rejected
                    // too. port only needs its key, and optInt yields 0 when the value is not a
                    // number.
                    if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(ip)) {
                        EventBus.getDefault().post(Result.getFastResult(10004, cmd));
                        return null;
                    }

                    // Missing or empty device credentials fall back to admin and admin.
                    devUser = TextUtils.isEmpty(devUser) ? "admin" : devUser;
                    devPwd = TextUtils.isEmpty(devPwd) ? "admin" : devPwd;

                    List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                    String encodeType = "OPEN";
                    if (configs != null)
                        for (WifiConfiguration config : configs) {
                            if (config != null) {
                                if (("\"" + account + "\"").equals(config.SSID)) {
                                    encodeType = config.allowedKeyManagement.get(1) ? "WPA-PSK" : encodeType;
                                    encodeType = (config.allowedKeyManagement.get(2) || config.allowedKeyManagement.get(3)) ? "WPA2-PSK" : encodeType;
                                    encodeType = (config.wepKeys[0] != null) ? "WEP" : encodeType;
                                }
                            }
                        }

                    try {
                        // The settings request targets the device at the given local address, on
                        // channel 0, and carries the station Wi-Fi details built below.
                        JSONObject param = new JSONObject();
                        param.put("cmd", "cmd_set_param");
                        param.put("dev_local_ip", ip);
                        param.put("dev_local_port", port);
                        param.put("device_id", deviceId);
                        param.put("dev_username", devUser);
                        param.put("dev_passwd", devPwd);

                        param.put("channel_id", 0);
                        param.put("channel", 0);
                        Map<String, Object> parmaMap = new HashMap<>();

                        parmaMap.put("ssid", account);
                        parmaMap.put("password", password);
                        parmaMap.put("encodeType", encodeType);

                        // The ssid, password and encodeType map is turned into the staWifiInfo
                        // value by JniRequestUtils.
                        param.put("staWifiInfo", JniRequestUtils.getPostNameParma(parmaMap));

                        // Response mapping: a null bean posts 10001, response code 0 posts 0, 402
                        // posts 10016, and any other response code is posted as it is.
                        PlatformManager.getInstance().deviceSettingRequest(true, deviceId, param.toString(), new PlatformManager.DeviceSettingListener() {
                            @Override
                            public void success(JniResponseBean responseBean) {
                                if (responseBean == null) {
                                    EventBus.getDefault().post(Result.getFastResult(10001, cmd));
                                } else if (responseBean.getResponseCode() == 0) {
                                    EventBus.getDefault().post(Result.getFastResult(0, cmd));
                                } else if (responseBean.getResponseCode() == 402) {
                                    EventBus.getDefault().post(Result.getFastResult(10016, cmd));
                                } else {
                                    EventBus.getDefault().post(Result.getFastResult(responseBean.getResponseCode(), cmd));
                                }
                            }

                            @Override
                            public void error(int code) {
                                // Error mapping: -1 posts 10001, 402 posts 10016, and any other
                                // code is posted unchanged.
                                if (code == -1) {
                                    EventBus.getDefault().post(Result.getFastResult(10001, cmd));
                                } else if (code == 402) {
                                    EventBus.getDefault().post(Result.getFastResult(10016, cmd));
                                } else {
                                    EventBus.getDefault().post(Result.getFastResult(code, cmd));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(Result.getFastResult(10004, cmd));
                        return null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(Result.getFastResult(10004, cmd));
                }

                // Every outcome of this command is delivered on EventBus.
                return null;
            case 2054:
                if (executeType == 2) {
                    return Result.getFastResult(20002, cmd);
                }
                // The empty params check applies only to executeType 1; for other types parsing
                // continues, and a parse failure ends in the catch below, which posts 10001.
                if (TextUtils.isEmpty(params) && executeType == 1) {
                    EventBus.getDefault().post(Result.getFastResult(10004, cmd));
                    return null;
                }
                JSONObject jsonObject = null;
                boolean isDirect = false;
                String deviceId = "";
                String ip = "";
                EqupInfo equpInfo = null;
                try {
                    jsonObject = new JSONObject(params);
                    deviceId = jsonObject.optString("device_id");
                    String account = jsonObject.optString("account");
                    String password = jsonObject.optString("password");
                    ip = jsonObject.optString("ip");
                    int port = jsonObject.optInt("port");
                    int locale;
                    // Without a locale key the device is reached through the platform (locale 0);
                    // without a save key, 2 is sent to the 2039 query.
                    if (jsonObject.has("locale")) {
                        locale = jsonObject.optInt("locale");
                    } else {
                        locale = 0;
                    }
                    int save;
                    if (jsonObject.has("save")) {
                        save = jsonObject.optInt("save");
                    } else {
                        save = 2;
                    }
                    if (TextUtils.isEmpty(deviceId) && executeType == 1) {
                        EventBus.getDefault().post(Result.getFastResult(10004, cmd));
                        return null;
                    }
                    // Any non-zero locale means a direct local connection, which skips the 2039
                    // query and adds the ip and port to the request.
                    isDirect = locale != 0;
                    if (!isDirect) {
                        // Synchronous exec of 2039 with the device id, save flag and credentials;
                        // its data object, when present, is parsed into the device info reported
                        // later.
                        Result result = BitdogInterface.getInstance().exec(2039, new JSONObject().put("device_id", deviceId).put("save", save).put("account", account).put("password", password).toString(), 2);
                        if (null != result) {
                            if (result.getExecResult() == 0) {
                                if (null != result.getObj() && result.getObj() instanceof JSONObject) {
                                    JSONObject response = (JSONObject) result.getObj();
                                    if (response != null) {
                                        equpInfo = EqupInfo.parse(response.optJSONObject("data"));
                                        //设备离线
                                        if (equpInfo != null && !equpInfo.isOnLine()) {
                                            // An offline device stops the test with 10015 only for
                                            // executeType 1; other callers go on to the status
                                            // test.
                                            if (executeType == 1) {
                                                EventBus.getDefault().post(Result.getFastResult(10015, cmd));
                                                return null;
                                            }
                                        }
                                    }
                                }
                            } else if (result.getExecResult() == 2001 && executeType == 1) {
                                // A 2001 result is forwarded with its object for executeType 1;
                                // other failed results are ignored and the test goes ahead without
                                // device info.
                                EventBus.getDefault().post(Result.getFastResult(result.getExecResult(), cmd).setObj(result.getObj()));
                                return null;
                            }
                        }
                    }
                    // Builds a live video request on the fixed channel 0 with stream type -1.
                    JSONObject m = new JSONObject();
                    m.put("cmd", "cmd_play_live_video");
                    m.put("device_id", deviceId);
                    //暂时写死
                    JSONArray jsonChannel = new JSONArray();
                    jsonChannel.put(0);
                    m.put("channels", jsonChannel);
                    m.put("dev_username", account);
                    m.put("dev_passwd", password);
                    //写死
                    JSONArray stream_type = new JSONArray();
                    stream_type.put(-1);
                    m.put("stream_type", stream_type);
                    if (isDirect) {
                        m.put("dev_local_ip", ip);
                        m.put("dev_local_port", port);
                    }
                    // The device info passed to the listener is null when the connection is direct
                    // or the 2039 query gave none.
                    final EqupInfo device = equpInfo;
                    PlatformManager.getInstance().testDeviceStatus(deviceId, m.toString(), isDirect, new PlatformManager.DeviceSettingListener() {
                        @Override
                        public void success(JniResponseBean bean) {
                            // Only 402 is singled out as 10016; every other outcome, success or
                            // error, posts 10001 with the device info.
                            if (bean != null && bean.getResponseCode() == 402) {
                                EventBus.getDefault().post(Result.getFastResult(10016, cmd));
                            } else {
                                EventBus.getDefault().post(Result.getFastResult(10001, cmd).setObj(device));
                            }
                        }

                        @Override
                        public void error(int code) {
                            if (code == 402) {
                                EventBus.getDefault().post(Result.getFastResult(10016, cmd));
                            } else {
                                EventBus.getDefault().post(Result.getFastResult(10001, cmd).setObj(device));
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure posts 10001 with whatever device info had been parsed, which
                    // may be null.
                    EventBus.getDefault().post(Result.getFastResult(10001, cmd).setObj(equpInfo));
                }
                // Leaves the switch so the method returns null; the outcome arrives on EventBus.
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Returns null for empty input, which makes the pollers keep polling; a failure partway
     * through returns the devices parsed before it, and a missing devices array gives an empty
     * list.
     */
    private List<LocalDevice> parseSearchDevice(String data) {
        if (TextUtils.isEmpty(data)) return null;
        List<LocalDevice> deviceList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray arr = obj.getJSONArray("devices");

            for (int j = 0; j < arr.length(); j++) {
                deviceList.add(LocalDevice.parse(arr.getJSONObject(j)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceList;
    }

    /**
     * Checks only that keys are present, not their values; an empty device_id, for example, still
     * passes.
     */
    private boolean checkParams(int cmd, JSONObject params) {
        if (params == null) {
            return false;
        }

        //支持cmd的发送,下面不支持参数cmd的,需要这里进行判断
        if (!params.has("cmd")) {
            return false;
        }

        //大多数指令必须含有device_id
        if (!params.has("device_id")) {
            return false;
        }

        //大多数指令必须含有dev_username
        if (!params.has("dev_username")) {
            return false;
        }
        //大多数指令必须含有dev_passwd
        if (!params.has("dev_passwd")) {
            return false;
        }
        return true;
    }

}
