/*
 * Maps channel strings to constants; parse matches case-insensitively against each constant's
 * name.
 */
package lib.visanet.com.pe.visanetlib.data.custom;

public enum Channel {
    MOBILE("mobile"),
    CALLCENTER("callcenter"),
    RECURRENT("recurrent"),
    PASAPORTE("2");
    private final String value;

    Channel(String value) {
        this.value = value;
    }

    /**
     * Compares against lowercased constant names, not the stored value, so "pasaporte" yields
     * PASAPORTE while "2" yields null; unmatched input also gives null.
     */
    public static Channel parse(String value) {
        if (value == null) return null;
        value = value.trim().toLowerCase();
        if (value.equals(MOBILE.toString().toLowerCase())) return MOBILE;
        else if (value.equals(CALLCENTER.toString().toLowerCase()))
            return CALLCENTER;
        else if (value.equals(RECURRENT.toString().toLowerCase()))
            return RECURRENT;
        else if (value.equals(PASAPORTE.toString().toLowerCase()))
            return PASAPORTE;
        return null;
    }
}
