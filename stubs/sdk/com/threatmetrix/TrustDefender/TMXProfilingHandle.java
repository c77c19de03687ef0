// Stand-in for the ThreatMetrix TrustDefender SDK (fraud profiling; not served by any registry here), with only
// what lib.visanet calls; written from those callers. No device profiling: it completes at once with the session id.
package com.threatmetrix.TrustDefender;

public class TMXProfilingHandle {

    private final String sessionId;

    TMXProfilingHandle(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionID() {
        return sessionId;
    }

    public static class Result {
        private final String sessionId;
        private final TMXStatusCode status;

        Result(String sessionId, TMXStatusCode status) {
            this.sessionId = sessionId;
            this.status = status;
        }

        public String getSessionID() {
            return sessionId;
        }

        public TMXStatusCode getStatus() {
            return status;
        }
    }
}
