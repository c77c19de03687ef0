/*
 * Holds the key and secret given to the constructor; with no getters or setters, the fields are
 * read only by reflection-based serialization.
 */
package seldetro.com.ihagroy.entities.hikvision;

/**
 * Body of the Hikvision token request: the app key and secret.
 */
public class CredentialsRequest {

    private String appKey;
    private String appSecret;

    public CredentialsRequest(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
