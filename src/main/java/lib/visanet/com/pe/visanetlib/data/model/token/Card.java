/*
 * Expiry is text here, not ints as in CardTransaction; with no accessors, only reflection reaches
 * the fields.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

/**
 * Card block of a tokenization answer, read by the caller from the JSON result.
 */
public class Card {

    private String cardNumber;
    private String brand;
    private String expirationMonth;
    private String expirationYear;
}
