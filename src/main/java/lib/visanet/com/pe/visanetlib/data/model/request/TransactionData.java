/*
 * Wraps a single onTokenBase64 string as a request payload, set through the constructor or setter
 * and shown by toString.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

public class TransactionData {
    private String onTokenBase64;

    public TransactionData(String onTokenBase64) {
        this.onTokenBase64 = onTokenBase64;
    }

    public String getOnTokenBase64() {
        return onTokenBase64;
    }

    public void setOnTokenBase64(String onTokenBase64) {
        this.onTokenBase64 = onTokenBase64;
    }

    @Override
    public String toString() {
        // A null value prints as onTokenBase64='null'.
        return "TransactionData{" +
                "onTokenBase64='" + onTokenBase64 + '\'' +
                '}';
    }
}
