/*
 * Simulates the phone's Wi-Fi under Robolectric through two shadows that share the test
 * application's one WifiManager. Radio lists the networks in range, answers scans with matching
 * results and a broadcast, and can join another network and later go back. Networks watches
 * network requests: one carrying a WifiNetworkSpecifier either fails or makes Radio join that
 * network and publishes it to the request. Unregistering that same callback makes Radio restore
 * the connection it had before the first join.
 */
package seldetro.com.ihagroy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

import standins.StandIns;

/**
 * The phone's Wi-Fi as Android's, for the driver and the tests (their @Config shadows): a scan finds the networks in
 * range, the phone's own (home) network and those of the Wi-Fi devices behind the access point stand-in, and
 * broadcasts its results; a request for a Wi-Fi network by its name (WifiNetworkSpecifier) joins that network when in
 * range (onAvailable, else onUnavailable), and once the app releases the request the phone is back on its own network.
 * Robolectric's shadows keep the results and the callbacks, and match the joined network to the request.
 */
public final class PhoneWifi {

    /**
     * Only static helpers and shadow classes live here, so there is never an instance.
     */
    private PhoneWifi() {
    }

    /** The phone is connected to the Wi-Fi network SSID. */
    public static void connect(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // COMPLETED marks the association as finished, so code reading the supplicant state sees a
        // connected phone rather than one still associating.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /**
     * Returns the same shadow on every call, which lets own survive from join to leave; the
     * assignment assumes Radio is the shadow installed for WifiManager.
     */
    private static Radio radio() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class));
    }

    /**
     * Keeps one extra piece of state, own, so the network the phone was on before it joined an
     * app's network is not lost.
     */
    @Implements(WifiManager.class)
    public static class Radio extends ShadowWifiManager {
        /** The phone's own network while it is on one an app asked for; null while it is on its own. */
        private WifiInfo own;

        /** The names of the networks in range: the phone's own one, then those of the access point stand-in. */
        List<String> inRange() {
            List<String> ssids = new ArrayList<>();
            // While another network is joined, the saved home info is used, so the home network
            // still counts as in range.
            WifiInfo home = own != null ? own : getConnectionInfo();
            // getSSID may wrap the name in double quotes, so one leading and one trailing quote
            // are stripped: a quoted Casa becomes Casa. Missing info or a null name falls back to
            // UNKNOWN_SSID, which the next line skips.
            String ssid = home == null || home.getSSID() == null ? WifiManager.UNKNOWN_SSID : home.getSSID().replaceAll("^\"|\"$", "");
            if (!ssid.equals(WifiManager.UNKNOWN_SSID)) ssids.add(ssid);
            // The home name comes first and the map's keys follow in its iteration order; a key
            // equal to the home name is not listed twice.
            for (String ap : StandIns.accessPoint.accessPoints.keySet()) if (!ssids.contains(ap)) ssids.add(ap);
            return ssids;
        }

        @Implementation
        protected boolean startScan() {
            List<ScanResult> found = new ArrayList<>();
            for (String ssid : inRange()) {
                // The BSSID comes from the result's 1-based position in hex, so the third network
                // gets a last byte of 03 and the sixteenth gets 10. It is unique only within one
                // scan.
                found.add(ShadowScanResult.newInstance(ssid, String.format("02:00:00:00:00:%02x", found.size() + 1), "[WPA2-PSK]", -50, 2412));
            }
            setScanResults(found);
            // The broadcast is posted to the main looper rather than sent inline, so receivers see
            // it only after startScan has returned and the looper runs.
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true)));
            // Every scan is accepted.
            return true;
        }

        void join(String ssid) {
            // Only the first join saves the home info, so after two joins without a leave, leave
            // still returns to home and not to the network in between.
            if (own == null) own = getConnectionInfo();
            PhoneWifi.connect(ssid);
        }

        void leave() {
            // Networks calls leave only for the callback it recorded together with a join, so own
            // is set here.
            setConnectionInfo(own);
            own = null;
        }
    }

    @Implements(ConnectivityManager.class)
    public static class Networks extends ShadowConnectivityManager {
        /** The request the phone joined a network for, while the app holds it. */
        private ConnectivityManager.NetworkCallback joined;

        @Implementation
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            // The superclass is called first so it records the callback; setNetworkCapabilities
            // below can only reach callbacks it knows about.
            super.requestNetwork(request, callback);
            // Requests without a Wi-Fi specifier get only the superclass behaviour.
            if (!(request.getNetworkSpecifier() instanceof WifiNetworkSpecifier)) return;
            // The pattern's path is the SSID itself for a specifier built with an exact name.
            String ssid = ((WifiNetworkSpecifier) request.getNetworkSpecifier()).ssidPatternMatcher.getPath();
            if (!radio().inRange().contains(ssid)) {
                // Failure arrives asynchronously on the main looper, and joined is left alone, so
                // unregistering this callback later does not move the phone.
                new Handler(Looper.getMainLooper()).post(callback::onUnavailable);
                return;
            }
            // The callback is recorded before joining, so only its own unregister takes the phone
            // back home.
            joined = callback;
            radio().join(ssid);
            NetworkCapabilities caps = new NetworkCapabilities();
            caps.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // The requested capabilities are copied onto the network so that it satisfies the
            // request.
            for (int c : request.getCapabilities()) caps.addCapability(c);
            // The specifier is put on the network as well so that it matches the request. The
            // network id is the SSID's hash masked to 16 bits (0 to 65535), so the same name
            // always gives the same id.
            caps.setNetworkSpecifier(request.getNetworkSpecifier());
            // the host hands the network to the requests it satisfies (onAvailable on the main thread)
            setNetworkCapabilities(ShadowNetwork.newInstance(ssid.hashCode() & 0xffff), caps);
        }

        @Implementation
        protected void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
            // The superclass runs first, so the callback is dropped even when it was not the
            // joined one.
            super.unregisterNetworkCallback(callback);
            // Callbacks are compared by identity, so any other callback leaves the Wi-Fi
            // untouched.
            if (callback != joined) return;
            joined = null;
            radio().leave();
        }
    }
}
