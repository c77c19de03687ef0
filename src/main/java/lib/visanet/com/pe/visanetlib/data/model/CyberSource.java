/*
 * Holds fraud-prevention data for a payment as plain string fields grouped by prefix (billing,
 * bank, travel, fund transfer, invoice, shipping), plus a merchant-defined map and an item list.
 * Callers fill it through one-argument setters that store the value as given, with no validation
 * and with null accepted. Only one field has a getter. toString lists every string field and the
 * map by name, but not the items.
 */
package lib.visanet.com.pe.visanetlib.data.model;

import java.util.ArrayList;
import java.util.HashMap;

public class CyberSource {

    // Fraud prevention parameters
    private String deviceFingerprintId;
    /**
     * Billing fields; each keeps the caller's string and is printed by toString under the same
     * name.
     */
    private String billTo_city;
    private String billTo_street1;
    private String billTo_country;
    private String billTo_postalCode;
    private String billTo_state;
    private String billTo_customerID;
    private String billTo_customerPassword;
    private String billTo_dateOfBirth;
    private String billTo_domainName;
    private String billTo_hostname;
    private String billTo_httpBrowserCookiesAccepted;
    private String billTo_httpBrowserEmail;
    private String billTo_httpBrowserType;
    private String billTo_ipNetworkAddress;
    private String billTo_personalID;
    private String billTo_phoneNumber;
    private String billTo_street2;
    /**
     * Bank details of the payer, each set on its own through the matching setter.
     */
    private String bankInfo_address;
    private String bankInfo_bankCode;
    private String bankInfo_name;
    private String bankInfo_branchCode;
    private String bankInfo_city;
    private String bankInfo_country;
    private String bankInfo_swiftCode;
    /**
     * Travel data fields; toString prints them, and a field that was never set prints as null.
     */
    private String decisionManager_travelData_completeRoute;
    private String decisionManager_travelData_departureDateTime;
    private String decisionManager_travelData_journeyType;
    private String decisionManager_travelData_leg_destination;
    private String decisionManager_travelData_leg_origin;
    /**
     * Fund-transfer fields; as with the rest, an unset one stays null.
     */
    private String fundTransfer_accountName;
    private String fundTransfer_accountNumber;
    private String fundTransfer_bankCheckDigit;
    private String fundTransfer_iban;
    /**
     * The only field with a getter as well as a setter; its value is returned exactly as stored.
     */
    private String invoiceHeader_isGitt;
    /**
     * Shipping recipient and address fields, each kept as the string given.
     */
    private String shipTo_firstName;
    private String shipTo_lastName;
    private String shipTo_phoneNumber;
    private String shipTo_city;
    private String shipTo_country;
    private String shipTo_postalCode;
    private String shipTo_state;
    private String shipTo_street1;
    private String shipTo_street2;
    private String shipTo_shippingMethod;
    /**
     * Starts as an empty map, so toString prints {} when no data was set; setMerchantDefineData
     * replaces it outright rather than merging, so earlier entries are lost.
     */
    private HashMap<String, String> merchantDefineData = new HashMap<>();
    /**
     * Starts empty; setItems replaces the whole list, and toString leaves the items out of its
     * output.
     */
    private ArrayList<CyberSourceItem> items = new ArrayList<>();

    /**
     * Like every setter below, this is a plain assignment with no trimming, format check or null
     * guard, and a later call overwrites the earlier value.
     */
    public void setDeviceFingerprintId(String deviceFingerprintId) {
        this.deviceFingerprintId = deviceFingerprintId;
    }

    public void setBillTo_city(String billTo_city) {
        this.billTo_city = billTo_city;
    }

    public void setBillTo_street1(String billTo_street1) {
        this.billTo_street1 = billTo_street1;
    }

    public void setBillTo_country(String billTo_country) {
        this.billTo_country = billTo_country;
    }

    public void setBillTo_postalCode(String billTo_postalCode) {
        this.billTo_postalCode = billTo_postalCode;
    }

    public void setBillTo_state(String billTo_state) {
        this.billTo_state = billTo_state;
    }

    public void setBillTo_customerPassword(String billTo_customerPassword) {
        this.billTo_customerPassword = billTo_customerPassword;
    }

    public void setBillTo_dateOfBirth(String billTo_dateOfBirth) {
        this.billTo_dateOfBirth = billTo_dateOfBirth;
    }

    public void setBillTo_domainName(String billTo_domainName) {
        this.billTo_domainName = billTo_domainName;
    }

