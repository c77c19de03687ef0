/*
 * Maps recurrence names to constants, with toString giving the stored lowercase name that parse
 * compares against.
 */
package lib.visanet.com.pe.visanetlib.data.custom;

public enum RecurrenceType {
    FIXED("fixed"),
    FIXED_INITIAL("fixedinitial"),
    VARIABLE("variable"),
    VARIABLE_INITIAL("variableinitial");

    private final String value;

    RecurrenceType(String value) {
        this.value = value;
    }

    public static RecurrenceType parse(String value) {
        if (value == null) return null;
        // Trims and lowercases, so " VariableInitial " matches VARIABLE_INITIAL; "fixed_initial"
        // does not, because the stored names have no underscore.
        value = value.trim().toLowerCase();
        if (value.equals(FIXED.toString().toLowerCase())) return FIXED;
        else if (value.equals(FIXED_INITIAL.toString().toLowerCase()))
            return FIXED_INITIAL;
        else if (value.equals(VARIABLE.toString().toLowerCase()))
            return VARIABLE;
        else if (value.equals(VARIABLE_INITIAL.toString().toLowerCase()))
            return VARIABLE_INITIAL;
        // Null input and unmatched names both return null.
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
