/*
 * Setter-only holder; Antifraud and OrderTransaction both use it for the billing address, and
 * nothing here reads it back.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Billing address sent with the session token and the order.
 */
public class Address {

    private String city;
    private String country;

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