    public void setBillTo_hostname(String billTo_hostname) {
        this.billTo_hostname = billTo_hostname;
    }

    /**
     * Takes a String rather than a boolean, so the caller decides the text form that is stored and
     * printed.
     */
    public void setBillTo_httpBrowserCookiesAccepted(String billTo_httpBrowserCookiesAccepted) {
        this.billTo_httpBrowserCookiesAccepted = billTo_httpBrowserCookiesAccepted;
    }

    public void setBillTo_httpBrowserEmail(String billTo_httpBrowserEmail) {
        this.billTo_httpBrowserEmail = billTo_httpBrowserEmail;
    }

    public void setBillTo_httpBrowserType(String billTo_httpBrowserType) {
        this.billTo_httpBrowserType = billTo_httpBrowserType;
    }

    /**
     * Stored verbatim; no address format is checked here.
     */
    public void setBillTo_ipNetworkAddress(String billTo_ipNetworkAddress) {
        this.billTo_ipNetworkAddress = billTo_ipNetworkAddress;
    }

    public void setBillTo_personalID(String billTo_personalID) {
        this.billTo_personalID = billTo_personalID;
    }

    public void setBillTo_phoneNumber(String billTo_phoneNumber) {
        this.billTo_phoneNumber = billTo_phoneNumber;
    }

    public void setBillTo_street2(String billTo_street2) {
        this.billTo_street2 = billTo_street2;
    }

    /**
     * Bank setters share one pattern: the value replaces any earlier one for that field.
     */
    public void setBankInfo_address(String bankInfo_address) {
        this.bankInfo_address = bankInfo_address;
    }

    public void setBankInfo_bankCode(String bankInfo_bankCode) {
        this.bankInfo_bankCode = bankInfo_bankCode;
    }

    public void setBankInfo_name(String bankInfo_name) {
        this.bankInfo_name = bankInfo_name;
    }

    public void setBankInfo_branchCode(String bankInfo_branchCode) {
        this.bankInfo_branchCode = bankInfo_branchCode;
    }

    public void setBankInfo_city(String bankInfo_city) {
        this.bankInfo_city = bankInfo_city;
    }

    public void setBankInfo_country(String bankInfo_country) {
        this.bankInfo_country = bankInfo_country;
    }

    public void setBankInfo_swiftCode(String bankInfo_swiftCode) {
        this.bankInfo_swiftCode = bankInfo_swiftCode;
    }

    public void setFundTransfer_iban(String fundTransfer_iban) {
        this.fundTransfer_iban = fundTransfer_iban;
    }

    /**
     * Returns null until setInvoiceHeader_isGitt has stored a value.
     */
    public String getInvoiceHeader_isGitt() {
        return invoiceHeader_isGitt;
    }

    public void setInvoiceHeader_isGitt(String invoiceHeader_isGitt) {
        this.invoiceHeader_isGitt = invoiceHeader_isGitt;
    }

    /**
     * Shipping setters follow the same overwrite-on-each-call rule as the billing ones.
     */
    public void setShipTo_firstName(String shipTo_firstName) {
        this.shipTo_firstName = shipTo_firstName;
    }

    public void setShipTo_lastName(String shipTo_lastName) {
        this.shipTo_lastName = shipTo_lastName;
    }

    public void setShipTo_phoneNumber(String shipTo_phoneNumber) {
        this.shipTo_phoneNumber = shipTo_phoneNumber;
    }

    public void setShipTo_city(String shipTo_city) {
        this.shipTo_city = shipTo_city;
    }

    public void setShipTo_country(String shipTo_country) {
        this.shipTo_country = shipTo_country;
    }

    public void setShipTo_postalCode(String shipTo_postalCode) {
        this.shipTo_postalCode = shipTo_postalCode;
    }

    public void setShipTo_state(String shipTo_state) {
        this.shipTo_state = shipTo_state;
    }

    public void setShipTo_street1(String shipTo_street1) {
        this.shipTo_street1 = shipTo_street1;
    }

    public void setShipTo_street2(String shipTo_street2) {
        this.shipTo_street2 = shipTo_street2;
    }

