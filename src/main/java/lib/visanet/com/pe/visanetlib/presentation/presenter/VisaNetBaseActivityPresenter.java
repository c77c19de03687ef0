/*
 * Runs the startup network calls of a VisaNet screen and reports their results to a view. Each
 * action shows the view's progress indicator and calls a repository with an anonymous handler. On
 * callback it hides the indicator and passes the view either the result or just the error message.
 * The view's context, the REST clients and the last merchant are shared by every action.
 */
package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryCardTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityKeysAPI;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetConfigurationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateSessionTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetQueryCardTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetSecurityRestImpl;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;

public class VisaNetBaseActivityPresenter {

    private static final String TAG = "VisaNetBaseActivityPres";
    VisaNetBaseView mView;
    Context context;
    protected VisaNetSecurityAPI visaNetSecurityAPI;
    protected VisaNetConfigurationAPI visaNetConfigurationAPI;
    protected VisaNetCreateSessionTokenAPI visaNetCreateSessionTokenAPI;
    protected VisaNetQueryCardTokenAPI visaNetQueryCardTokenAPI;
    protected VisaNetSecurityKeysAPI visaNetSecurityKeysAPI;
    /**
     * Last merchant configuration received, set by setMerchant or by a successful
     * actionGetMerchantData, and null until then.
     */
    protected Merchant merchant;
    private int form;

    /**
     * Reads the context from the view once and builds the REST clients from it, so the view must
     * already return a usable context when the presenter is created.
     */
    public VisaNetBaseActivityPresenter(VisaNetBaseView mView) {
        this.mView = mView;
        this.context = mView.getContext();
        this.visaNetSecurityAPI = new VisaNetSecurityRestImpl(context);
        this.visaNetConfigurationAPI = new VisaNetConfigurationRestImpl(context);
        this.visaNetCreateSessionTokenAPI = new VisaNetCreateSessionTokenRestImpl(context);
        this.visaNetQueryCardTokenAPI = new VisaNetQueryCardTokenRestImpl(context);
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    /**
     * On success the token is saved to VisaNetStorage before onGetJWTSuccess runs, so the view's
     * success handler can already read it from storage.
     */
    public void actionGetJWT() {

        mView.showProgressIndicator();

        visaNetSecurityAPI.security(new NiubizObjectResponseHandler() {
            @Override
            public void onError(VisaNetError error) {
                mView.onError(error.getMessage());
                mView.hideProgressIndicator();
            }

            @Override
            public void onSuccess(Object object) {
                mView.hideProgressIndicator();
                VisaNetStorage.saveToken(mView.getContext(), VisaNetUtil.instanceOfString(object));
                mView.onGetJWTSuccess();
            }
        });
    }

    public void actionGetMerchantData() {
        mView.showProgressIndicator();

        visaNetConfigurationAPI.configurationMerchant(mView.getContext(), new NiubizObjectResponseHandler() {
            @Override
            public void onSuccess(Object object) {
                mView.hideProgressIndicator();
                // The view is told first and the field is set afterwards, so during onGetMerchant
                // the presenter's merchant still holds the previous value. The response is
                // converted separately for each use.
                mView.onGetMerchant(VisaNetUtil.instanceOfMerchant(object));
                setMerchant(VisaNetUtil.instanceOfMerchant(object));
            }

            @Override
            public void onError(VisaNetError error) {
                mView.onError(error.getMessage());
                mView.hideProgressIndicator();
            }
        });
    }

    /**
     * Cancels pending work on the security, configuration and session-token clients and leaves the
     * merchant field as it is.
     */
    public void cancel() {
        visaNetSecurityAPI.cancel();
        visaNetConfigurationAPI.cancel();
        visaNetCreateSessionTokenAPI.cancel();
    }
}
