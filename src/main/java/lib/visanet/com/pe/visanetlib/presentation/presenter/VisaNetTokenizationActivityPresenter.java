/*
 * Drives a card payment screen. It builds a transaction request either from form input or from a
 * stored card, sends it through one of several REST API objects created in the constructor, and
 * passes each parsed result or error message to a View callback. Every network callback hides the
 * progress indicator before it reports. The host sets amount, merchant and custom before calling
 * actionCreateTransaction or customView. The transaction request and response that come back are
 * passed on through the Cardinal init, check and validate steps so the view can continue the same
 * payment.
 */
package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.Context;
import android.content.res.Configuration;

import com.cardinalcommerce.cardinalmobilesdk.Cardinal;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalRenderType;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalUiType;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.shared.userinterfaces.UiCustomization;

import java.util.Locale;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Alias;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.Customer;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionData;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.MpiInitResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetAuthorizationAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateTransactionAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiCheckAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiValidateAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryCardTokenAPI;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetAuthorizationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateSessionTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateTransactionRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetMpiCheckRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetMpiValidateRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetQueryCardTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;

import org.json.JSONArray;

/**
 * Holds the per-screen payment state and routes each asynchronous API result back to the single
 * View it was built with.
 */
public class VisaNetTokenizationActivityPresenter {

	/**
	 * Each API object is created once in the constructor with the view's context and reused for
	 * every call of that kind.
	 */
	private VisaNetCreateSessionTokenAPI visaNetCreateSessionTokenAPI;
	private VisaNetCreateTransactionAPI visaNetCreateTransactionAPI;
	private VisaNetAuthorizationAPI visaNetAuthorizationAPI;
	private VisaNetQueryCardTokenAPI visaNetQueryCardTokenAPI;
	private VisaNetMpiCheckAPI visaNetMpiCheckAPI;
	private VisaNetMpiValidateAPI visaNetMpiValidateAPI;
	private Merchant merchant;
	private VisaNetViewAuthorizationCustom custom;
	/**
	 * Read by validateAmount and copied into the order when a transaction is created; zero until
	 * setAmount is called.
	 */
	double amount;
	/**
	 * Null until initCardinal or setCardinal runs; the presenter stores it but uses it only for
	 * configuration.
	 */
	Cardinal cardinal;
	View mView;
	Context context;


	/**
	 * Must run after the constructor, because the endpoint lookup needs the context field. The
	 * environment stays STAGING unless the stored endpoint contains "apiprod". For example, a
	 * production endpoint URL with that substring selects PRODUCTION.
	 */
	public void initCardinal(View view){
		cardinal = Cardinal.getInstance();
		CardinalConfigurationParameters cardinalConfigurationParameters = new CardinalConfigurationParameters();
        CardinalEnvironment environment = CardinalEnvironment.STAGING;

        String endpoint = VisaNetParameters.getEndpoint(context);

        if (endpoint.contains("apiprod")){
            environment = CardinalEnvironment.PRODUCTION;
        }

        cardinalConfigurationParameters.setEnvironment(environment);
        cardinalConfigurationParameters.setRequestTimeout(8000);

        // Offers the SDK all five challenge render types listed here, so any of them can be shown.
        JSONArray rType = new JSONArray();
        rType.put(CardinalRenderType.OTP);
        rType.put(CardinalRenderType.SINGLE_SELECT);
        rType.put(CardinalRenderType.MULTI_SELECT);
        rType.put(CardinalRenderType.OOB);
        rType.put(CardinalRenderType.HTML);

        cardinalConfigurationParameters.setRenderType(rType);
        cardinalConfigurationParameters.setUiType(CardinalUiType.BOTH);
        // A default UiCustomization with no overrides, so the SDK uses its own look.
        UiCustomization yourUiCustomization = new UiCustomization();
        cardinalConfigurationParameters.setUICustomization(yourUiCustomization);
        cardinal.configure(view.getContext(), cardinalConfigurationParameters);
	}

