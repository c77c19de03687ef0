/*
 * Collects a payment card, either typed in or picked from up to three saved-card rows, sends it to
 * the presenter to be tokenized, and returns the result to the calling activity. A static
 * startVisaNet builds the intent, and onActivityCreated creates the presenter and starts Cardinal.
 * The presenter then calls back onActivityReady, which triggers customView, which calls back
 * onActivityViewMerchant to style the screen. The pay button validates the visible fields and
 * calls actionCreateTransaction. The transaction result either runs the 3-D Secure chain (init,
 * processBin, check, continue, validate) or goes straight to a card-token query. Every exit clears
 * VisaNetParameters and finishes with a "keySuccess" or "keyError" extra.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalProcessBinService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalValidateReceiver;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.data.custom.Channel;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Antifraud;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.MpiInitResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.QueryBinResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.custom.CustomFontsLoader;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetTokenizationActivityPresenter;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;
import lib.visanet.com.pe.visanetlib.util.VisaNetDialogBuilder;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetCustomOnTouchListener;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetDateCardFormatWatcher;

/**
 * Implements the presenter's View callbacks, and mutates many view fields inherited from
 * VisaNetBaseActivity (cardInput, payButton, dateInput and others) that onFindViews fills in.
 */
public class VisaNetTokenizationActivity extends VisaNetBaseActivity implements VisaNetTokenizationActivityPresenter.View {

    private static final String TAG = "VisaNetTokenization";
    private VisaNetTokenizationActivityPresenter presenter;
    /**
     * Button labels copied from the merchant in onActivityReady; refreshViewLanguage reads the two
     * subscribe labels when it chooses the pay button text, so these must be set before any
     * language refresh.
     */
    String payButtonEn, payButtonEs, subscribeButtonEn, subscribeButtonEs;
    /**
     * Views for the three saved-card rows, looked up in onFindViews; each row has a radio, a trash
     * icon, a brand logo, a masked number and its own CVV field.
     */
    ImageView cardTrash1, cardTrash2, cardTrash3, cardLogo1, cardLogo2, cardLogo3;
    TextView cardNumber1, cardNumber2, cardNumber3, labelCard, labelDate, labelCVV, labelName, labelLastName, labelEmail, labelPhone, labelCountry, labelInstallments;
    RadioButton cardRadio1, cardRadio2, cardRadio3;
    VisaNetInputField cvvInput1, cvvInput2, cvvInput3;
    TableRow rowCardTokenization1, rowCardTokenization2, rowCardTokenization3, rowCardCVV1, rowCardCVV2, rowCardCVV3;

    /**
     * Application context assigned at the end of onFindViews; the listeners and callbacks use it
     * for VisaNetParameters and for loading drawables, so it is null until onFindViews has run.
     */
    Context context;
    /**
     * Only read in caseOne; nothing in this class assigns it, so within this class it keeps its
     * initial false.
     */
    boolean intallments = false;
    TextView labelPaySuscribe;
    /**
     * Passed to showError and errorVibrate so that invalid fields vibrate for 200 ms.
     */
    Vibrator vibrator;

    /**
     * Launches the screen for a result with request code 58937, so the caller must match that code
     * in onActivityResult; this overload also passes the styling object.
     */
    public static void startVisaNet(Activity activity,
                                    double amount, VisaNetViewAuthorizationCustom visaNetViewAuthorizationCustom) {

        Intent intent = buildIntent(activity, amount, visaNetViewAuthorizationCustom);
        startActivityForResultWithAnimation(activity, intent, 58937);
    }

    /**
     * Same as the styled overload but without a "custom" extra, so onActivityCreated reads null
     * for the styling object.
     */
    public static void startVisaNet(Activity activity, double amount) {

        Intent intent = buildIntent(activity, amount);
        startActivityForResultWithAnimation(activity, intent, 58937);
    }

    /**
     * The intent is built from the fragment's host activity, but the result is delivered to the
     * fragment itself with request code 58937.
     */
    public static void startVisaNet(Fragment fragment, double amount) {
        Intent intent = buildIntent(fragment.getActivity(), amount);
        startActivityForResultWithAnimation(fragment, intent, 58937);
    }

