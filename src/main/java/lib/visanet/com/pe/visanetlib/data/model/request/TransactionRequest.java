/*
 * Setter-only except for card and customer, whose getters let code read back the objects it put
 * in; channel, merchant, client address, order, alias and callback cannot be read through this
 * class.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.Alias;
import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.Customer;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;

/**
 * Body of the transaction validation call; the card and customer are read back for 3-D Secure.
 */
public class TransactionRequest {

    private String channel;
    private String merchantId;
    private String clientIp;
    private TransactionData data;
    private OrderTransaction order;
    private Alias alias;
    private CardTransaction card;
    private Customer customer;
    private String callbackUrl;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setData(TransactionData data) {
        this.data = data;
    }

    public void setOrder(OrderTransaction order) {
        this.order = order;
    }

    public void setAlias(Alias alias) {
        this.alias = alias;
    }

    /**
     * Returns the stored CardTransaction itself, not a copy, so changes made through it alter this
     * request; null until setCard runs.
     */
    public CardTransaction getCard() {
        return card;
    }

    public void setCard(CardTransaction card) {
        this.card = card;
    }

    /**
     * Same object given to setCustomer, or null; its phone number has no getter.
     */
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