	/**
	 * The view must be non-null: its context becomes the context shared by all API implementations
	 * and by later parameter and storage lookups.
	 */
	public VisaNetTokenizationActivityPresenter(View view) {
		this.mView = view;
		this.context = mView.getContext();
		this.visaNetAuthorizationAPI = new VisaNetAuthorizationRestImpl(context);
		this.visaNetCreateTransactionAPI = new VisaNetCreateTransactionRestImpl(context);
		this.visaNetCreateSessionTokenAPI = new VisaNetCreateSessionTokenRestImpl(context);
		this.visaNetQueryCardTokenAPI = new VisaNetQueryCardTokenRestImpl(context);
		this.visaNetMpiCheckAPI = new VisaNetMpiCheckRestImpl(context);
		this.visaNetMpiValidateAPI = new VisaNetMpiValidateRestImpl(context);
	}

	public double getAmount() {
		return amount;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	/**
	 * Only reports the error through the view; it does not throw or block later calls, so the
	 * caller decides whether to go on. For example, 0.0 or -5.0 triggers the error, while 0.01
	 * passes silently.
	 */
	public void validateAmount() {
		if (amount <= 0) {
			mView.onError(mView.getContext().getString(R.string.visanet_validation_error_amount));
		}
	}

	public VisaNetViewAuthorizationCustom getCustom() {
		return custom;
	}

	public void setCustom(VisaNetViewAuthorizationCustom custom) {
		this.custom = custom;
	}

	public Cardinal getCardinal() {
		return cardinal;
	}

	public void setCardinal(Cardinal cardinal) {
		this.cardinal = cardinal;
	}

	/**
	 * Expects at least 12 positional params. Index 0 is a CardRetrieve, which is null for a new
	 * card; indices 1 to 11 are strings in the order read below. The merchant must be set before
	 * this call because its currency is copied into the order.
	 */
	public void actionCreateTransaction(final Object... params) {
		CardRetrieve cardRetrieve = VisaNetUtil.instanceOfCardRetrieve(params[0]);
		String cardNumber = VisaNetUtil.instanceOfString(params[1]);
		String cardExpiration = VisaNetUtil.instanceOfString(params[2]);
		String cardCVV = VisaNetUtil.instanceOfString(params[3]);
		String firstName = VisaNetUtil.instanceOfString(params[4]);
		String lastName = VisaNetUtil.instanceOfString(params[5]);
		String email = VisaNetUtil.instanceOfString(params[6]);
		String deviceFingerPrintId = VisaNetUtil.instanceOfString(params[7]);
		String country = VisaNetUtil.instanceOfString(params[8]);
		String city = VisaNetUtil.instanceOfString(params[9]);
		String phone = VisaNetUtil.instanceOfString(params[10]);
		String cardName = VisaNetUtil.instanceOfString(params[11]);
		// Shown before the request is built; both response callbacks hide it again.
		mView.showProgressIndicator();

		final String ipAddress = VisaNetUIHelper.getIPAddress();
		final TransactionRequest request = new TransactionRequest();
		request.setChannel(VisaNetParameters.getChannel(context));
		request.setMerchantId(VisaNetParameters.getMerchantId(context));
		request.setClientIp(ipAddress);
		TransactionData transactionData = new TransactionData(cardName);
		request.setData(transactionData);

		OrderTransaction order = new OrderTransaction();
		// Purchase number, channel and merchant id come from stored parameters, not from the
		// arguments.
		order.setPurchaseNumber(VisaNetParameters.getCPurchaseNumber(context));
		order.setAmount(amount);
		order.setCurrency(merchant.getCurrency());

		Address address = new Address();
		// The accented name is matched case-insensitively and rewritten without the tilde, so
		// "españa" becomes "Espana". Every other country is sent exactly as given.
		if (country.equalsIgnoreCase("ESPAÑA")) {
			address.setCountry("Espana");
		} else {
			address.setCountry(country);
		}
		address.setCity(city);
		order.setBillingAddress(address);
		request.setOrder(order);

		// Saved-card path: the alias and card are both identified by the stored token id, the user
		// token comes from stored parameters, and the CVV entered now goes only on the card; the
		// alias carries an empty CVV.
		if (cardRetrieve != null) {
			Alias alias = new Alias();
			alias.setAliasId(cardRetrieve.getTokenId());
			alias.setAliasName(cardRetrieve.getAlias());
			alias.setUserToken(VisaNetParameters.getUserTokenId(context));
			alias.setCvv2("");
			alias.setRequestCVV2(cardRetrieve.isRequestCVV2());
			request.setAlias(alias);

			CardTransaction card = new CardTransaction();
			card.setTokenId(cardRetrieve.getTokenId());
			card.setAlias(cardRetrieve.getAlias());
			card.setCvv2(cardCVV);
			request.setCard(card);
		} else {
			Alias alias = new Alias();
			alias.setAliasId("");
			alias.setAliasName("");
			alias.setCvv2("");
			alias.setRequestCVV2(false);
			request.setAlias(alias);

			Customer customer = new Customer();
			customer.setFirstName(firstName);
			customer.setLastName(lastName);
			customer.setEmail(email);
			customer.setPhoneNumber(phone);
			request.setCustomer(customer);

			CardTransaction card = new CardTransaction();
			card.setTokenId("");
			// Strips formatting dashes, so "4111-1111-1111-1111" is sent as "4111111111111111".
			card.setCardNumber(cardNumber.replace("-", ""));
			card.setCvv2(cardCVV);
			// Expiration is expected as "MM/YY"
			if (!cardExpiration.equals("")) {
				// For "08/27", substring(0, 2) gives "08", parsed as month 8, and substring(3, 5)
				// gives "27", parsed as year 27. An empty string skips both, leaving the month and
				// year unset.
				card.setExpirationMonth(Integer.parseInt(cardExpiration.substring(0, 2)));
				card.setExpirationYear(Integer.parseInt(cardExpiration.substring(3, 5)));
			}
			card.setVerify(false);
			// In this path the card alias field carries the device fingerprint id.
			card.setAlias(deviceFingerPrintId);
			request.setCard(card);
		}
		// The same fixed callback URL is set on every transaction request.
		request.setCallbackUrl("https://callback.example/boton/");
		// The request is final so the success callback can hand it back to the view together with
		// the parsed TransactionResponse.
		visaNetCreateTransactionAPI.createTransaction(context, request, new NiubizObjectResponseHandler() {
			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onError(error.getMessage());
			}

			@Override
			public void onSuccess(Object data) {
				mView.hideProgressIndicator();
				mView.onCreateTransactionSuccess(request, VisaNetUtil.instanceOfTransactionResponse(data));
			}
		});

	}

