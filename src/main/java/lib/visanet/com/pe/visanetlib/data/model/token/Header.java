/*
 * Plain mutable holder for a transaction's date, a millis value and a UUID string. Setters store
 * values with no checks, and toString renders all three as quoted name-value pairs.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

public class Header {
    /**
     * Stored as a long and 0 until set, while millis is an int that also starts at 0 and the UUID
     * starts as null.
     */
    private long ecoreTransactionDate;
    private int millis;
    private String ecoreTransactionUUID;

    public void setEcoreTransactionDate(long ecoreTransactionDate){
        this.ecoreTransactionDate = ecoreTransactionDate;
    }

    public long getEcoreTransactionDate(){
        return ecoreTransactionDate;
    }

    public void setMillis(int millis){
        this.millis = millis;
    }

    public int getMillis(){
        return millis;
    }

    public void setEcoreTransactionUUID(String ecoreTransactionUUID){
        this.ecoreTransactionUUID = ecoreTransactionUUID;
    }

    public String getEcoreTransactionUUID(){
        return ecoreTransactionUUID;
    }

    @Override
    public String toString(){
        return "Header{" +
                "ecoreTransactionDate = '" + ecoreTransactionDate + '\'' +
                ",millis = '" + millis + '\'' +
                ",ecoreTransactionUUID = '" + ecoreTransactionUUID + '\'' +
                "}";
    }
}
