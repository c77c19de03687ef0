/*
 * Base screen for the payment activities. onCreate clears the stored tokens, inflates the subclass
 * layout, calls the subclass hooks and then asks the presenter for a JWT. The presenter reports
 * back through the VisaNetBaseView callbacks: a session token response starts device profiling and
 * then asks for merchant data, the merchant is handed to onActivityReady, and any error clears the
 * parameters and finishes with RESULT_CANCELED. Profiling runs through TMXProfiling, and
 * CompletionNotifier stores its result in fields that checkProfile and getAntifraud read later.
 * Subclasses supply the layout, the view lookups and the ready logic, and the static helpers open
 * screens with the shared grow animation.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.threatmetrix.TrustDefender.TMXConfig;
import com.threatmetrix.TrustDefender.TMXEndNotifier;
import com.threatmetrix.TrustDefender.TMXProfiling;
import com.threatmetrix.TrustDefender.TMXProfilingHandle;
import com.threatmetrix.TrustDefender.TMXProfilingOptions;
import com.threatmetrix.TrustDefender.TMXStatusCode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Antifraud;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetBaseActivityPresenter;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetBaseView;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetAutoCompleteInputField;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

/**
 * findViewById returns null when a subclass layout lacks loading_view or imageCard, so the
 * progress methods check loadingView before using it.
 */
abstract class VisaNetBaseActivity extends AppCompatActivity implements VisaNetBaseView {

    private static final String TAG = "VisaNetLib";
    private static final String CYBERSOURCE_ORGID_PROD = "YOUR_ORG_ID_PROD";
    private static final String CYBERSOURCE_ORGID_TEST = "YOUR_ORG_ID_TEST";
    private static final String CYBERSOURCE_FP_SERVER = "fp.payments.example";
    /**
     * Profiling timeout in seconds; initProfiling passes it to setProfileTimeout with
     * TimeUnit.SECONDS and also logs it.
     */
    private static final int CYBERSOURCE_TIMEOUT = 10;

    private VisaNetBaseActivityPresenter presenter;

    private TMXProfiling profile;
    /**
     * Set only by CompletionNotifier. It stays null until profiling reports back, and checkProfile
     * treats null as not completed.
     */
    private TMXProfilingHandle.Result profileResult;

    /**
     * Written in three places, so the last writer wins: initProfiling seeds it with the session
     * key, CompletionNotifier replaces it with the result's session id, and getAntifraud
     * overwrites it with the stored session token before building its result.
     */
    private String cyberSourceSessionId;

