// Stand-in for the ThreatMetrix TrustDefender SDK (fraud profiling; not served by any registry here), with only
// what lib.visanet calls; written from those callers. No device profiling: it completes at once with the session id.
package com.threatmetrix.TrustDefender;

public enum TMXStatusCode {
    /**
     * Only TMX_OK exists here; the real enum also has failure codes.
     */
    TMX_OK("Profiling completed");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
