/*
 * Groups header, order, token and card blocks; with no accessors, only reflection reaches them.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

/**
 * Tokenized card as the gateway returns it; handed to the caller as JSON (card, order, token).
 */
public class TransactionTokenResponse {

    private Header header;
    private Order order;
    private Token token;
    private Card card;
}