    /**
     * overridePendingTransition is called right after the start call so the grow animations
     * replace the default transition for this launch.
     */
    protected static void startActivityForResultWithAnimation(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    /**
     * The result goes to the fragment, but the transition is overridden on its host activity, so
     * the fragment must be attached when this is called.
     */
    protected static void startActivityForResultWithAnimation(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    protected static void startActivityWithAnimation(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    /**
     * Passed to profile() in doProfile. complete can run after initProfiling has returned, and as
     * an inner class it writes straight into the activity's fields.
     */
    private class CompletionNotifier implements TMXEndNotifier {
        CompletionNotifier() {
        }

        @Override
        public void complete(TMXProfilingHandle.Result result) {
            cyberSourceSessionId = result.getSessionID();
            profileResult = result;

        }
    }

    /**
     * These package-private fields are filled by subclasses in onFindViews; this class itself
     * assigns only imageLoader and loadingView.
     */
    CardRetrieve cardTokenizationSelected;
    View loadingView;
    ImageView imageLoader, logo, ivBrandVisa, ivBrandAmex, ivBrandDinersclub, ivBrandMastercard, ivLogoPci;
    TextView logoText, txtEng, txtEsp, txtClose;
    TableRow rowLogo, rowMultimarcaOff, rowMultimarcaOn, rowTokenization, rowLabelCard, rowLabelDateCVV, rowNameLastname, rowCard, rowDateCVV;
    Button addCard, payButton;
    FrameLayout backgroundTokenization;
    TableLayout formTokenization;
    VisaNetInputField nameInput;
    VisaNetInputField lastNameInput;
    VisaNetInputField emailInput;
    VisaNetInputField phoneInput;
    VisaNetInputField cardInput;
    VisaNetInputField cvvInput;
    VisaNetInputField dateInput;
    VisaNetInputField dateInputMM;
    VisaNetInputField dateInputYY;
    VisaNetInputField rememberInput;
    VisaNetInputField installmentInput;
    VisaNetInputField cityInput;
    VisaNetAutoCompleteInputField countryInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both stored tokens are blanked before any request starts, so a new screen does not reuse
        // a token from an earlier one. getSessionTokenRequest and getAntifraud later read the
        // session token back from storage.
        VisaNetStorage.saveToken(this, "");
        VisaNetStorage.saveSessionToken(this, "");

        // The layout must be set before any findViewById call, or every lookup below returns null.
        setContentView(getLayoutResource());
        initializeNetWorkLibrary();
        presenter = new VisaNetBaseActivityPresenter(this);

        imageLoader = findViewById(R.id.imageCard);
        loadingView = findViewById(R.id.loading_view);

        // onActivityCreated runs before onFindViews, so fields assigned in onFindViews are still
        // unset inside onActivityCreated.
        onActivityCreated();
        onFindViews();
        // The request chain starts last, so all view lookups have run before any presenter
        // callback can touch the views.
        presenter.actionGetJWT();
    }

    @Override
    public void showProgressIndicator() {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError(final String message) {
        // The stored parameters are cleared so the next launch starts from nothing. The caller
        // receives the message under the "keyError" extra together with RESULT_CANCELED.
        VisaNetParameters.clear(getContext());
        Intent intent = new Intent();
        intent.putExtra("keyError", message);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onGetSessionTokenSuccess(final SessionTokenResponse sessionTokenResponse) {
        // Profiling starts with the session key before merchant data is requested. Its outcome is
        // only checked later, in getAntifraud.
        initProfiling(sessionTokenResponse.getSessionKey());
        presenter.actionGetMerchantData();
    }

    @Override
    public void onGetMerchant(Merchant merchandApi) {
        this.onActivityReady(merchandApi);
    }

    /**
     * ----------------------------------------------------------------------------------------
     * Implemented methods
     * ----------------------------------------------------------------------------------------
     */

    protected void initializeNetWorkLibrary() {

    }

    @Override
    public void finish() {
        super.finish();
        // Every way of closing the screen, onError included, goes through here and plays the same
        // grow animation.
        overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the loading view is GONE. A VISIBLE or INVISIBLE loader blocks
        // leaving the screen while a request is shown as running.
        if (loadingView.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancel();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Builds the request from the stored parameters. Channel and amount come from
     * VisaNetParameters and the recurrence maximum is fixed at 0.0. The Antifraud block carries
     * the stored session token as the fingerprint id, the device IP, any merchant-defined data and
     * a billing address with an empty city and country.
     */
    protected SessionTokenRequest getSessionTokenRequest() {

        String tknSession = VisaNetStorage.getSessionToken(this);

        SessionTokenRequest sessionTokenModel = new SessionTokenRequest();
        sessionTokenModel.setChannel(VisaNetParameters.getChannel(getContext()));
        sessionTokenModel.setAmount(VisaNetParameters.getAmount(getContext()));
        sessionTokenModel.setRecurrenceMaxAmount(0.0);

        Antifraud antifraud = new Antifraud();
        antifraud.setDeviceFingerprintId(tknSession);
        antifraud.setClientIp(VisaNetUIHelper.getIPAddress());

        // Each MDD key gets a "MDD" prefix; for example the entry "4" -> "abc" is sent as "MDD4"
        // -> "abc". When getMdds returns null, no merchant-defined data is set.
        if (VisaNetParameters.getMdds(getContext()) != null) {
            HashMap<String, String> map = new HashMap<>();
            for (Map.Entry<String, String> stringHashMap : VisaNetParameters.getMdds(getContext()).entrySet()) {
                String key = stringHashMap.getKey();
                String mdd = stringHashMap.getValue();
                map.put("MDD" + key, mdd);
            }
            antifraud.setMerchantDefineData(map);
        }

        Address billingAddress = new Address();
        billingAddress.setCity("");
        billingAddress.setCountry("");
        antifraud.setBillingAddress(billingAddress);

        sessionTokenModel.setAntifraud(antifraud);
        return sessionTokenModel;
    }

    /**
     * ----------------------------------------------------------------------------------------
     * Implemented abstract methods
     * ----------------------------------------------------------------------------------------
     */

    public abstract int getLayoutResource();

    public abstract void onActivityCreated();

    public abstract void onFindViews();

    /**
     * Called from onGetMerchant once merchant data arrives; this is the last step of startup.
     */
    public abstract void onActivityReady(Merchant merchant);

    /**
     * ----------------------------------------------------------------------------------------
     * CYBERSOURCE SECURITY
     * * ----------------------------------------------------------------------------------------
     */

    public void initProfiling(String mSessionToken) {
        // Seeds cyberSourceSessionId with the session key and sets up the shared TMXProfiling
        // instance: timeout, location services off, the application context rather than the
        // activity, the org id and the fingerprint server. It then starts profiling with the same
        // key.
        cyberSourceSessionId = mSessionToken;

        Log.i(TAG, "initProfiling: initial");

        Log.i(TAG, "initProfiling: 6.0-138");
        VisaNetLog.log("VisaNet Version 10.0");
        VisaNetLog.log("CyberSource Version 6.0-138");
        VisaNetLog.log("Starting CyberSource profiling - Timeout " + CYBERSOURCE_TIMEOUT);
        profile = TMXProfiling.getInstance();
        TMXConfig config = new TMXConfig()
                .setProfileTimeout(CYBERSOURCE_TIMEOUT, TimeUnit.SECONDS)
                .setRegisterForLocationServices(false)
                .setContext(this.getApplicationContext())
                .setOrgId(CYBERSOURCE_ORGID_PROD)
                .setFPServer(CYBERSOURCE_FP_SERVER);

        // init must run before doProfile, which calls profile on the same singleton.
        profile.init(config);
        doProfile(mSessionToken);
    }

    /**
     * Reports whether profiling has completed successfully. profileResult is null until
     * CompletionNotifier runs, and this method then returns false.
     */
    private boolean checkProfile() {
        TMXProfilingHandle.Result result = profileResult;
        if (result == null) {
            VisaNetLog.log("CyberSource profiling not completed");
            return false;
        }
        // Only TMX_OK counts as success; any other status is logged as a failure and returns
        // false.
        if (result.getStatus() == TMXStatusCode.TMX_OK) {
            VisaNetLog.log("Profile sessionId: " + result.getSessionID());
            VisaNetLog.log("CyberSource sessionId: " + cyberSourceSessionId);
            VisaNetLog.log("6.0-138");
            return true;
        } else {
            VisaNetLog.logError("CyberSource Profiling failed:" + profileResult.getStatus().getDesc());
            VisaNetLog.log("Forcing package scan");
            return false;
        }
    }

    /**
     * The session token is set as the profiling session id, which ties the profile to that id. The
     * call returns at once, and the result arrives later through CompletionNotifier.
     */
    private void doProfile(String sessionToken) {

        VisaNetLog.log("Using: 6.0-138");

        //setting go to session token
        TMXProfilingOptions custom_options = new TMXProfilingOptions()
                .setSessionID(sessionToken);

        TMXProfilingHandle handle = TMXProfiling.getInstance().profile(custom_options, new CompletionNotifier());

        // The handle's session id is only logged here; nothing else stores it.
        String temp = handle.getSessionID();
        VisaNetLog.log("Session Id: " + temp);
    }

    @Override
    public CyberSource getAntifraud() {

        // The fingerprint id comes from storage rather than from the profiling result. If
        // profiling has not completed with TMX_OK, an empty CyberSource with no fingerprint id is
        // returned.
        cyberSourceSessionId = VisaNetStorage.getSessionToken(this);

        if (checkProfile()) {
            CyberSource cyberSource = new CyberSource();
            cyberSource.setDeviceFingerprintId(cyberSourceSessionId);

            // The bill-to fields are fixed literals and do not come from the user's input.
            cyberSource.setBillTo_city("Mountain View");
            cyberSource.setBillTo_street1("1295 Charleston Road");
            cyberSource.setBillTo_country("US");
            cyberSource.setBillTo_state("CA");
            cyberSource.setBillTo_postalCode("94043");
            return cyberSource;
        }

        return new CyberSource();
    }

}
