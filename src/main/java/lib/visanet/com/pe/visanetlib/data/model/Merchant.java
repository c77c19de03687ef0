/*
 * Carries a merchant's configuration between Android components as a Parcelable, with a Parcel
 * constructor and writeToParcel that must handle the same fields in the same order. Nullable
 * Boolean flags cannot be written directly, so each one passes through a caseX helper and caseOne,
 * which encode null as byte 0, true as 1 and false as 2; evaluate decodes them on the way back.
 * merchantDefinedData has no parcel step on either side, so a rebuilt copy holds null there. Only
 * name and commerceLogo have setters; every other field is set only by reading a Parcel.
 */
package lib.visanet.com.pe.visanetlib.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Merchant implements Parcelable {
    private String ruc;
    private String merchantGroupId;
    private String name;
    private Boolean active;
    private String email;
    private String phone;
    private Boolean tokenizationEnabled;
    /**
     * Starts as FALSE for objects built with the no-arg constructor; a FALSE value is written as
     * byte 2 and read back as false, so it survives a parcel round trip.
     */
    private Boolean recurrencyEnabled = Boolean.FALSE;
    private Boolean showFirstNameLastNameEnabled;
    private Boolean installments;
    private String payButtonEs;
    private String payButtonEn;
    private String subscribeButtonEs;
    private String subscribeButtonEn;
    private Boolean verifiedByVisaEnabled;
    private String commerceLogo;
    private String commerceCode;
    private String mcc;
    private Boolean multimarca;
    private Boolean qrEnabled;
    private Boolean onTokenBase64;
    private MerchantDefineData merchantDefinedData;
    /**
     * Written with writeStringArray and read with createStringArray, the last step on both sides.
     */
    private String[] brands;
    private String currency;

    public Merchant() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * any reordering or insertion on one side alone shifts every later value. Note that currency
     * is read right after installments, not where it is declared.
     */
    protected Merchant(Parcel in) {
        ruc = in.readString();
        merchantGroupId = in.readString();
        name = in.readString();
        active = evaluate(in.readByte());
        email = in.readString();
        phone = in.readString();
        tokenizationEnabled = evaluate(in.readByte());
        recurrencyEnabled = evaluate(in.readByte());
        showFirstNameLastNameEnabled = evaluate(in.readByte());
        installments = evaluate(in.readByte());
        currency = in.readString();
        payButtonEs = in.readString();
        payButtonEn = in.readString();
        subscribeButtonEs = in.readString();
        subscribeButtonEn = in.readString();
        verifiedByVisaEnabled = evaluate(in.readByte());
        commerceLogo = in.readString();
        commerceCode = in.readString();
        mcc = in.readString();
        multimarca = evaluate(in.readByte());
        qrEnabled = evaluate(in.readByte());
        onTokenBase64 = evaluate(in.readByte());
        brands = in.createStringArray();
    }

    /**
     * Inverse of the caseX helpers: 0 gives null, 1 gives true, and any other byte, which the
     * writer only produces as 2, gives false.
     */
    private Boolean evaluate(byte b) {
        return b == 0 ? null : b == 1 ? true : false;
    }

    public String getRuc() {
        return ruc;
    }

    public String getMerchantGroupId() {
        return merchantGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActive() {
        return active;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public Boolean getTokenizationEnabled() {
        return tokenizationEnabled;
    }

    public Boolean getRecurrencyEnabled() {
        return recurrencyEnabled;
    }

    public Boolean getShowFirstNameLastNameEnabled() {
        return showFirstNameLastNameEnabled;
    }

    public Boolean getInstallments() {
        return installments;
    }

    public String getPayButtonEs() {
        return payButtonEs;
    }

    public String getPayButtonEn() {
        return payButtonEn;
    }

    public String getSubscribeButtonEs() {
        return subscribeButtonEs;
    }

    public String getSubscribeButtonEn() {
        return subscribeButtonEn;
    }

    public Boolean getVerifiedByVisaEnabled() {
        return verifiedByVisaEnabled;
    }

    public String getCommerceLogo() {
        return commerceLogo;
    }

    public void setCommerceLogo(String commerceLogo) {
        this.commerceLogo = commerceLogo;
    }

    public String getCommerceCode() {
        return commerceCode;
    }

    public String getMcc() {
        return mcc;
    }

    public Boolean getMultimarca() {
        return multimarca;
    }

    public Boolean getQrEnabled() {
        return qrEnabled;
    }

    public Boolean getOnTokenBase64() {
        return onTokenBase64;
    }

    public MerchantDefineData getMerchantDefinedData() {
        return merchantDefinedData;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Maps "PEN" to "S/" and "USD" to "$"; any other code, such as "EUR", gives "". A null
     * currency throws NullPointerException, because equals is called on the field itself.
     */
    public String getCurrencySymbol() {
        return this.currency.equals("PEN") ? "S/" : this.currency.equals("USD") ? "$" : "";
    }

    public String[] getBrands() {
        return brands;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ruc);
        dest.writeString(this.merchantGroupId);
        dest.writeString(name);
        dest.writeByte(caseActive());
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeByte(caseTokenizationEnabled());
        dest.writeByte(caseRecurrencyEnabled());
        dest.writeByte(caseShowFirstNameLastNameEnabled());
        dest.writeByte(caseInstallments());
        dest.writeString(currency);
        dest.writeString(payButtonEs);
        dest.writeString(payButtonEn);
        dest.writeString(subscribeButtonEs);
        dest.writeString(subscribeButtonEn);
        dest.writeByte(caseVerifiedByVisaEnabled());
        dest.writeString(commerceLogo);
        dest.writeString(commerceCode);
        dest.writeString(mcc);
        dest.writeByte(caseMultimarca());
        dest.writeByte(caseQrEnabled());
        dest.writeByte(caseOnTokenBase64());
        dest.writeStringArray(brands);
    }

    /**
     * Uses 0 for null because a plain byte has no null; a non-null value is passed to caseOne,
     * which yields 1 or 2, and the result is narrowed to byte.
     */
    private byte caseActive() {
        return (byte)(active != null ? caseOne(active) : 0);
    }

    private byte caseTokenizationEnabled() {
        return (byte)(tokenizationEnabled != null ? caseOne(tokenizationEnabled) : 0);
    }

    private byte caseRecurrencyEnabled() {
        return (byte)(recurrencyEnabled != null ? caseOne(recurrencyEnabled) : 0);
    }

    private byte caseShowFirstNameLastNameEnabled() {
        return (byte)(showFirstNameLastNameEnabled != null ? caseOne(showFirstNameLastNameEnabled) : 0);
    }

    private byte caseInstallments() {
        return (byte)(installments != null ? caseOne(installments) : 0);
    }

    private byte caseVerifiedByVisaEnabled() {
        return (byte)(verifiedByVisaEnabled != null ? caseOne(verifiedByVisaEnabled) : 0);
    }

    private byte caseMultimarca() {
        return (byte)(multimarca != null ? caseOne(multimarca) : 0);
    }

    private byte caseQrEnabled() {
        return (byte)(qrEnabled != null ? caseOne(qrEnabled) : 0);
    }

    private byte caseOnTokenBase64() {
        return (byte)(onTokenBase64 != null ? caseOne(onTokenBase64) : 0);
    }

    /**
     * Gives 1 for true and 2 for false, leaving 0 free to mean null; for example, qrEnabled =
     * Boolean.FALSE is written as 2 and evaluate turns 2 back into false.
     */
    private int caseOne(boolean value) { return value ? 1 : 2; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild Merchant objects from a Parcel through the protected
     * constructor, and to allocate typed arrays of them.
     */
    public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel in) {
            return new Merchant(in);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };
}
