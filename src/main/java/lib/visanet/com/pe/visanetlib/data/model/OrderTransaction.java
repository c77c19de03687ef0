/*
 * Setter-only order block; amount is a double that stays 0.0 when never set, and billingAddress
 * keeps the given Address by reference.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Order block of a transaction.
 */
public class OrderTransaction {

    private String purchaseNumber;
    private double amount;
    private String currency;
    private Address billingAddress;

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }
}
