/*
 * Collects a cardholder's name, last name, email and phone, tokenizes a card through the VisaNet
 * library, and registers the result as a CardPay. onNextClick validates the form, then
 * niubizController fetches a security token. In production it also fetches a pin hash before the
 * tokenization screen opens; the controller's results come back through the NiubizView callbacks.
 * The tokenization result arrives in onActivityResult, is parsed by register and sent with
 * cardsPayController.addCardPay. On success a SuccessMessageActivity is launched, and when it
 * returns 3000 this screen also finishes with 3000. The loading indicator is shown when the token
 * request and the registration start, and the callback that ends each step hides it.
 */
package seldetro.com.ihagroy.activities.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.niubiz.NiubizController;
import seldetro.com.ihagroy.controllers.payment.CardsPayController;
import seldetro.com.ihagroy.entities.payment.CardPay;
import seldetro.com.ihagroy.views.niubiz.NiubizView;
import seldetro.com.ihagroy.views.payment.CardsPayView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.custom.Channel;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeCardAddActivity extends AppCompatActivity implements NiubizView, CardsPayView {

    private String TAG = "SubscribeCardAddActivity";

    private EditText etName;
    private EditText etLastName;
    private EditText etEmail;
    private EditText etNroMovil;
    private TextView tvName;
    private TextView tvLastName;
    private TextView tvEmail;
    private TextView tvNroMovil;
    private CheckBox chkTerms;

    /**
     * Read once in init; register stores it as the card's creating user.
     */
    private int idusuariosistema;
    /**
     * Read once in init and stored on the CardPay as the subscriber the card belongs to.
     */
    private int idsuscriptor;

    private NiubizController niubizController;
    private CardsPayController cardsPayController;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Only result code 3000 from the success screen is passed upward; any
     * other code leaves this form open.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 3000) {
                        Intent intent = new Intent();

                        setResult(3000, intent);
                        finish();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_card_add);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 58937 is the request code of the VisaNet tokenization screen
        if (requestCode == 58937 && data != null) {
            // On RESULT_OK the "keySuccess" extra holds the tokenization JSON. Otherwise
            // "keyError" holds an error JSON; a missing one becomes "", which makes validateError
            // fall through to its generic message.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("keySuccess");
                Log.e("SUCCESS_ADD_CARD", "tokenization succeeded");

                register(result);
            } else {
                String e = data.getExtras().getString("keyError");
                if (e==null) e = "";
                Log.e("ERROR_ADD_CARD", e);

                validateError(e);
            }
        }
    }

    @Override
    public void successGetTokenSecurity(String tokenSecurity) {
        // In production the pin hash is requested next, and the loading stays visible until
        // successGetPinHash or failedGetPinHash. In test mode the screen opens at once with a
        // fixed pin, so loading is hidden here.
        String idmerchant = Functions.isProductionPay() ? "<PRODUCTION_MERCHANT_ID>" : "<TEST_MERCHANT_ID>";

        if(Functions.isProductionPay()) {
            niubizController.getPinHash(tokenSecurity, idmerchant);
        } else {
            Functions.hideLoading();

            openInterfaceCardAdd(tokenSecurity, "sha256/D6rSeGVZdgfsMVIUabjeGDzS7YvLVp7pbnRhCggz/B4=");
        }
    }

    @Override
    public void failedGetTokenSecurity(String message) {
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successGetPinHash(String pinHash, String tokenSecurity) {
        Functions.hideLoading();

        openInterfaceCardAdd(tokenSecurity, pinHash);
    }

    @Override
    public void failedGetPinHash(String message) {
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * This screen only calls addCardPay, so the CardsPayView callbacks for listing, default choice
     * and deletion have empty bodies.
     */
    @Override
    public void successGetCardsPay(List<CardPay> cardsPay) {}

    @Override
    public void failedGetCardsPay(String message) {}

    @Override
    public void successAddCardPay() {
        Functions.hideLoading();
        // The success screen is launched through the result launcher, so its 3000 result also
        // closes this screen.
        goSuccess(getResources().getString(R.string.common_5));
    }

    @Override
    public void failedAddCardPay(String message) {
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successUpdateCardPayDefault(int idCardPay) {}

    @Override
    public void failedUpdateCardPayDefault(String message) {}

    @Override
    public void successDeleteCardPay() {}

    @Override
    public void failedDeleteCardPay(String message) {}

    private void init() {
        setToolbar();

        // Both controllers take this activity as context and as the view that receives their
        // results.
        niubizController = new NiubizController(this, this);
        cardsPayController = new CardsPayController(this, this);

        etName = findViewById(R.id.etName);
        etLastName = findViewById(R.id.etLastName);
        etEmail = findViewById(R.id.etEmail);
        etNroMovil = findViewById(R.id.etNroMovil);
        tvName = findViewById(R.id.tvName);
        tvLastName = findViewById(R.id.tvLastName);
        tvEmail = findViewById(R.id.tvEmail);
        tvNroMovil = findViewById(R.id.tvNroMovil);

        chkTerms = findViewById(R.id.chkTerms);

        idusuariosistema = Functions.getIdusuariosistema(this);
        idsuscriptor = Functions.getIdsubscriber(this);

        setOnClickListener();
    }

    private void setOnClickListener(){
        // The listener has an empty body; the terms box is checked by validateEditText before
        // continuing.
        chkTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Stops at the first failed check; otherwise it starts the token, pin and tokenization chain.
     */
    public void onNextClick(View view){
        if(!validateEditText()){
            return;
        }

        getTokenSecurity();
    }

    private void getTokenSecurity() {
        // Hidden again by whichever callback ends the chain: a failure callback,
        // successGetTokenSecurity in test mode, or successGetPinHash.
        Functions.showLoading(this);

        // The same isProductionPay flag later picks the merchant, endpoint and certificate host in
        // openInterfaceCardAdd, so all of these values come from the same environment.
        String user = Functions.isProductionPay() ? "<PRODUCTION_NIUBIZ_USER>" : "<TEST_NIUBIZ_USER>";
        String password = Functions.isProductionPay() ? "<PRODUCTION_NIUBIZ_PASSWORD>" : "<TEST_NIUBIZ_PASSWORD>";

        niubizController.getTokenSecurity(user, password);
    }

    private void openInterfaceCardAdd(String tokenSecurity, String pinHash) {
        // The keys put into this map are the parameter names VisaNet.tokenization reads.
        Map<String, Object> requestParameters = new HashMap<>();

        String idmerchant = Functions.isProductionPay() ? "<PRODUCTION_MERCHANT_ID>" : "<TEST_MERCHANT_ID>";
        String endpoint = Functions.isProductionPay() ? "https://apiprod.vnforapps.com/" : "https://apisandbox.vnforappstest.com/";
        String certificate = Functions.isProductionPay() ? "apiprod.vnforapps.com" : "apitestenv.vnforapps.com";

        requestParameters.put("securityToken", tokenSecurity);
        requestParameters.put("channel", Channel.MOBILE);

        requestParameters.put("merchant", idmerchant);
        requestParameters.put("purchaseNumber", "474");
        // The merchant-defined data goes under "mdd" as a String-to-String map. Key "4" gets the
        // email in lower case; the other entries are fixed.
        HashMap<String, String> merchantDefineDataMap = new HashMap<>();
        merchantDefineDataMap.put("4", etEmail.getText().toString().toLowerCase());
        merchantDefineDataMap.put("21", "0");
        merchantDefineDataMap.put("32", "KS2021");
        merchantDefineDataMap.put("75", "Registrado");
        merchantDefineDataMap.put("77", "20");

        requestParameters.put("mdd", merchantDefineDataMap);

        requestParameters.put("endpoint", endpoint);
        requestParameters.put("certificateHost", certificate);
        // The pin is given the "sha256/" prefix here unless it already has it, as the test branch
        // value does.
        requestParameters.put("certificatePin", pinHash.startsWith("sha256/") ? pinHash : "sha256/" + pinHash);

        // Datos para la tokenización
        requestParameters.put("tokenizationName", etName.getText().toString().toUpperCase());
        // Names are sent in upper case for tokenization, while register stores them in lower case.
        // The email is sent as typed here, although the mdd copy is lower-cased.
        requestParameters.put("tokenizationLastname", etLastName.getText().toString().toUpperCase());
        requestParameters.put("tokenizationEmail", etEmail.getText().toString());
        requestParameters.put("tokenizationPhone", etNroMovil.getText().toString());

        // Sets the merchant logo text and image, the button colour and the button label shown on
        // the tokenization screen.
        VisaNetViewAuthorizationCustom custom = new VisaNetViewAuthorizationCustom();
        custom.setLogoTextMerchantText("Acme Devices");
        custom.setLogoImage(R.drawable.ic_app);
        custom.setButtonColorMerchant(R.color.black);
        custom.setButtonNameMerchant(getResources().getString(R.string.card_add_14));
        try {
            // If starting tokenization throws, the message is only logged. Loading was already
            // hidden, so the form stays as it was.
            VisaNet.tokenization(SubscribeCardAddActivity.this, requestParameters, custom);
        } catch (Exception e) {
            Log.i(TAG, "onClick: " + e.getMessage());
        }
    }

    /**
     * Expects the success JSON to hold objects "card", "order" and "token", for example
     * {"token":{"tokenId":…},"card":{"cardNumber":…,"brand":…,"expirationMonth":…,"expirationYear":…},"order":{"status":…}}.
     * A missing key or malformed text throws JSONException, which hides loading and shows
     * card_add_15 instead of calling addCardPay.
     */
    private void register(String success) {
        Functions.showLoading(this);

        try {
            JSONObject json = new JSONObject(success);

            JSONObject jsonCard = json.getJSONObject("card");
            JSONObject jsonOrder = json.getJSONObject("order");
            JSONObject jsonToken = json.getJSONObject("token");

            CardPay cardPay = new CardPay();

            cardPay.setTokenid(jsonToken.getString("tokenId"));
            cardPay.setIdsuscriptor(idsuscriptor);
            cardPay.setNumero(jsonCard.getString("cardNumber"));
            cardPay.setMarca(jsonCard.getString("brand"));
            cardPay.setMesexpiracion(jsonCard.getString("expirationMonth"));
            cardPay.setAnoexpiracion(jsonCard.getString("expirationYear"));
            cardPay.setStatus(jsonOrder.getString("status"));
            // Holder names are stored in lower case, while email and phone are stored as typed.
            // idapp is always 2 here.
            cardPay.setNombretitular(etName.getText().toString().toLowerCase());
            cardPay.setApellidotitular(etLastName.getText().toString().toLowerCase());
            cardPay.setEmailtitular(etEmail.getText().toString());
            cardPay.setNumeromoviltitular(etNroMovil.getText().toString());
            cardPay.setIdapp(2);
            cardPay.setIdusuariocreacion(idusuariosistema);

            cardsPayController.addCardPay(cardPay);
        } catch (JSONException e) {
            e.printStackTrace();
            Functions.hideLoading();

            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.card_add_15), this);
        }
    }

    /**
     * Shows the "errorMessage" field of the error JSON. Text that is not JSON, such as the "" used
     * for a missing extra, or JSON without that key, shows common_4 instead.
     */
    private void validateError(String error) {
        try {
            JSONObject json = new JSONObject(error);
            String message = json.getString("errorMessage");

            Functions.showAlert(getResources().getString(R.string.common_7), message, this);
        } catch (JSONException e) {
            e.printStackTrace();

            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), this);
        }
    }

    private boolean validateEditText() {
        // All four fields are cleared first, so only the field that fails on this pass carries an
        // error.
        Functions.clearErrorEditText(etName, tvName, this);
        Functions.clearErrorEditText(etLastName, tvLastName, this);
        Functions.clearErrorEditText(etEmail, tvEmail, this);
        Functions.clearErrorEditText(etNroMovil, tvNroMovil, this);

        if(etName.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.edit_text_7), this);
            etName.requestFocus();

            return false;
        }

        if(etLastName.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etLastName, tvLastName, getResources().getString(R.string.edit_text_19), this);
            etLastName.requestFocus();

            return false;
        }

        if(etEmail.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etEmail, tvEmail, getResources().getString(R.string.edit_text_2), this);
            etEmail.requestFocus();

            return false;
        }

        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$");
        if(!pattern.matcher(etEmail.getText().toString()).matches()) {
            Functions.setErrorEditText(etEmail, tvEmail, getResources().getString(R.string.edit_text_3), this);
            etEmail.requestFocus();

            return false;
        }

        if(etNroMovil.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etNroMovil, tvNroMovil, getResources().getString(R.string.edit_text_11), this);
            etNroMovil.requestFocus();

            return false;
        }

        // The terms box is checked last and reported with a Toast rather than a field error.
        if(!chkTerms.isChecked()) {
            Toast.makeText(this, getResources().getString(R.string.account_code_send_7), Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    private void goSuccess(String message) {
        Intent intent = new Intent(getApplicationContext(), SuccessMessageActivity.class);

        intent.putExtra("message", message);
        // goView carries 3000, the same code the launcher callback waits for to close this screen.
        intent.putExtra("goView", 3000);
        someActivityResultLauncher.launch(intent);
    }

    /**
     * Same toolbar setup as the other payment screens: the built-in title is hidden in favour of
     * tvTitle, and the up arrow is replaced with ic_left when an action bar exists.
     */
    private void setToolbar() {
        View flHeader = findViewById(R.id.flHeader);
        Toolbar tbHeader = (Toolbar) flHeader.findViewById(R.id.tbHeader);
        TextView tvTitle = (TextView) flHeader.findViewById(R.id.tvTitle);

        tvTitle.setText(R.string.card_add_1);

        setSupportActionBar(tbHeader);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            Drawable icon = DrawableCompat.wrap(drawable);

            supportActionBar.setHomeAsUpIndicator(icon);
        }
    }
}
