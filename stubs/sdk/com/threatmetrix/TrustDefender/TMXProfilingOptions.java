// Stand-in for the ThreatMetrix TrustDefender SDK (fraud profiling; not served by any registry here), with only
// what lib.visanet calls; written from those callers. No device profiling: it completes at once with the session id.
package com.threatmetrix.TrustDefender;

public class TMXProfilingOptions {

    private String sessionId;

    public TMXProfilingOptions setSessionID(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    String getSessionID() {
        return sessionId;
    }
}