    /**
     * The "custom" extra is read back in onActivityCreated with getParcelableExtra under the same
     * key, so the two key strings must stay identical.
     */
    private static Intent buildIntent(Activity activity, double amount, VisaNetViewAuthorizationCustom custom) {

        Intent intent = new Intent(activity, VisaNetTokenizationActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("custom", custom);
        return intent;
    }

    /**
     * Puts only "amount"; getDoubleExtra in onActivityCreated falls back to 0 if this extra is
     * absent.
     */
    private static Intent buildIntent(Activity activity, double amount) {

        Intent intent = new Intent(activity, VisaNetTokenizationActivity.class);
        intent.putExtra("amount", amount);
        return intent;
    }

    @Override
    public int getLayoutResource() {
        // Layout shared with the authorization screen; onFindViews expects every id it looks up to
        // exist in it.
        return R.layout.activity_visanet_authorization;
    }

    /**
     * Runs before the merchant is known: the presenter must exist before amount and custom are
     * set, and initCardinal comes last so it sees both values.
     */
    @Override
    public void onActivityCreated() {

        presenter = new VisaNetTokenizationActivityPresenter(this);
        // A missing "amount" extra becomes 0 here rather than failing.
        presenter.setAmount(getIntent().getDoubleExtra("amount", 0));
        presenter.setCustom(VisaNetUtil.instanceOfVisaNetViewAuthorizationCustom(getIntent()
                .getParcelableExtra("custom")));

        presenter.initCardinal(this);
    }

    /**
     * The presenter calls this once the merchant is loaded; the four labels are stored before
     * customView because the styling path ends in refreshViewLanguage, which reads them.
     */
    @Override
    public void onActivityReady(Merchant merchant) {

        payButtonEs = merchant.getPayButtonEs();
        payButtonEn = merchant.getPayButtonEn();
        subscribeButtonEs = merchant.getSubscribeButtonEs();
        subscribeButtonEn = merchant.getSubscribeButtonEn();
        presenter.setMerchant(merchant);

        // validateAmount runs before customView, so amount checks happen before any styling.
        presenter.validateAmount();
        presenter.customView();

    }

    /**
     * Binds every view field and wires all listeners; the validators, the styling methods and the
     * watchers all assume this has run first.
     */
    @Override
    public void onFindViews() {
        backgroundTokenization = findViewById(R.id.background_tokenization);
        logo = findViewById(R.id.logo);
        logoText = findViewById(R.id.logo_text);
        txtEsp = findViewById(R.id.txt_esp);
        txtEng = findViewById(R.id.txt_eng);
        txtClose = findViewById(R.id.txt_close);
        rowLogo = findViewById(R.id.row_logo);
        rowLabelCard = findViewById(R.id.row_label_card);
        rowCard = findViewById(R.id.row_card);
        rowLabelDateCVV = findViewById(R.id.row_label_date_cvv);
        rowDateCVV = findViewById(R.id.row_date_cvv);
        rowNameLastname = findViewById(R.id.row_name_lastname);
        rowTokenization = findViewById(R.id.row_tokenization1);
        rowMultimarcaOn = findViewById(R.id.row_multimarca_on);
        rowMultimarcaOff = findViewById(R.id.row_multimarca_off);
        formTokenization = findViewById(R.id.form_tokenization);
        rowCardTokenization1 = findViewById(R.id.row_card_tokenization1);
        rowCardTokenization2 = findViewById(R.id.row_card_tokenization2);
        rowCardTokenization3 = findViewById(R.id.row_card_tokenization3);
        rowCardCVV1 = findViewById(R.id.row_card_cvv1);
        rowCardCVV2 = findViewById(R.id.row_card_cvv2);
        rowCardCVV3 = findViewById(R.id.row_card_cvv3);
        cvvInput1 = findViewById(R.id.cvv_1);
        cvvInput2 = findViewById(R.id.cvv_2);
        cvvInput3 = findViewById(R.id.cvv_3);
        labelCard = findViewById(R.id.label_card);
        labelDate = findViewById(R.id.label_date);
        labelCVV = findViewById(R.id.label_cvv);
        labelPaySuscribe = findViewById(R.id.txt_label_pay);

        cardInput = findViewById(R.id.card);
        payButton = findViewById(R.id.pay);
        dateInput = findViewById(R.id.date);
        dateInputMM = findViewById(R.id.date_mm);
        dateInputYY = findViewById(R.id.date_yy);
        cvvInput = findViewById(R.id.cvv);
        nameInput = findViewById(R.id.name);
        lastNameInput = findViewById(R.id.last_name);
        // If either stored name part is empty the whole name row is hidden; for example name "Ana"
        // with last name "" fills the name field but still hides the row.
        if (!VisaNetParameters.getTokenizationName(getApplicationContext()).equals("")) {
            nameInput.setText(VisaNetParameters.getTokenizationName(getApplicationContext()));
        } else {
            rowNameLastname.setVisibility(View.GONE);
        }
        if (!VisaNetParameters.getTokenizationLastName(getApplicationContext()).equals("")) {
            lastNameInput.setText(VisaNetParameters.getTokenizationLastName(getApplicationContext()));
        } else {
            rowNameLastname.setVisibility(View.GONE);
        }

        addCard = findViewById(R.id.add_card);
        cardRadio1 = findViewById(R.id.card_radio1);
        cardRadio2 = findViewById(R.id.card_radio2);
        cardRadio3 = findViewById(R.id.card_radio3);
        cardTrash1 = findViewById(R.id.card_trash1);
        cardTrash2 = findViewById(R.id.card_trash2);
        cardTrash3 = findViewById(R.id.card_trash3);
        cardLogo1 = findViewById(R.id.card_logo1);
        cardLogo2 = findViewById(R.id.card_logo2);
        cardLogo3 = findViewById(R.id.card_logo3);
        cardNumber1 = findViewById(R.id.card_number1);
        cardNumber2 = findViewById(R.id.card_number2);
        cardNumber3 = findViewById(R.id.card_number3);
        ivLogoPci = findViewById(R.id.iv_logo_pci);
        ivBrandVisa = findViewById(R.id.iv_brand_visa);
        ivBrandMastercard = findViewById(R.id.iv_brand_mastercard);
        ivBrandDinersclub = findViewById(R.id.iv_brand_dinersclub);
        ivBrandAmex = findViewById(R.id.iv_brand_amex);

        // Formats the single MM/YY field as the user types; the combo pickers get no watcher
        // because they are only filled from popup menus.
        dateInput.addTextChangedListener(new VisaNetDateCardFormatWatcher());
        payButton.setOnClickListener(onClickPayListener);
        addCard.setOnClickListener(onClickAddCardListener);
        txtEsp.setOnClickListener(onClickLanguageListener);
        txtEng.setOnClickListener(onClickLanguageListener);
        dateInputMM.setOnClickListener(onClickDateInputMM);
        dateInputYY.setOnClickListener(onClickDateInputYY);
        // Brand detection, length limits and dash grouping for the card number all happen in this
        // watcher on every edit.
        cardInput.addTextChangedListener(onChangeCardInputText);
        // Tapping the right-hand drawable of any CVV field, main or saved-card, opens the CVV help
        // dialog through onClickCvvInfo.
        cvvInput.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput, onClickCvvInfo));
        cvvInput1.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput1, onClickCvvInfo));
        cvvInput2.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput2, onClickCvvInfo));
        cvvInput3.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput3, onClickCvvInfo));

        // Spanish starts out bold, matching the Spanish labels refreshViewLanguage falls back to
        // when the locale is not English.
        txtEsp.setTypeface(txtEsp.getTypeface(), Typeface.BOLD);

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        // The system service is passed through a VisaNetUtil helper rather than cast inline.
        vibrator = VisaNetUtil.instanceOfVibrator(getSystemService(Context.VIBRATOR_SERVICE));
        // Assigned last, so no listener above may touch context while onFindViews is still
        // running.
        this.context = getApplicationContext();

    }

    /**
     * Reloads the localized texts after presenter.changeLanguage. The pay button is only
     * relabelled when there is no custom button name; it then gets the English subscribe label if
     * the default locale string is exactly "en_EN" or "en", and the Spanish one otherwise, so
     * "en_US" gets Spanish.
     */
    private void refreshViewLanguage() {

        txtClose.setText(getString(R.string.cancel));
        labelCard.setText(getString(R.string.visanet_hint_card));
        labelDate.setText(getString(R.string.visanet_hint_date));
        labelCVV.setText(getString(R.string.visanet_hint_cvv));
        labelPaySuscribe.setText(getString(R.string.suscribe_to));

        cardInput.setHint(R.string.visanet_hint_card);
        dateInput.setHint(R.string.visanet_hint_mmyy);
        dateInputYY.setHint(R.string.visanet_hint_yy);
        cvvInput.setHint(R.string.visanet_hint_cvv);
        nameInput.setHint(R.string.visanet_hint_name);
        lastNameInput.setHint(R.string.visanet_hint_last_name);
        addCard.setText(R.string.visanet_text_new_card);

        if (presenter.getCustom() == null || presenter.getCustom().getButtonNameMerchant().equals("")) {
            if (Locale.getDefault().toString().equals("en_EN") || Locale.getDefault().toString().equals("en")) {
                payButton.setText(subscribeButtonEn);
            } else {
                payButton.setText(subscribeButtonEs);
            }
        }
    }

    /**
     * Starts from the single-brand footer and switches to the multi-brand footer only for
     * multimarca merchants; the CVV is hidden for CALLCENTER and RECURRENT channels, so
     * validateCVV skips it because isShown is false.
     */
    private void configurationViewMerchant(Merchant merchant, VisaNetViewAuthorizationCustom visaNetViewAuthorizationCustom) {

        rowMultimarcaOn.setVisibility(View.GONE);
        rowMultimarcaOff.setVisibility(View.VISIBLE);

        if (merchant.getMultimarca()) {
            customMultimarca(merchant);
        }

        // The stored channel is parsed twice; both checks read the same VisaNetParameters value.
        if(Channel.parse(VisaNetParameters.getChannel(context)) == Channel.CALLCENTER
                || Channel.parse(VisaNetParameters.getChannel(context)) == Channel.RECURRENT){
            labelCVV.setVisibility(View.GONE);
            cvvInput.setVisibility(View.GONE);
        }

        if (visaNetViewAuthorizationCustom != null) {
            customView(visaNetViewAuthorizationCustom,merchant);
        }

    }

    /**
     * Sizes the PCI logo by brand count: 1 brand gives weight 10, 2 gives 8, and any other count,
     * 0 or 3 and more included, gives 6. The "visa" icon is always shown, and the other icons only
     * for exact lowercase matches.
     */
    private void customMultimarca(Merchant merchant){

        rowMultimarcaOn.setVisibility(View.VISIBLE);
        rowMultimarcaOff.setVisibility(View.GONE);
        // The layout params are mutated and then set back with setLayoutParams so the new weight
        // takes effect.
        LinearLayout.LayoutParams params = VisaNetUtil.instanceOfLinearLayoutLayoutParams(ivLogoPci.getLayoutParams());

        Log.i(TAG, "merchant: " + merchant.getBrands().length);
        // getBrands() must not be null here; the switch and the loop below both read it.
        switch (merchant.getBrands().length) {
            case 1:
                params.weight = 10;
                break;
            case 2:
                params.weight = 8;
                break;
            default:
                params.weight = 6;
        }

        ivLogoPci.setLayoutParams(params);

        ivBrandVisa.setVisibility(View.VISIBLE);
        ivBrandMastercard.setVisibility(View.GONE);
        ivBrandDinersclub.setVisibility(View.GONE);
        ivBrandAmex.setVisibility(View.GONE);

        // Brand strings other than "amex", "dinersclub" and "mastercard" are ignored, and a
        // repeated brand just sets the same visibility again.
        for (String brand : merchant.getBrands()) {

            if(brand.equals("amex")){
                ivBrandAmex.setVisibility(View.VISIBLE);
            }else if(brand.equals("dinersclub")){
                ivBrandDinersclub.setVisibility(View.VISIBLE);
            }else if(brand.equals("mastercard")){
                ivBrandMastercard.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Order matters: language and labels are refreshed before the logo and input styling, and
     * customButtonName runs last so a merchant button name overrides the label that
     * refreshViewLanguage set.
     */
    private void customView(VisaNetViewAuthorizationCustom custom,Merchant merchant){

        if (custom != null) {
            customColorBackgroundTokenization(custom);
            customFontMerchant(custom);
            // changeLanguage must come before refreshViewLanguage, since the refresh reads strings
            // through getString.
            presenter.changeLanguage(custom.getLocale());
            refreshViewLanguage();

            // Logo choice has three levels: a text logo if enabled, else a custom image resource
            // id above 0, else the merchant's own logo from customLogoMerchant.
            if(custom.isLogoTextMerchant()){
                logoText.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);

                // If any step throws, for example trim on a null logo text, the error is logged
                // and the remaining text-logo styling is skipped.
                try {
                    String logoText1 = custom.getLogoTextMerchantText();
                    logoText1 = logoText1.trim();
                    logoText.setText(logoText1);

                    customtLogoTextMerchantTextFont(custom);
                    customLogoTextMerchantTextSize(custom);
                    customLogoTextMerchantWidth(custom);
                    customLogoTextMerchantHeight(custom);
                    customLogoTextMerchantBorderColor(custom);
                    customLogoTextMerchantTextFont(custom);
                    customLogoTextMerchantTextColor(custom);
                }catch (Exception e){
                    VisaNetLog.logError(e.getMessage());
                }
            }else if (custom.getLogoImage() > 0) {                                                                                      ///logo personalizado
                // Glide loads the resource id with the memory cache skipped and falls back to the
                // tulogo drawable on failure.
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .centerInside()
                        .error(R.drawable.tulogo);
                Glide.with(this)
                        .load(custom.getLogoImage())
                        .apply(options)
                        .into(logo);
            }
            else {                                                                                                                      ///logo por defecto
                customLogoMerchant(merchant);
            }

            // Label, drawable, font, size and date-combo styling apply only when isInputCustom is
            // true; button colour and name apply in every case.
            if (custom.isInputCustom()) {
                customLabel(custom);
                customDrawable(custom);
                customTextFont(custom);
                customTextSize(custom);
                customDate(custom);
            }

            customButtonColor(custom);
            customButtonName(merchant);
        }

    }

    /**
     * A non-empty custom button name wins; otherwise the merchant's Spanish subscribe label is
     * used whatever the current language.
     */
    private void customButtonName(Merchant merchant){

        if (!presenter.getCustom().getButtonNameMerchant().equals("")) {
            payButton.setText(presenter.getCustom().getButtonNameMerchant());
        } else {
            payButton.setText(merchant.getSubscribeButtonEs());
        }

    }

    /**
     * A null merchant logo is replaced by a fixed placeholder string that Glide loads. A value
     * starting with "data" is treated as an inline image, and anything else is loaded by Glide
     * with tulogo as the error image.
     */
    private void customLogoMerchant(Merchant merchant){

        if (merchant.getCommerceLogo() == null) {
            merchant.setCommerceLogo("http://default-logo.example");
        }

        if (merchant.getCommerceLogo().startsWith("data")) {

            // Only the gif, jpeg and png data prefixes are stripped; any other prefix stays in the
            // string passed to Base64.decode.
            String base64Image = merchant.getCommerceLogo()
                    .replace("data:image/gif;base64,", "")
                    .replace("data:image/jpeg;base64,", "")
                    .replace("data:image/png;base64,", "");

            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, in which case
            // setImageBitmap clears the logo.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            logo.setImageBitmap(decodedByte);

        } else {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .centerInside()
                    .error(R.drawable.tulogo);

            Glide.with(this)
                    .load(merchant.getCommerceLogo())
                    .apply(options)
                    .into(logo);
        }

    }

    /**
     * A value of 0 means not set; otherwise it is a colour resource id resolved through
     * getResources().getColor.
     */
    private void customLogoTextMerchantTextColor(VisaNetViewAuthorizationCustom custom){

        if(custom.getLogoTextMerchantTextColor()>0){
            logoText.setTextColor(getResources().getColor(custom.getLogoTextMerchantTextColor()));
        }

    }

    /**
     * A value above 0 is a font id that CustomFontsLoader turns into a Typeface for the text logo.
     */
    private void customLogoTextMerchantTextFont(VisaNetViewAuthorizationCustom custom){

        if(custom.getLogoTextMerchantTextFont()>0){
            Typeface tf = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
            logoText.setTypeface(tf);
        }

    }

    /**
     * The rounded background is built when any of border colour, background or border size is
     * above 0, with the border colour resolved as a colour resource.
     */
    private void customLogoTextMerchantBorderColor(VisaNetViewAuthorizationCustom custom){

        if(custom.getLogoTextMerchantBorderColor() > 0 ||
        custom.getLogoTextMerchantBackground()> 0 ||
        custom.getLogoTextMerchantBorderSize()> 0){
            Drawable drawable = VisaNetUIHelper.customDrawable(this, getResources().getColor(custom.getLogoTextMerchantBorderColor()),
                    custom.getLogoTextMerchantBackground(), custom.getLogoTextMerchantBorderSize(), R.drawable.visanet_rounded_corners_bg_logo_aut);
            logoText.setBackground(drawable);

        }

    }

    /**
     * The height is given in dp and converted with VisaNetUIHelper.dpToPx before it is written to
     * the layout params.
     */
    private void customLogoTextMerchantHeight(VisaNetViewAuthorizationCustom custom){

        if(custom.getLogoTextMerchantHeight()>0){
            int heightPx = VisaNetUIHelper.dpToPx(custom.getLogoTextMerchantHeight());
            ViewGroup.LayoutParams params = logoText.getLayoutParams();
            params.height = heightPx;
            logoText.setLayoutParams(params);
        }

    }

    /**
     * The width is given in dp and converted with VisaNetUIHelper.dpToPx; setLayoutParams is
     * called again so the view lays itself out with the new size.
     */
    private void customLogoTextMerchantWidth(VisaNetViewAuthorizationCustom custom){

        if(custom.getLogoTextMerchantWidth()>0){
            int widthPx = VisaNetUIHelper.dpToPx(custom.getLogoTextMerchantWidth());
            ViewGroup.LayoutParams params = logoText.getLayoutParams();
            params.width = widthPx;
            logoText.setLayoutParams(params);
        }

    }

    /**
     * TextView.setTextSize(float) treats the value as scaled pixels (sp).
     */
    private void customLogoTextMerchantTextSize(VisaNetViewAuthorizationCustom custom){

        if(custom.getLogoTextMerchantTextSize()>0){
            logoText.setTextSize(custom.getLogoTextMerchantTextSize());
        }

    }

    /**
     * Applies the same font as customLogoTextMerchantTextFont; customView calls both.
     */
    private void customtLogoTextMerchantTextFont(VisaNetViewAuthorizationCustom custom){

        if(custom.getLogoTextMerchantTextFont()>0){
            Typeface tf = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
            logoText.setTypeface(tf);
        }

    }

    /**
     * The value is a drawable or colour resource id passed to setBackgroundResource; 0 leaves the
     * layout's background.
     */
    private void customColorBackgroundTokenization(VisaNetViewAuthorizationCustom custom){

        if (custom.getColorBackgroundTokenization() > 0) {
            backgroundTokenization.setBackgroundResource(custom.getColorBackgroundTokenization());
        }

    }

    /**
     * Loads the font resource with ResourcesCompat.getFont and applies it to the five main inputs
     * only; the MM and YY pickers keep their own font.
     */
    private void customFontMerchant(VisaNetViewAuthorizationCustom custom){

        if (custom.getFontMerchant() > 0) {
            Typeface typeFace = ResourcesCompat.getFont(this, custom.getFontMerchant());
            cardInput.setTypeface(typeFace);
            dateInput.setTypeface(typeFace);
            cvvInput.setTypeface(typeFace);
            nameInput.setTypeface(typeFace);
            lastNameInput.setTypeface(typeFace);
        }

    }

    /**
     * The same colour is used for fill and border, with border width 0, on the pay button's
     * rounded shape.
     */
    private void customButtonColor(VisaNetViewAuthorizationCustom custom) {
        if (custom.getButtonColorMerchant() > 0) {
            Drawable drawable = VisaNetUIHelper.customDrawable(this, custom.getButtonColorMerchant(), custom.getButtonColorMerchant(), 0, R.drawable.visanet_rounded_corners_bg_button_pay);
            payButton.setBackground(drawable);
        }
    }

    /**
     * Only rows already visible get their labels toggled, so labels for hidden new-card rows keep
     * their state until onClickAddCardListener reveals the rows.
     */
    private void customLabel(VisaNetViewAuthorizationCustom custom){

        if (custom.isInputLabel()) {
            if (rowCard.getVisibility() == View.VISIBLE) {
                rowLabelCard.setVisibility(View.VISIBLE);
            }
            if (rowDateCVV.getVisibility() == View.VISIBLE) {
                rowLabelDateCVV.setVisibility(View.VISIBLE);
            }
        } else {
            if (rowCard.getVisibility() == View.VISIBLE) {
                rowLabelCard.setVisibility(View.GONE);
            }
            if (rowDateCVV.getVisibility() == View.VISIBLE) {
                rowLabelDateCVV.setVisibility(View.GONE);
            }
        }

    }

    /**
     * When input drawables are not on the left, the icons move to the right: camera on the card
     * field, info on the CVV (whose right-side tap opens the CVV dialog) and arrows on
     * installments; all other inputs lose their drawables.
     */
    private void customDrawable(VisaNetViewAuthorizationCustom custom){

        if (!custom.isInputDrawableLeft()) {
            Drawable imgCamera = getContext().getResources().getDrawable(R.drawable.visanet_ic_camera);
            Drawable imgTooltip = getContext().getResources().getDrawable(R.drawable.visanet_ic_info);
            Drawable imgUpDown = getContext().getResources().getDrawable(R.drawable.ic_up_and_down_arrows);

            cardInput.setCompoundDrawablesWithIntrinsicBounds(null, null, imgCamera, null);
            dateInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            dateInputMM.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            dateInputYY.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            cvvInput.setCompoundDrawablesWithIntrinsicBounds(null, null, imgTooltip, null);

            nameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            lastNameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            emailInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            phoneInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            installmentInput.setCompoundDrawablesWithIntrinsicBounds(null, null, imgUpDown, null);

        }

    }

    /**
     * In combo mode the single MM/YY field is replaced by two popup pickers; validateDate and
     * validateDate2 then check the pickers, and the pay listener joins them with "/".
     */
    private void customDate(VisaNetViewAuthorizationCustom custom){

        if (custom.isInputDateCombo()) {
            dateInput.setVisibility(View.GONE);
            dateInputMM.setVisibility(View.VISIBLE);
            dateInputYY.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A font id above 0 is loaded through CustomFontsLoader and applied to every label and input
     * listed here.
     */
    private void customTextFont(VisaNetViewAuthorizationCustom custom){

        if (custom.getInputTextFont() > 0) {
            Typeface tf = CustomFontsLoader.getTypeface(this, custom.getInputTextFont());

            labelCard.setTypeface(tf);
            labelDate.setTypeface(tf);
            labelCVV.setTypeface(tf);
            labelName.setTypeface(tf);
            labelLastName.setTypeface(tf);
            labelEmail.setTypeface(tf);
            labelPhone.setTypeface(tf);
            labelInstallments.setTypeface(tf);
            labelCountry.setTypeface(tf);

            cardInput.setTypeface(tf);
            dateInput.setTypeface(tf);
            cvvInput.setTypeface(tf);
            nameInput.setTypeface(tf);
            lastNameInput.setTypeface(tf);
            emailInput.setTypeface(tf);
            phoneInput.setTypeface(tf);
            countryInput.setTypeface(tf);
            cityInput.setTypeface(tf);
            rememberInput.setTypeface(tf);

        }

    }

    /**
     * One size above 0 is applied to every label and input, including the MM and YY pickers.
     */
    private void customTextSize(VisaNetViewAuthorizationCustom custom){

        if (custom.getInputSize() > 0) {

            labelCard.setTextSize(custom.getInputSize());
            labelDate.setTextSize(custom.getInputSize());
            labelCVV.setTextSize(custom.getInputSize());
            labelName.setTextSize(custom.getInputSize());
            labelLastName.setTextSize(custom.getInputSize());
            labelEmail.setTextSize(custom.getInputSize());
            labelPhone.setTextSize(custom.getInputSize());
            labelInstallments.setTextSize(custom.getInputSize());
            labelCountry.setTextSize(custom.getInputSize());

            cardInput.setTextSize(custom.getInputSize());
            dateInput.setTextSize(custom.getInputSize());
            dateInputMM.setTextSize(custom.getInputSize());
            dateInputYY.setTextSize(custom.getInputSize());
            cvvInput.setTextSize(custom.getInputSize());
            nameInput.setTextSize(custom.getInputSize());
            lastNameInput.setTextSize(custom.getInputSize());
            emailInput.setTextSize(custom.getInputSize());
            phoneInput.setTextSize(custom.getInputSize());
            countryInput.setTextSize(custom.getInputSize());
            cityInput.setTextSize(custom.getInputSize());
            rememberInput.setTextSize(custom.getInputSize());

        }

    }

    /**
     * VALIDACIONES
     */

    private boolean validation() {

        // Short-circuit AND: it stops at the first failing check, so only the first invalid field
        // shows an error and vibrates. Each validator returns true when its field is not
        // displayed.
        return validateCard() && validateDate() && validateDate2() && validateCVV() && validateCVV1() && validateCVV2() && validateCVV3();

    }

    /**
     * Dashes and spaces are removed before checking, so "4111-1111-1111-1111" is tested as 16
     * digits; fewer than 14 digits or a failed Luhn check marks the field as an error.
     */
    private boolean validateCard() {

        if (rowCard.getVisibility() == View.VISIBLE) {
            String card = cardInput.getText().toString().trim().replace("-","").replace(" ","");
            if (card.isEmpty() || card.length() < 14 || !VisaNetUIHelper.luhnCheck(card)) {
                cardInput.showError(true, vibrator, 200);
                return false;
            }else{
                cardInput.showError(false);
            }
        }

        return true;
    }

    /**
     * isShown needs the view and all its ancestors to be visible. The single field must be exactly
     * 5 characters, such as "08/27", before isValidExpiration is consulted.
     */
    private boolean validateDate() {

        if (dateInput.isShown()) {
            String date = dateInput.getText().toString().trim();
            if (date.isEmpty() || date.length() != 5 || !VisaNetUIHelper.isValidExpiration(date)) {
                dateInput.showError(true, vibrator, 200);
                return false;
            }else{
                dateInput.showError(false);
            }
        }

        // Month picker: exactly two characters, such as "08", and accepted by
        // isValidExpirationMount.
        if(dateInputMM.isShown()){
            // VALIDAMOS EL MES DEL SELECT MM

            String date = dateInputMM.getText().toString().trim();
            if (date.isEmpty() || date.length() != 2 || !VisaNetUIHelper.isValidExpirationMount(date)) {
                dateInputMM.showError(true, vibrator, 200);
                VisaNetUIHelper.errorVibrate(vibrator, 200L);
                return false;
            }else{
                dateInputMM.showError(false);
            }

        }

        return true;
    }

    /**
     * Uses getVisibility instead of isShown, so the year picker is checked whenever it is marked
     * VISIBLE, even inside a hidden parent; it needs two characters accepted by
     * isValidExpirationYear.
     */
    private boolean validateDate2() {

        if(dateInputYY.getVisibility() == View.VISIBLE){
            // VALIDAMOS EL AÑO DEL SELECT YY

            String date = dateInputYY.getText().toString().trim();
            if (date.isEmpty() || date.length() != 2 || !VisaNetUIHelper.isValidExpirationYear(date)) {
                dateInputYY.showError(true, vibrator, 200);
                return false;
            }else{
                dateInputYY.showError(false);
            }
        }

        return true;
    }

    /**
     * The CVV rule depends on the typed card length: a 15-digit number accepts 1 to 4 characters,
     * so "1234" and "12" both pass, while any other length needs exactly 3 characters.
     */
    private boolean validateCVV() {

        if (cvvInput.isShown()) {
            String card = cardInput.getText().toString().trim().replace("-","").replace(" ","");
            if (cvvInput.getVisibility() == View.VISIBLE) {
                if (card.length() == 15) {
                    if (cvvInput.getText().toString().isEmpty() || cvvInput.length() > 4) {
                        cvvInput.showError(true, vibrator, 200);
                        return false;
                    }else{
                        cvvInput.showError(false);
                    }
                } else {
                    if (cvvInput.getText().toString().isEmpty() || cvvInput.length() != 3) {
                        cvvInput.showError(true, vibrator, 200);
                        return false;
                    }else{
                        cvvInput.showError(false);
                    }
                }
            }
        }

        return true;
    }

    /**
     * For saved card 1 the rule depends on the selected card's brand rather than a typed number:
     * "amex" accepts 1 to 4 characters, every other brand needs exactly 3. It relies on
     * cardTokenizationSelected being set whenever this field is shown.
     */
    private boolean validateCVV1() {

        if (cvvInput1.isShown()) {
            String brand = cardTokenizationSelected.getBrand();
            if (cvvInput1.getVisibility() == View.VISIBLE) {
                if (brand.equals("amex")) {
                    if (cvvInput1.getText().toString().isEmpty() || cvvInput1.length() > 4) {
                        cvvInput1.showError(true, vibrator, 200);
                        return false;
                    }else{
                        cvvInput1.showError(false);
                    }
                } else {
                    if (cvvInput1.getText().toString().isEmpty() || cvvInput1.length() != 3) {
                        cvvInput1.showError(true, vibrator, 200);
                        return false;
                    }else{
                        cvvInput1.showError(false);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Same brand-based rule as validateCVV1, applied to the second saved-card CVV field.
     */
    private boolean validateCVV2() {

        if (cvvInput2.isShown()) {
            String brand = cardTokenizationSelected.getBrand();
            if (cvvInput2.getVisibility() == View.VISIBLE) {
                if (brand.equals("amex")) {
                    if (cvvInput2.getText().toString().isEmpty() || cvvInput2.length() > 4) {
                        cvvInput2.showError(true, vibrator, 200);
                        return false;
                    }else{
                        cvvInput2.showError(false);
                    }
                } else {
                    if (cvvInput2.getText().toString().isEmpty() || cvvInput2.length() != 3) {
                        cvvInput2.showError(true, vibrator, 200);
                        return false;
                    }else{
                        cvvInput2.showError(false);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Same brand-based rule as validateCVV1, applied to the third saved-card CVV field.
     */
    private boolean validateCVV3() {

        if (cvvInput3.isShown()) {
            String brand = cardTokenizationSelected.getBrand();
            if (cvvInput3.getVisibility() == View.VISIBLE) {
                if (brand.equals("amex")) {
                    if (cvvInput3.getText().toString().isEmpty() || cvvInput3.length() > 4) {
                        cvvInput3.showError(true, vibrator, 200);
                        return false;
                    }else{
                        cvvInput3.showError(false);
                    }
                } else {
                    if (cvvInput3.getText().toString().isEmpty() || cvvInput3.length() != 3) {
                        cvvInput3.showError(true, vibrator, 200);
                        return false;
                    }else{
                        cvvInput3.showError(false);
                    }
                }
            }
        }

        return true;
    }

    /**
     * LISTENER
     */

    private VisaNetCustomOnTouchListener.DrawableClickListener onClickCvvInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {
        }

        // A tap on the CVV field's right drawable shows a dialog with the CVV help image; its OK
        // button only dismisses it.
        @Override
        public void onRightItemClickListener() {

            VisaNetDialogBuilder.get(VisaNetTokenizationActivity.this)
                    .setMessage("")
                    .setImageView(R.drawable.cvv_info)
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInitialAmountInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {
        }

        // Shows the initial-amount explanation in a dialog whose OK button only dismisses it.
        @Override
        public void onRightItemClickListener() {

            VisaNetDialogBuilder.get(VisaNetTokenizationActivity.this)
                    .setMessage(getString(R.string.visanet_initial_amount))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInitialRecurrenceAmountInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {
        }

        // Shows the initial recurrence amount explanation in a dialog; OK only dismisses it.
        @Override
        public void onRightItemClickListener() {

            VisaNetDialogBuilder.get(VisaNetTokenizationActivity.this)
                    .setMessage(getString(R.string.visanet_initial_recurrence_amount))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInfoAmountLimit = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {
        }

        // Shows the amount-limit text as the dialog title, with no message body.
        @Override
        public void onRightItemClickListener() {

            VisaNetDialogBuilder.get(VisaNetTokenizationActivity.this)
                    .setTitle(getString(R.string.visanet_hint_amount_limit))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    };

    /**
     * Opens the month menu anchored to the field, and the chosen item's title becomes the field
     * text that validateDate and the pay listener read.
     */
    private View.OnClickListener onClickDateInputMM = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            PopupMenu popupMenu = new PopupMenu(VisaNetTokenizationActivity.this, v);
            popupMenu.getMenuInflater().inflate(R.menu.menu_date_mm, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    item.getItemId();
                    dateInputMM.setText(item.getTitle());
                    return true;
                }
            });
            popupMenu.show();

        }
    };

    /**
     * Same as the month picker but uses the year menu; the chosen title feeds validateDate2 and
     * the "MM/YY" string built on pay.
     */
    private View.OnClickListener onClickDateInputYY = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            PopupMenu popupMenu = new PopupMenu(VisaNetTokenizationActivity.this, v);
            popupMenu.getMenuInflater().inflate(R.menu.menu_date_yy, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    item.getItemId();
                    dateInputYY.setText(item.getTitle());
                    return true;
                }
            });
            popupMenu.show();
        }
    };

    /**
     * A click from any view other than the two language texts keeps DEFAULT. The chosen language
     * is bolded, passed to the presenter, and then the texts are reloaded.
     */
    private View.OnClickListener onClickLanguageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            VisaNetViewAuthorizationCustom.VisaNetLanguage language = VisaNetViewAuthorizationCustom.VisaNetLanguage.DEFAULT;
            int id = view.getId();

            VisaNetLog.log(payButton.getText().toString().trim());

            if (id == R.id.txt_esp) {
                txtEsp.setTypeface(null, Typeface.BOLD);
                txtEng.setTypeface(null, Typeface.NORMAL);
                language = VisaNetViewAuthorizationCustom.VisaNetLanguage.SPANISH;
            } else if (id == R.id.txt_eng) {
                txtEsp.setTypeface(null, Typeface.NORMAL);
                txtEng.setTypeface(null, Typeface.BOLD);
                language = VisaNetViewAuthorizationCustom.VisaNetLanguage.ENGLISH;
            }

            presenter.changeLanguage(language);
            refreshViewLanguage();

        }
    };

    /**
     * Switches from saved cards to the new-card form: clears the selection and the stored user
     * token id, slides the saved-card form down by the tapped view's height while fading it, and
     * sets it GONE once the 300 ms animation ends.
     */
    private View.OnClickListener onClickAddCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With the selection null, the pay listener takes the new-card branch and sends the
            // expiration date.
            cardTokenizationSelected = null;
            VisaNetParameters.setUserTokenId(context, "");
            formTokenization.animate()
                    .translationY(view.getHeight())
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            formTokenization.setVisibility(View.GONE);
                        }
                    });

            // The new-card rows are shown at once, while the old form is still animating out.
            rowCard.setVisibility(View.VISIBLE);
            rowDateCVV.setVisibility(View.VISIBLE);
            rowNameLastname.setVisibility(View.VISIBLE);


            // The braceless outer if wraps the nested ifs, so labels come back only when custom is
            // present, inputs are custom and labels are enabled.
            if(presenter.getCustom() != null)
            if (presenter.getCustom().isInputCustom()) {
                if(presenter.getCustom().isInputLabel()) {
                    rowLabelCard.setVisibility(View.VISIBLE);
                    rowLabelDateCVV.setVisibility(View.VISIBLE);
                }
            }


        }
    };

    /**
     * Builds the transaction from the inputs: the card number and date come from the fields, but
     * the name, last name, email and phone come from VisaNetParameters, not from the name inputs.
     * on64 is "1" when the merchant wants a base64 token, else "0".
     */
    private View.OnClickListener onClickPayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String date = dateInput.getText().toString();
            String cardNumber = cardInput.getText().toString();

            String appToNickname = VisaNetParameters.getTokenizationName(context);
            String appToApellido = VisaNetParameters.getTokenizationLastName(context);
            String appToEmail = VisaNetParameters.getTokenizationEmail(context);
            String appToTelefono = VisaNetParameters.getTokenizationPhone(context);
            String on64 = presenter.getMerchant().getOnTokenBase64() ? "1":"0";

            // In combo mode the date is rebuilt from the pickers, for example "08" + "/" + "27"
            // gives "08/27", replacing the hidden single field's text.
            if(presenter.getCustom() != null){
                if (presenter.getCustom().isInputCustom()) {
                    if(presenter.getCustom().isInputDateCombo()){
                        dateInput.setVisibility(View.GONE);
                        dateInputMM.setVisibility(View.VISIBLE);
                        dateInputYY.setVisibility(View.VISIBLE);

                        date = dateInputMM.getText().toString() + "/" + dateInputYY.getText().toString();
                    }
                }
            }

            // Takes the CVV from the first shown CVV field, main field first.
            String cvv = getCVVData();
            // Country and document values are always sent empty from this screen.
            String countryCode = "";
            String documentType = "";
            String documentNumber = "";

            // The saved-card request sends an empty date. If a card is selected but validation
            // fails, control falls to the else branch, where validation runs again and fails
            // again, so nothing is sent.
            if(cardTokenizationSelected != null && validation()) {
                // saved card: no expiration date is sent
                presenter.actionCreateTransaction(cardTokenizationSelected, cardNumber, "", cvv, appToNickname, appToApellido, appToEmail, countryCode, documentType, documentNumber,appToTelefono,on64);
            } else {
                cvv = getCVVData();
                if (validation()){
                    presenter.actionCreateTransaction(null, cardNumber, date, cvv, appToNickname, appToApellido, appToEmail, countryCode, documentType, documentNumber,appToTelefono,on64);
                }
            }

        }
    };

    /**
     * Runs on every card-number edit: it resets the CVV limit to 3 digits and the card limit to 19
     * characters, then picks the brand icon and limits from the first digit, formats the dashes,
     * and restores the plain icon when the field is empty.
     */
    TextWatcher onChangeCardInputText = new TextWatcher() {

        private static final char space = '-'; // separator between groups of card digits

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Drawables are loaded again on every keystroke through the application context set in
            // onFindViews.
            Drawable img = context.getResources().getDrawable(R.drawable.visanet_ic_card);
            Drawable img2 = context.getResources().getDrawable(R.drawable.ic_vector_visa);
            Drawable img3 = context.getResources().getDrawable(R.drawable.ic_vector_mastercard);
            Drawable img4 = context.getResources().getDrawable(R.drawable.ic_vector_amex);
            Drawable img5 = context.getResources().getDrawable(R.drawable.ic_vector_diners);

            // These defaults are applied first so that the "3"/"34"/"37" branches can then narrow
            // or widen them; typing a "4" after an amex prefix drops the CVV limit back to 3.
            setMaxLengthInput(cvvInput, 3);
            setMaxLengthInput(cardInput, 19);
            setKeyDigits(cvvInput, getString(R.string.valid_numeric));

            // Length checks use the digits without dashes, while prefix checks use the raw text.
            String str = s.toString().replace("-", "");

            // The "4" prefix is accepted for every merchant, while the "2"/"5" and "3" prefixes
            // need a multimarca merchant; otherwise only the formatting steps below run.
            if (s.length() > 0 && s.toString().startsWith("4")) {
                cardInput.setCompoundDrawablesWithIntrinsicBounds(img, null, img2, null);

                		caseOne(str);
            } else if (presenter.getMerchant().getMultimarca() && s.length() > 0 && (s.toString().startsWith("2") || s.toString().startsWith("5"))) {
                // Prefix "2" or "5" shows the mastercard icon, and caseFour checks 16 digits.
                cardInput.setCompoundDrawablesWithIntrinsicBounds(img, null, img3, null);
                caseFour(str);
            } else if (presenter.getMerchant().getMultimarca() && s.length() > 0 && (s.toString().startsWith("3"))) {
                // Prefix "3" first sets the diners icon and a 17-character limit, which fits 14
                // digits plus three dashes ("1234-5678-9012-34").
                cardInput.setCompoundDrawablesWithIntrinsicBounds(img, null, img5, null);
                setMaxLengthInput(cardInput, 17);
                caseTwo(str);
                // caseThree runs after caseTwo, so for "34" or "37" its amex icon and limits
                // replace the diners ones.
                caseThree(s, str, img, img4);
            }

            // Formatting and the empty check run for every prefix, even when no brand branch
            // matched.
            caseFormat(s);
            cleanInput(s, img);

        }

        // At exactly 16 digits a failed Luhn check shows the custom error, and setError(null)
        // removes the built-in error popup. At any other length the error is cleared, so a typo
        // only shows once the number is full.
        private void caseOne(String str) {
                if (str.length() == 16) {
                    if (!VisaNetUIHelper.luhnCheck(str)) {
                        cardInput.showError(true, vibrator, 200);
                        cardInput.setError(null);

                    } else {

                        if (!intallments) {
                            String binVisa = str.substring(0, 6);
                            String lastVisa = str.substring(12);
                        }

                    }

                } else {
                    cardInput.showError(false);
                    cardInput.setError(null);
                }

        }

        // The 14-digit check for "3" numbers: a failed Luhn check shows the error, and any other
        // length clears it.
        private void caseTwo(String str) {
                if (str.length() == 14) {
                    if (!VisaNetUIHelper.luhnCheck(str)) {
                        cardInput.showError(true, vibrator, 200);
                        cardInput.setError(null);
                    }
                } else {
                    cardInput.showError(false);
                    cardInput.setError(null);
                }

        }

        // For "34" or "37" it sets the amex icon, a 4-digit CVV, an 18-character limit (15 digits
        // plus three dashes) and the text-numeric CVV keys; a full 15 digits must pass Luhn.
        private void caseThree(Editable s, String str, Drawable img, Drawable img4) {

                if (s.length() > 0 && (s.toString().startsWith("34") || s.toString().startsWith("37"))) {
                    cardInput.setCompoundDrawablesWithIntrinsicBounds(img, null, img4, null);
                    setMaxLengthInput(cvvInput, 4);
                    setMaxLengthInput(cardInput, 18);
                    setKeyDigits(cvvInput, getString(R.string.valid_text_numeric));
                    if (str.length() == 15) {
                        if (!VisaNetUIHelper.luhnCheck(str)) {
                            cardInput.showError(true, vibrator, 200);
                            cardInput.setError(null);
                        }
                    } else {
                        cardInput.showError(false);
                        cardInput.setError(null);
                    }
                }

        }

        /**
         * casos mastercard
         **/
        private void caseFour(String str) {
                // A 16-digit check: a failed Luhn check at full length shows the error, and
                // shorter or longer input clears it.
                if (str.length() == 16) {
                    if (!VisaNetUIHelper.luhnCheck(str)) {
                        cardInput.showError(true, vibrator, 200);
                        cardInput.setError(null);
                    }
                } else {
                    cardInput.showError(false);
                    cardInput.setError(null);
                }

        }

        // An empty field drops the brand icon and keeps only the left card icon.
        private void cleanInput(Editable s, Drawable img) {

            if (s.toString().equals("")) {
                cardInput.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }

        }

        // Keeps a dash at positions 5, 10 and 15. Typing "12345" becomes "1234-5". Backspacing
        // "1234-5678-9012-3" to a trailing dash removes that dash, giving "1234-5678-9012". Each
        // edit to s calls this watcher again.
        private void caseFormat(Editable s) {

            if (s.length() > 0 && (s.length() % 5) == 0) {
                final char c = s.charAt(s.length() - 1);
                if (space == c) {
                    s.delete(s.length() - 1, s.length());
                }
                // Insert char where needed.
                if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                    s.insert(s.length() - 1, String.valueOf(space));
                }

            }
        }
    };

    /**
     * ACTION METHODS
     */

    @Override
    public void onCreateTransactionSuccess(TransactionRequest transactionRequest,
                                           TransactionResponse transactionResponse) {

        // Three outcomes: an MPI response starts 3-D Secure with a random transaction token; a
        // base64 merchant gets the token decoded locally; otherwise the card token is queried from
        // the server.
        if (transactionResponse.isMpi()) {

            String sessionToken = VisaNetStorage.getSessionToken(this);
            String transactionToken = UUID.randomUUID().toString();
            presenter.actionCardinalInit(transactionRequest, transactionResponse, sessionToken, transactionToken);

        } else if (presenter.getMerchant().getOnTokenBase64()) {

            // The token id is base64 JSON; it is decoded with default flags, parsed into
            // TransactionTokenResponse, and serialized again as the "keySuccess" string.
            byte[] decodedBytes = Base64.decode(transactionResponse.getTokenId(), 0);
            String datadecode64 = new String(decodedBytes);
            Log.i(TAG, "DECODE 64");
            TransactionTokenResponse transaction = new Gson().fromJson(datadecode64, TransactionTokenResponse.class);


            // Stored parameters are cleared before finishing, as on every exit path of this
            // screen.
            VisaNetParameters.clear(context);
            Intent data = new Intent();
            data.putExtra("keySuccess", new Gson().toJson(transaction));
            setResult(Activity.RESULT_OK, data);
            finish();

        } else {
            presenter.actionQueryCardToken(transactionResponse);
        }

    }

    /**
     * Only the categories "[N]" and "[R]" are acted on, and each is routed through onError with a
     * fixed code; any other category does nothing.
     */
    public void onQueryBinSuccess(QueryBinResponse queryBinResponse) {

        VisaNetLog.log(queryBinResponse.toString());

        if (queryBinResponse.getCategory().equals("[N]")) {
            onError("LISTA_NEGRA");
        } else if (queryBinResponse.getCategory().equals("[R]")) {
            onError("RIESGOSO");
        }

    }

    /**
     * The final success path: clears the parameters and returns the token as JSON under
     * "keySuccess" with RESULT_OK.
     */
    @Override
    public void onQueryCardTokenSucess(TransactionTokenResponse transactionTokenResponse) {

        VisaNetParameters.clear(context);
        Intent data = new Intent();
        data.putExtra("keySuccess", new Gson().toJson(transactionTokenResponse));
        setResult(Activity.RESULT_OK, data);
        finish();

    }

    /**
     * 3D SECURE INITIALIZE
     */

    @Override
    public void onCardinalInit(MpiInitResponse mpiInitResponse,
                               TransactionRequest transactionRequest,
                               TransactionResponse transactionResponse,
                               String sessionToken, String transactionToken) {



        // Cardinal is started with the JWT from the transaction data. The flow only continues from
        // onSetupCompleted, and the onValidated callback below only logs, so a failed init leaves
        // the screen waiting.
        presenter.getCardinal().init(transactionResponse.getDataMap().getJwt(), new CardinalInitService() {
            @Override
            public void onSetupCompleted(String consumerSessionID) {

                // The card number is run through processBin before the check request, and the
                // check is sent only from its onComplete.
                presenter.getCardinal().processBin(transactionRequest.getCard().getCardNumber(), new CardinalProcessBinService() {
                    @Override
                    public void onComplete() {

                        CheckRequest checkRequest = new CheckRequest();
                        checkRequest.setMerchantId(VisaNetParameters.getMerchantId(context));
                        checkRequest.setMerchantName(presenter.getMerchant().getName());
                        // The merchant URL is a fixed literal, not a merchant field.
                        checkRequest.setMerchantURL("https://merchant-site.example");
                        checkRequest.setMerchantMCC(presenter.getMerchant().getMcc());
                        checkRequest.setMerchantReferenceCode(transactionResponse.getDataMap().getOrderId());
                        checkRequest.setCustomerFirstName(transactionRequest.getCustomer().getFirstName());
                        checkRequest.setCustomerLastName(transactionRequest.getCustomer().getLastName());
                        checkRequest.setCustomerEmail(transactionRequest.getCustomer().getEmail());
                        checkRequest.setCardNumber(transactionRequest.getCard().getCardNumber());
                        // Expiration and amount become strings by concatenation; for example an
                        // amount of 25.0 becomes "25.0".
                        checkRequest.setCardExpirationYear(""+transactionRequest.getCard().getExpirationYear());
                        checkRequest.setCardExpirationMonth(""+transactionRequest.getCard().getExpirationMonth());
                        checkRequest.setCardType(transactionResponse.getDataMap().getCardType());
                        checkRequest.setOrderCurrency(presenter.getMerchant().getCurrency());
                        checkRequest.setOrderAmount(""+VisaNetParameters.getAmount(context));
                        checkRequest.setExternalReferenceCode(transactionResponse.getDataMap().getTransactionToken());

                        /** CHECK **/
                        presenter.actionCardinalCheck(checkRequest, transactionRequest, transactionResponse);

                    }
                });
            }

            @Override
            public void onValidated(ValidateResponse validateResponse, String s) {

                Log.i(TAG, "init onValidated: "+validateResponse.getActionCode());
                Log.i(TAG, "init onValidated: "+validateResponse.getErrorDescription());
                Log.i(TAG, "init onValidated: "+s);
            }
        });

    }

    @Override
    public void onCardinalCheck(
            CheckResponse checkResponse,
            TransactionRequest transactionRequest,
            TransactionResponse transactionResponse) {

        Log.i(TAG, "Decision => " + checkResponse.getDecision());
        Log.i(TAG, "ReasonCode => " + checkResponse.getReasonCode());

        // Only reason code 475 starts a challenge; code 100 and every other code go straight to
        // the card-token query.
        if(checkResponse.getReasonCode() == 475) {
            // continue the authentication session; the result arrives in the CardinalValidateReceiver

            String acsUrl = checkResponse.getData().getPayerAuthEnrollReplyAcsURL();
            String pareq = checkResponse.getData().getPayerAuthEnrollReplyPaReq();
            // Declared final so the anonymous receiver below can use it for the validate request.
            final String transactionId = checkResponse.getData().getPayerAuthEnrollReplyAuthenticationTransactionID();

            presenter.getCardinal().cca_continue(transactionId, pareq, VisaNetTokenizationActivity.this, new CardinalValidateReceiver() {
                @Override
                public void onValidated(Context context, ValidateResponse validateResponse, String s) {
                    // SUCCESS, NOACTION, FAILURE and ERROR all go to server validation. CANCEL and
                    // unknown codes do nothing, so the screen stays open with no result set.
                    switch (validateResponse.getActionCode()) {
                        case SUCCESS:
                        case NOACTION:
                        case FAILURE:
                        case ERROR:
                            // every outcome except cancel is validated with the server
                            ValidateRequest validateRequest = new ValidateRequest();
                            // Inside the receiver, context is the callback's parameter, not the
                            // activity field.
                            validateRequest.setMerchantId(VisaNetParameters.getMerchantId(context));
                            validateRequest.setMerchantReferenceCode(transactionResponse.getDataMap().getOrderId());
                            validateRequest.setCardNumber(transactionRequest.getCard().getCardNumber());
                            validateRequest.setCardExpirationYear(""+transactionRequest.getCard().getExpirationYear());
                            validateRequest.setCardExpirationMonth(""+transactionRequest.getCard().getExpirationMonth());
                            validateRequest.setCardType(transactionResponse.getDataMap().getCardType());
                            validateRequest.setOrderCurrency(presenter.getMerchant().getCurrency());
                            validateRequest.setOrderAmount(""+VisaNetParameters.getAmount(context));
                            validateRequest.setTransactionId(transactionId);
                            validateRequest.setExternalReferenceCode(transactionResponse.getDataMap().getTransactionToken());

                            /** VALIDATION **/
                            presenter.actionCardinalValidate(validateRequest, transactionRequest, transactionResponse, transactionId);

                            break;
                        case CANCEL:
                            break;
                        default:
                            VisaNetLog.log("undefined");
                            break;
                    }
                }
            });
        } else if(checkResponse.getReasonCode() == 100) {
            // Successful authentication
            Log.i(TAG, "Successful authentication. Authorize on next step");
            // getAntifraud comes from the base activity and is only logged here.
            Log.i(TAG, "onCreateTransactionSuccess: "+getAntifraud().toString());
            presenter.actionQueryCardToken(transactionResponse);
        } else {
            presenter.actionQueryCardToken(transactionResponse);
        }

    }

    /**
     * Whatever the validate response says, the flow ends with the card-token query, and that query
     * decides success.
     */
    @Override
    public void onCardinalValidate(
            lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse validateResponse,
            TransactionRequest transactionRequest,
            TransactionResponse transactionResponse,
            String transactionId) {

        presenter.actionQueryCardToken(transactionResponse);

    }

    /**
     * While the add-card button is visible, an error is turned into a switch to the new-card form
     * and the message is dropped. Otherwise the screen finishes with RESULT_CANCELED and the
     * message under "keyError".
     */
    @Override
    public void onError(String message) {

        if (addCard.isShown()) {

            addCard.performClick();

        } else {
            VisaNetParameters.clear(context);
            Intent data = new Intent();
            data.putExtra("keyError", message);
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        }

    }

    @Override
    public void onGetJWTSuccess() {

        // The session token request is built from the stored parameters by getSessionTokenRequest
        // below.
        presenter.actionGetSessionToken(getSessionTokenRequest());

    }

    @Override
    public void onActivityViewMerchant(Merchant merchant, Object custom) {

        configurationViewMerchant(merchant, VisaNetUtil.instanceOfVisaNetViewAuthorizationCustom(custom));

    }

    /**
     * Sends the stored channel and amount with a recurrence maximum of 0.0, plus antifraud data
     * holding the device IP, the merchant-defined data and an empty billing address.
     */
    @Override
    protected SessionTokenRequest getSessionTokenRequest() {

        SessionTokenRequest sessionTokenRequest = new SessionTokenRequest();
        sessionTokenRequest.setChannel(VisaNetParameters.getChannel(context));
        sessionTokenRequest.setAmount(VisaNetParameters.getAmount(context));
        sessionTokenRequest.setRecurrenceMaxAmount(0.0);

        Antifraud antifraud = new Antifraud();
        antifraud.setClientIp(VisaNetUIHelper.getIPAddress());

        if (VisaNetParameters.getMdds(getContext()) != null) {
            // Each key gets the "MDD" prefix, so key "4" becomes "MDD4"; the values are copied
            // unchanged.
            final HashMap mddMap = new HashMap<>();
            for (Map.Entry<String, String> entry : VisaNetParameters.getMdds(getContext()).entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                mddMap.put("MDD" + key, value);
            }
            antifraud.setMerchantDefineData(mddMap);
        }

        // City and country are always sent as empty strings.
        Address address = new Address();
        address.setCity("");
        address.setCountry("");
        antifraud.setBillingAddress(address);

        sessionTokenRequest.setAntifraud(antifraud);

        return sessionTokenRequest;
    }

    /**
     * Returns the text of the first shown CVV field, checking main, then saved 1, 2 and 3; if none
     * is shown, for example a CALLCENTER channel on the new-card form, it returns "".
     */
    private String getCVVData() {
        String cvv = "";

        if (cvvInput.isShown()) {
            cvv = !cvvInput.isShown() ? "" : cvvInput.getText().toString();
        } else if (cvvInput1.isShown()) {
            cvv = !cvvInput1.isShown() ? "" : cvvInput1.getText().toString();
        } else if (cvvInput2.isShown()) {
            cvv = !cvvInput2.isShown() ? "" : cvvInput2.getText().toString();
        } else if (cvvInput3.isShown()) {
            cvv = !cvvInput3.isShown() ? "" : cvvInput3.getText().toString();
        }

        return cvv;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending work, so no callback touches this activity after it is
        // destroyed.
        presenter.cancel();
    }

    /**
     * Replaces every input filter on the field with this single length filter, so any other filter
     * on it is removed.
     */
    private void setMaxLengthInput(AppCompatEditText editText, int length) {
        InputFilter.LengthFilter FilterArray = new InputFilter.LengthFilter(length);
        editText.setFilters(new InputFilter[] {FilterArray});
    }

    /**
     * Replaces the key listener, so only the characters in the given string resource can be typed.
     */
    private void setKeyDigits(AppCompatEditText editText, String globalDigits) {
        DigitsKeyListener dkl = DigitsKeyListener.getInstance(globalDigits);
        editText.setKeyListener(dkl);
    }

}