    public void setShipTo_shippingMethod(String shipTo_shippingMethod) {
        this.shipTo_shippingMethod = shipTo_shippingMethod;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map show in this
     * object; passing null makes toString print merchantDefineData=null.
     */
    public void setMerchantDefineData(HashMap<String, String> merchantDefineData) {
        this.merchantDefineData = merchantDefineData;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so changes to the list afterwards
     * are visible through this object.
     */
    public void setItems(ArrayList<CyberSourceItem> items) {
        this.items = items;
    }

    /**
     * Builds one line of name='value' pairs. Strings are wrapped in single quotes and null ones
     * print as 'null', while the map prints through HashMap.toString without quotes. For example,
     * with only billTo_city set to Lima, the output begins CyberSource{deviceFingerprintId='null',
     * billTo_city='Lima', and ends with merchantDefineData={}}.
     */
    @Override
    public String toString() {
        // Concatenation order follows field declaration order, so a new field added to the class
        // also needs its own pair here to appear in the output.
        return "CyberSource{" +
                "deviceFingerprintId='" + deviceFingerprintId + '\'' +
                ", billTo_city='" + billTo_city + '\'' +
                ", billTo_street1='" + billTo_street1 + '\'' +
                ", billTo_country='" + billTo_country + '\'' +
                ", billTo_postalCode='" + billTo_postalCode + '\'' +
                ", billTo_state='" + billTo_state + '\'' +
                ", billTo_customerID='" + billTo_customerID + '\'' +
                ", billTo_customerPassword='" + billTo_customerPassword + '\'' +
                ", billTo_dateOfBirth='" + billTo_dateOfBirth + '\'' +
                ", billTo_domainName='" + billTo_domainName + '\'' +
                ", billTo_hostname='" + billTo_hostname + '\'' +
                ", billTo_httpBrowserCookiesAccepted='" + billTo_httpBrowserCookiesAccepted + '\'' +
                ", billTo_httpBrowserEmail='" + billTo_httpBrowserEmail + '\'' +
                ", billTo_httpBrowserType='" + billTo_httpBrowserType + '\'' +
                ", billTo_ipNetworkAddress='" + billTo_ipNetworkAddress + '\'' +
                ", billTo_personalID='" + billTo_personalID + '\'' +
                ", billTo_phoneNumber='" + billTo_phoneNumber + '\'' +
                ", billTo_street2='" + billTo_street2 + '\'' +
                ", bankInfo_address='" + bankInfo_address + '\'' +
                ", bankInfo_bankCode='" + bankInfo_bankCode + '\'' +
                ", bankInfo_name='" + bankInfo_name + '\'' +
                ", bankInfo_branchCode='" + bankInfo_branchCode + '\'' +
                ", bankInfo_city='" + bankInfo_city + '\'' +
                ", bankInfo_country='" + bankInfo_country + '\'' +
                ", bankInfo_swiftCode='" + bankInfo_swiftCode + '\'' +
                ", decisionManager_travelData_completeRoute='" + decisionManager_travelData_completeRoute + '\'' +
                ", decisionManager_travelData_departureDateTime='" + decisionManager_travelData_departureDateTime + '\'' +
                ", decisionManager_travelData_journeyType='" + decisionManager_travelData_journeyType + '\'' +
                ", decisionManager_travelData_leg_destination='" + decisionManager_travelData_leg_destination + '\'' +
                ", decisionManager_travelData_leg_origin='" + decisionManager_travelData_leg_origin + '\'' +
                ", fundTransfer_accountName='" + fundTransfer_accountName + '\'' +
                ", fundTransfer_accountNumber='" + fundTransfer_accountNumber + '\'' +
                ", fundTransfer_bankCheckDigit='" + fundTransfer_bankCheckDigit + '\'' +
                ", fundTransfer_iban='" + fundTransfer_iban + '\'' +
                ", invoiceHeader_isGitt='" + invoiceHeader_isGitt + '\'' +
                ", shipTo_firstName='" + shipTo_firstName + '\'' +
                ", shipTo_lastName='" + shipTo_lastName + '\'' +
                ", shipTo_phoneNumber='" + shipTo_phoneNumber + '\'' +
                ", shipTo_city='" + shipTo_city + '\'' +
                ", shipTo_country='" + shipTo_country + '\'' +
                ", shipTo_postalCode='" + shipTo_postalCode + '\'' +
                ", shipTo_state='" + shipTo_state + '\'' +
                ", shipTo_street1='" + shipTo_street1 + '\'' +
                ", shipTo_street2='" + shipTo_street2 + '\'' +
                ", shipTo_shippingMethod='" + shipTo_shippingMethod + '\'' +
                ", merchantDefineData=" + merchantDefineData +
                '}';
    }

}
