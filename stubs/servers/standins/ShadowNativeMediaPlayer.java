package standins;

import com.player.action.NativeHandler;
import com.xc.p2pVideo.NativeMediaPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera vendor's native libraries behind NativeMediaPlayer (a device's player, which the host
 * can't load): under Robolectric its static block loads no library and the callback handler is set as the class
 * sets it. The device answers through the class's own callbacks, as the library does: a live play gets
 * "session_status" and "live_playing_percent" per channel (910) then "decoded" (901) per player; a record search
 * gets that day's "record_list" (two recordings); a record play gets "record_playing_percent" and 901; a platform
 * request gets a reply for its device. Other native methods return 0 (ok). Registered in robolectric.properties.
 */
@Implements(NativeMediaPlayer.class)
public class ShadowNativeMediaPlayer {

    /** Player id by "device/channel", from JniCreateVideoPlayer (NativeCreateMediaPlayer passes the channel as port). */
    private static final Map<String, Integer> players = new ConcurrentHashMap<>();
    /** Every command the app sent, in order ("JniVideoPlay {json}", ...), for tests. */
    public static final List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(NativeMediaPlayer.class, "handler", NativeHandler.getInstance().getHandler());
    }

    @Implementation
    protected static int JniCreateVideoPlayer(Object player, Object surface, int playerId, String password, String ip, int port,
                                              int channelNo, int playerType, String token, int fluency) {
        players.put(ip + "/" + port, channelNo);
        return 0;
    }

    @Implementation
    protected static int JniVideoPlay(String deviceAddr, String channelNum, String param) {
        return live("JniVideoPlay", channelNum, param);
    }

    @Implementation
    protected static int JniLocalVideoPlay(String deviceAddr, String channelNum, String param) {
        return live("JniLocalVideoPlay", channelNum, param);
    }

    @Implementation
    protected static int JniLocalVideoPlay(String deviceAddr, String param) {
        return live("JniLocalVideoPlay", "", param);
    }

    @Implementation
    protected static int JniGetRecordSearchReq(String deviceUserId, String param) {
        return records("JniGetRecordSearchReq", param);
    }

    @Implementation
    protected static int JniGetLocalRecordSearchReq(String deviceUserId, String param) {
        return records("JniGetLocalRecordSearchReq", param);
    }

    @Implementation
    protected static int JniPlayRecordStream(int playerId, String param) {
        return playRecord("JniPlayRecordStream", playerId, param);
    }

    @Implementation
    protected static int JniLocalPlayRecordStream(int playerId, String param) {
        return playRecord("JniLocalPlayRecordStream", playerId, param);
    }

    @Implementation
    protected static int JniSendJsonReqToPlatform(String params, int port, String region) {
        sent.add("JniSendJsonReqToPlatform " + params);
        JSONObject p = json(params);
        reply(new JSONObject(Map.of("type", p.optString("cmd").replaceFirst("^cmd_", ""),
                "device_id", p.optString("device_id"), "response_code", 0)));
        return 0;
    }

    /** A live play: the session, then each channel playing, then each player decoding. */
    private static int live(String name, String ids, String param) {
        sent.add(name + " " + param);
        JSONObject p = json(param);
        String device = p.optString("device_id");
        reply(new JSONObject(Map.of("type", "session_status", "device_id", device, "response_code", 0, "conn_type", 4)));
        JSONArray channels = p.optJSONArray("channels");
        List<Integer> decoded = new ArrayList<>();
        for (String id : ids.split(";")) {
            if (id.matches("\\d+") && !"0".equals(id)) decoded.add(Integer.parseInt(id));
        }
        for (int i = 0; channels != null && i < channels.length(); i++) {
            int ch = channels.optInt(i);
            reply(new JSONObject(Map.of("type", "live_playing_percent", "device_id", device, "channel_id", ch,
                    "response_code", 0, "conn_type", 4, "percent", 100, "dev_liveplay_code", 0, "HD", 1, "BD", 1, "fluent", 1)));
            Integer player = players.get(device + "/" + ch);
            if (decoded.isEmpty() && player != null) decoded.add(player);
        }
        for (int id : decoded) NativeMediaPlayer.NativePostEvent(901, 1, id);
        return 0;
    }

    /** The day's recordings: 01:00-02:00 and 03:00-04:00 of the asked range's start. */
    private static int records(String name, String param) {
        sent.add(name + " " + param);
        JSONObject p = json(param);
        long day = p.optLong("start_time");
        JSONArray files = new JSONArray();
        for (int h : new int[]{1, 3}) {
            files.put(new JSONObject(Map.of("start_time", day + h * 3600_000L, "end_time", day + (h + 1) * 3600_000L - 1, "file_type", 1)));
        }
        JSONObject r = new JSONObject(Map.of("type", "record_list", "device_id", p.optString("device_id"),
                "channel_id", p.optInt("channel_id"), "response_code", 0));
        reply(put(r, "record_files", files));
        return 0;
    }

    private static int playRecord(String name, int playerId, String param) {
        sent.add(name + " " + param);
        JSONObject p = json(param);
        reply(new JSONObject(Map.of("type", "record_playing_percent", "device_id", p.optString("device_id"),
                "channel_id", p.optInt("channel_id"), "response_code", 0, "conn_type", 4, "percent", 100)));
        NativeMediaPlayer.NativePostEvent(901, 1, playerId);
        return 0;
    }

    private static void reply(JSONObject o) {
        NativeMediaPlayer.NativePostEventString(910, o.toString(), 0);
    }

    private static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(String s) {
        try {
            return new JSONObject(s == null || s.isEmpty() ? "{}" : s);
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }
}
