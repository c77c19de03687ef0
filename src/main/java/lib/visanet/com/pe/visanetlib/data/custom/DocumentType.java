/*
 * Maps document codes to constants; toString returns the stored code, which is what parse
 * compares.
 */
package lib.visanet.com.pe.visanetlib.data.custom;

public enum DocumentType {
    DNI("0"),
    CARNET_EXTRANJERIA("1"),
    PASAPORTE("2"),
    DEFAULT("invalido");
    private final String value;

    DocumentType(String value) {
        this.value = value;
    }

    /**
     * Returns null only for null input; for example " 1 " trims to "1" and gives
     * CARNET_EXTRANJERIA, while any unknown code falls to DEFAULT.
     */
    public static DocumentType parse(String value) {
        if (value == null) return null;
        value = value.trim().toLowerCase();
        if (value.equals(DNI.toString().toLowerCase())) return DNI;
        else if (value.equals(CARNET_EXTRANJERIA.toString().toLowerCase()))
            return CARNET_EXTRANJERIA;
        else if (value.equals(PASAPORTE.toString().toLowerCase()))
            return PASAPORTE;
        return DEFAULT;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