	/**
	 * Reads the transaction token from the response's data map and queries the card token with it.
	 * It does not show the progress indicator itself but hides it when the query finishes.
	 */
	public void actionQueryCardToken(TransactionResponse transactionResponse) {
		String tokenId = transactionResponse.getDataMap().getTransactionToken();
		visaNetQueryCardTokenAPI.queryCardToken(context, tokenId, new NiubizObjectResponseHandler() {
			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onError(error.getMessage());
			}

			@Override
			public void onSuccess(Object data) {
				mView.hideProgressIndicator();
				mView.onQueryCardTokenSucess(VisaNetUtil.instanceOfTransactionTokenResponse(data));
			}
		});
	}

	/**
	 * On success the session key is saved to storage before the view is notified. Code run from
	 * onGetSessionTokenSuccess therefore already sees the new token.
	 */
	public void actionGetSessionToken(SessionTokenRequest sessionTokenRequest) {
		mView.showProgressIndicator();
		visaNetCreateSessionTokenAPI.createSessionToken(context, sessionTokenRequest, new NiubizObjectResponseHandler() {


			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onError(error.getMessage());
			}

			@Override
			public void onSuccess(Object data) {
				SessionTokenResponse sessionTokenResponse = VisaNetUtil.instanceOfSessionTokenResponse(data);
				mView.hideProgressIndicator();
				VisaNetStorage.saveSessionToken(mView.getContext(), sessionTokenResponse.getSessionKey());
				mView.onGetSessionTokenSuccess(sessionTokenResponse);
			}
		});
	}

	/**
	 * A null language falls back to DEFAULT. Only a language whose toString is "EN" selects
	 * English; every other value, DEFAULT included, selects Spanish. Both the JVM default locale
	 * and the context's resource configuration are changed.
	 */
	public void changeLanguage(VisaNetViewAuthorizationCustom.VisaNetLanguage visaNetLanguage) {
		VisaNetViewAuthorizationCustom.VisaNetLanguage language = VisaNetViewAuthorizationCustom.VisaNetLanguage.DEFAULT;
		if (visaNetLanguage != null) {
			language = visaNetLanguage;
		}
		Locale locale;
		switch (language.toString()) {
			case "EN": {
				locale = new Locale("en", "EN");
				Locale.setDefault(locale);
				break;
			}
			default: {
				locale = new Locale("es", "ES");
				Locale.setDefault(locale);
				break;
			}
		}

		// Updating the resources' configuration makes later getString calls on this context, such
		// as the validation message, use the chosen locale.
		Configuration configuration = mView.getContext().getResources().getConfiguration();
		configuration.locale = locale;
		mView.getContext().getResources().updateConfiguration(configuration,
				mView.getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Passes the current merchant and customization to the view; either may be null if its setter
	 * was never called.
	 */
	public void customView() {
		mView.onActivityViewMerchant(merchant, custom);
	}

	/**
	 * Delegates to the authorization API, which this presenter otherwise only creates.
	 */
	public void cancel() {
		visaNetAuthorizationAPI.cancel();
	}

	/**
	 * Makes no network call: it forwards straight to the view with a null MpiInitResponse, passing
	 * the transaction, device id and authentication order through.
	 */
	public void actionCardinalInit(TransactionRequest request, TransactionResponse transactionResponse, String deviceId, String authenticationOrder) {
		mView.onCardinalInit(null, request, transactionResponse, deviceId, authenticationOrder);
	}

	/**
	 * Runs the check request, then hands its parsed response to the view together with the
	 * unchanged transaction request and response, so the view can continue the flow.
	 */
	public void actionCardinalCheck(CheckRequest checkRequest, final TransactionRequest transactionRequest, final TransactionResponse transactionResponse) {
		visaNetMpiCheckAPI.mpiCheck(context, checkRequest, new NiubizObjectResponseHandler() {
			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onError(error.getMessage());
			}

			@Override
			public void onSuccess(Object data) {
				mView.hideProgressIndicator();
				mView.onCardinalCheck(VisaNetUtil.instanceOfCheckResponse(data), transactionRequest, transactionResponse);
			}
		});
	}

	/**
	 * Like actionCardinalCheck, but it also carries the authentication order through to
	 * onCardinalValidate.
	 */
	public void actionCardinalValidate(ValidateRequest validateRequest, final TransactionRequest transactionRequest, final TransactionResponse transactionResponse, final String authenticationOrder) {
		visaNetMpiValidateAPI.mpiValidate(context, validateRequest, new NiubizObjectResponseHandler() {
			@Override
			public void onError(VisaNetError error) {
				mView.hideProgressIndicator();
				mView.onError(error.getMessage());
			}

			@Override
			public void onSuccess(Object data) {
				mView.hideProgressIndicator();
				mView.onCardinalValidate(VisaNetUtil.instanceOfValidateResponse(data), transactionRequest, transactionResponse, authenticationOrder);
			}
		});
	}

	/**
	 * Callbacks specific to this presenter. The other calls made on mView, such as the progress
	 * indicator, onError, getContext, onGetSessionTokenSuccess and onActivityViewMerchant, come
	 * through VisaNetBaseView.
	 */
	public interface View extends VisaNetBaseView {
		void onCreateTransactionSuccess(TransactionRequest request, TransactionResponse transactionResponse);

		void onQueryCardTokenSucess(TransactionTokenResponse transactionTokenResponse);

		void onCardinalCheck(CheckResponse checkResponse, TransactionRequest request, TransactionResponse response);

		void onCardinalValidate(ValidateResponse validateResponse, TransactionRequest request, TransactionResponse transactionResponse, String authenticationOrder);

		void onCardinalInit(MpiInitResponse mpiInitResponse, TransactionRequest request, TransactionResponse response, String deviceId, String authenticationOrder);
	}

}
