// Stand-in for the Cardinal Mobile SDK (3-D Secure; not served by any registry here), with only what
// lib.visanet calls; written from those callers. No network: setup succeeds and every challenge fails.
package com.cardinalcommerce.cardinalmobilesdk.services;

import android.content.Context;

import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;

public interface CardinalValidateReceiver {
    void onValidated(Context context, ValidateResponse validateResponse, String serverJwt);
}
