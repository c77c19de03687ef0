/*
 * Holds a token id, an expiration number, two boolean flags and a nested DataMap, each with a
 * plain setter and getter.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

@SuppressWarnings("unused")
public class TransactionResponse {

    private String tokenId;
    /**
     * A long that defaults to 0 when unset; this class attaches no unit to it.
     */
    private long expiration;
    private boolean redirectToVbV;
    private boolean mpi;
    /**
     * May be null; toString then prints dataMap=null, and otherwise it uses DataMap's own
     * toString.
     */
    private DataMap dataMap;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public boolean isRedirectToVbV() {
        return redirectToVbV;
    }

    public void setRedirectToVbV(boolean redirectToVbV) {
        this.redirectToVbV = redirectToVbV;
    }

    public boolean isMpi() {
        return mpi;
    }

    public void setMpi(boolean mpi) {
        this.mpi = mpi;
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public void setDataMap(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public String toString() {
        return "TransactionResponse{" +
                "tokenId='" + tokenId + '\'' +
                ", expiration=" + expiration +
                ", redirectToVbV=" + redirectToVbV +
                ", mpi=" + mpi +
                ", dataMap=" + dataMap +
                '}';
    }
}
