// Stand-in for the ThreatMetrix TrustDefender SDK (fraud profiling; not served by any registry here), with only
// what lib.visanet calls; written from those callers. No device profiling: it completes at once with the session id.
package com.threatmetrix.TrustDefender;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Setters store nothing and return this; the real TMXConfig keeps the settings.
 */
public class TMXConfig {

    public TMXConfig setProfileTimeout(int timeout, TimeUnit unit) {
        return this;
    }

    public TMXConfig setRegisterForLocationServices(boolean register) {
        return this;
    }

    public TMXConfig setContext(Context context) {
        return this;
    }

    public TMXConfig setOrgId(String orgId) {
        return this;
    }

    public TMXConfig setFPServer(String server) {
        return this;
    }
}
