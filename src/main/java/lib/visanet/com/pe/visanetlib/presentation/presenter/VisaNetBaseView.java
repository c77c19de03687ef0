/*
 * Screen side of the presenter contract: presenters read the Context and antifraud data from it,
 * and push back progress state, error text, the JWT and session results and the merchant.
 */
package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;

/**
 * What the presenters call on the screen (VisaNetBaseActivity implements it): context, progress,
 * errors and the result of each step of the setup chain.
 */
public interface VisaNetBaseView {

    Context getContext();

    void showProgressIndicator();

    void hideProgressIndicator();

    void onError(String message);

    void onGetJWTSuccess();

    void onGetSessionTokenSuccess(SessionTokenResponse sessionTokenResponse);

    void onGetMerchant(Merchant merchant);

    /**
     * custom is the VisaNetViewAuthorizationCustom the caller passed, or null.
     */
    void onActivityViewMerchant(Merchant merchant, Object custom);

    /**
     * Lets a presenter take the CyberSource antifraud data from the screen.
     */
    CyberSource getAntifraud();
}
