/*
 * Holds a token with its hash, expiration, id and expiry strings and carries them between Android
 * components as a Parcelable. The only constructor reads a Parcel, so instances are built through
 * CREATOR, and the five strings must be read in the same order writeToParcel writes them.
 */
package lib.visanet.com.pe.visanetlib.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Tken implements Parcelable {


    private String token;
    private String hash;
    private String expiration;
    private String tokenId;
    private String expireOn;

    /**
     * Reads the five strings in the order written below; a swap on one side alone would silently
     * put, for example, the hash into token.
     */
    protected Tken(Parcel in) {
        token = in.readString();
        hash = in.readString();
        expiration = in.readString();
        tokenId = in.readString();
        expireOn = in.readString();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getExpireOn() {
        return expireOn;
    }

    public void setExpireOn(String expireOn) {
        this.expireOn = expireOn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence token, hash, expiration, tokenId, expireOn is the contract with the Parcel
        // constructor.
        dest.writeString(token);
        dest.writeString(hash);
        dest.writeString(expiration);
        dest.writeString(tokenId);
        dest.writeString(expireOn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework calls this to rebuild a Tken from a Parcel or to allocate a Tken array of the
     * given size.
     */
    public static final Creator<Tken> CREATOR = new Creator<Tken>() {
        @Override
        public Tken createFromParcel(Parcel in) {
            return new Tken(in);
        }

        @Override
        public Tken[] newArray(int size) {
            return new Tken[size];
        }
    };
}
