// Stand-in for the Bitdog LAN/P2P camera SDK (com.pellarel.lsapc, not served): the worker contract
// that BitdogInterface dispatches exec() commands through.
package com.pellarel.lsapc.lsacore.interf;

import com.pellarel.lsapc.lsacore.mode.Result;

public interface LSCoreInterface {

    interface Worker {
        void init();

        boolean isMyCmd(int cmd);

        /** executeType 1 = answer as an EventBus event, 2 = answer in the returned Result. */
        Result worked(int cmd, String params, int executeType);
    }
}
