// Stand-in for the Cardinal Mobile SDK (3-D Secure; not served by any registry here), with only what
// lib.visanet calls; written from those callers. No network: setup succeeds and every challenge fails.
package com.cardinalcommerce.cardinalmobilesdk.models;

import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalActionCode;

public class ValidateResponse {

    private final CardinalActionCode actionCode;
    private final String errorDescription;

    public ValidateResponse(CardinalActionCode actionCode, String errorDescription) {
        this.actionCode = actionCode;
        this.errorDescription = errorDescription;
    }

    public CardinalActionCode getActionCode() {
        return actionCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
