package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Encrypted body of the validation call; no caller builds one.
 */
public class PayloadEncrypted {
}
