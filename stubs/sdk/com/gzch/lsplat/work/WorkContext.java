// Stand-in for the Bitdog camera SDK (com.gzch.lsplat, not served): shared state of its workers.
package com.gzch.lsplat.work;

public class WorkContext {
    /** Cloud account signed in to the SDK; "" when signed out. */
    public static String ACCOUNT = "";
}
