// Stand-in for the ThreatMetrix TrustDefender SDK (fraud profiling; not served by any registry here), with only
// what lib.visanet calls; written from those callers. No device profiling: it completes at once with the session id.
package com.threatmetrix.TrustDefender;

import java.util.UUID;

public class TMXProfiling {

    private static final TMXProfiling INSTANCE = new TMXProfiling();

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public void init(TMXConfig config) {
    }

    /** Completes before returning, with the session id of the options (a new one when unset). */
    public TMXProfilingHandle profile(TMXProfilingOptions options, TMXEndNotifier notifier) {
        String sessionId = options.getSessionID() != null ? options.getSessionID() : UUID.randomUUID().toString();
        TMXProfilingHandle handle = new TMXProfilingHandle(sessionId);
        notifier.complete(new TMXProfilingHandle.Result(sessionId, TMXStatusCode.TMX_OK));
        return handle;
    }
}
