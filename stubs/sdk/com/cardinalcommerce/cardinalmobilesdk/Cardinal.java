// Stand-in for the Cardinal Mobile SDK (3-D Secure; not served by any registry here), with only what
// lib.visanet calls; written from those callers. No network: setup succeeds and every challenge fails.
package com.cardinalcommerce.cardinalmobilesdk;

import android.app.Activity;
import android.content.Context;

import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalActionCode;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalProcessBinService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalValidateReceiver;

import java.util.UUID;

public class Cardinal {

    private static final Cardinal INSTANCE = new Cardinal();

    public static Cardinal getInstance() {
        return INSTANCE;
    }

    /**
     * Empty body: the parameters are dropped, while the real SDK applies the environment, timeout
     * and UI settings from them.
     */
    public void configure(Context context, CardinalConfigurationParameters parameters) {
    }

    /** Setup always completes, with a new consumer session id. */
    public void init(String jwt, CardinalInitService service) {
        service.onSetupCompleted(UUID.randomUUID().toString());
    }

    public void processBin(String cardNumber, CardinalProcessBinService service) {
        service.onComplete();
    }

    /** The challenge is never passed: it ends as FAILURE (not authenticated). */
    public void cca_continue(String transactionId, String payload, Activity activity, CardinalValidateReceiver receiver) {
        receiver.onValidated(activity, new ValidateResponse(CardinalActionCode.FAILURE, "Authentication not performed"), null);
    }
}
