/*
 * Holds the look-and-feel options for the authorization screen (merchant logo text box, logo
 * image, input fields, button, fonts, date input, tokenization background and language) and
 * carries them between Android components as a Parcelable. Callers fill it through setters.
 * writeToParcel flattens the fields into a Parcel in a fixed order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them back in that same order. The nested
 * VisaNetLanguage enum ties constants to short language codes and turns free text into one of
 * them.
 */
package lib.visanet.com.pe.visanetlib.presentation.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class VisaNetViewAuthorizationCustom implements Parcelable {

    /**
     * Logo-text options; the flags here start false and the text starts empty rather than null.
     */
    private boolean logoTextMerchant = false;
    private int logoTextMerchantWidth, logoTextMerchantHeight;
    private boolean logoTextMerchantFull = false;
    private String logoTextMerchantText = "";
    private int logoTextMerchantTextFont, logoTextMerchantTextColor;
    private int logoTextMerchantTextSize, logoTextMerchantBorderSize, logoTextMerchantBorderColor;
    private int logoTextMerchantBackground;
    private int logoImage;

    /**
     * Input-field options; inputDrawableLeft is the only boolean in the class that starts true,
     * and every other boolean starts false.
     */
    private boolean inputCustom = false;
    private boolean inputLabel;
    private int inputSize, inputTextFont;
    private boolean inputDrawableLeft = true;
    private boolean inputDateCombo;

    /**
     * Language choice, null until setLocale is called on this instance.
     */
    private VisaNetLanguage locale;
    private int buttonColorMerchant;
    private String buttonNameMerchant = "";
    private int fontMerchant;
    private String inputDate = "";
    private int colorBackgroundTokenization;

    public VisaNetViewAuthorizationCustom() {
    }

    /**
     * Rebuilds an instance by reading each value in exactly the order writeToParcel wrote it. A
     * Parcel has no field names, so a read added, removed or moved without the matching write
     * shifts every later value and misreads it. Each boolean comes back from its single byte, with
     * any non-zero byte read as true.
     */
    protected VisaNetViewAuthorizationCustom(Parcel in) {
        logoTextMerchant = in.readByte() != 0;
        logoTextMerchantWidth = in.readInt();
        logoTextMerchantHeight = in.readInt();
        logoTextMerchantFull = in.readByte() != 0;
        // If null was set for this text, null was written and null is read back here, not the
        // empty default.
        logoTextMerchantText = in.readString();
        logoTextMerchantTextFont = in.readInt();
        logoTextMerchantTextColor = in.readInt();
        logoTextMerchantTextSize = in.readInt();
        logoTextMerchantBorderSize = in.readInt();
        logoTextMerchantBorderColor = in.readInt();
        logoTextMerchantBackground = in.readInt();
        logoImage = in.readInt();
        inputCustom = in.readByte() != 0;
        inputLabel = in.readByte() != 0;
        inputSize = in.readInt();
        inputTextFont = in.readInt();
        inputDrawableLeft = in.readByte() != 0;
        inputDateCombo = in.readByte() != 0;
        buttonColorMerchant = in.readInt();
        buttonNameMerchant = in.readString();
        fontMerchant = in.readInt();
        inputDate = in.readString();
        colorBackgroundTokenization = in.readInt();
    }

    public int getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(int logoImage) {
        this.logoImage = logoImage;
    }

    public boolean isLogoTextMerchant() {
        return logoTextMerchant;
    }

    public int getLogoTextMerchantWidth() {
        return logoTextMerchantWidth;
    }

    public int getLogoTextMerchantHeight() {
        return logoTextMerchantHeight;
    }

    public void setLogoTextMerchantHeight(int logoTextMerchantHeight) {
        this.logoTextMerchantHeight = logoTextMerchantHeight;
    }

    public boolean isLogoTextMerchantFull() {
        return logoTextMerchantFull;
    }

    public void setLogoTextMerchantFull(boolean logoTextMerchantFull) {
        this.logoTextMerchantFull = logoTextMerchantFull;
    }

    public String getLogoTextMerchantText() {
        return logoTextMerchantText;
    }

    public void setLogoTextMerchantText(String logoTextMerchantText) {
        this.logoTextMerchantText = logoTextMerchantText;
    }

    public int getLogoTextMerchantTextFont() {
        return logoTextMerchantTextFont;
    }

    public void setLogoTextMerchantTextFont(int logoTextMerchantTextFont) {
        this.logoTextMerchantTextFont = logoTextMerchantTextFont;
    }

    public int getLogoTextMerchantTextColor() {
        return logoTextMerchantTextColor;
    }

    public void setLogoTextMerchantTextColor(int logoTextMerchantTextColor) {
        this.logoTextMerchantTextColor = logoTextMerchantTextColor;
    }

    public int getLogoTextMerchantTextSize() {
        return logoTextMerchantTextSize;
    }

    public void setLogoTextMerchantTextSize(int logoTextMerchantTextSize) {
        this.logoTextMerchantTextSize = logoTextMerchantTextSize;
    }

    public int getLogoTextMerchantBorderSize() {
        return logoTextMerchantBorderSize;
    }

    public void setLogoTextMerchantBorderSize(int logoTextMerchantBorderSize) {
        this.logoTextMerchantBorderSize = logoTextMerchantBorderSize;
    }

    public int getLogoTextMerchantBorderColor() {
        return logoTextMerchantBorderColor;
    }

    public void setLogoTextMerchantBorderColor(int logoTextMerchantBorderColor) {
        this.logoTextMerchantBorderColor = logoTextMerchantBorderColor;
    }

    public int getLogoTextMerchantBackground() {
        return logoTextMerchantBackground;
    }

    public void setLogoTextMerchantBackground(int logoTextMerchantBackground) {
        this.logoTextMerchantBackground = logoTextMerchantBackground;
    }

    public boolean isInputCustom() {
        return inputCustom;
    }

    public void setInputCustom(boolean inputCustom) {
        this.inputCustom = inputCustom;
    }

    public boolean isInputLabel() {
        return inputLabel;
    }

    public void setInputLabel(boolean inputLabel) {
        this.inputLabel = inputLabel;
    }

    public int getInputSize() {
        return inputSize;
    }

    public void setInputSize(int inputSize) {
        this.inputSize = inputSize;
    }

    public int getInputTextFont() {
        return inputTextFont;
    }

    public void setInputTextFont(int inputTextFont) {
        this.inputTextFont = inputTextFont;
    }

    public boolean isInputDrawableLeft() {
        return inputDrawableLeft;
    }

    public void setInputDrawableLeft(boolean inputDrawableLeft) {
        this.inputDrawableLeft = inputDrawableLeft;
    }

    public boolean isInputDateCombo() {
        return inputDateCombo;
    }

    public void setInputDateCombo(boolean inputDateCombo) {
        this.inputDateCombo = inputDateCombo;
    }

    public VisaNetLanguage getLocale() {
        return locale;
    }

    public void setLocale(VisaNetLanguage locale) {
        this.locale = locale;
    }

    public String getButtonNameMerchant() {
        return buttonNameMerchant;
    }

    public void setButtonNameMerchant(String buttonNameMerchant) {
        this.buttonNameMerchant = buttonNameMerchant;
    }

    public String getInputDate() {
        return inputDate;
    }

    public void setInputDate(String inputDate) {
        this.inputDate = inputDate;
    }

    public int getFontMerchant() {
        return fontMerchant;
    }

    public void setFontMerchant(int fontMerchant) {
        this.fontMerchant = fontMerchant;
    }

    public int getButtonColorMerchant() {
        return buttonColorMerchant;
    }

    public void setButtonColorMerchant(int buttonColorMerchant) {
        this.buttonColorMerchant = buttonColorMerchant;
    }

    public int getColorBackgroundTokenization() {
        return colorBackgroundTokenization;
    }

    public void setColorBackgroundTokenization(int colorBackgroundTokenization) {
        this.colorBackgroundTokenization = colorBackgroundTokenization;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, so a new field must go at
     * the same position in both places. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false, which pairs with
        // readByte() != 0 in the constructor.
        dest.writeByte((byte) (logoTextMerchant ? 1 : 0));
        dest.writeInt(logoTextMerchantWidth);
        dest.writeInt(logoTextMerchantHeight);
        dest.writeByte((byte) (logoTextMerchantFull ? 1 : 0));
        dest.writeString(logoTextMerchantText);
        dest.writeInt(logoTextMerchantTextFont);
        dest.writeInt(logoTextMerchantTextColor);
        dest.writeInt(logoTextMerchantTextSize);
        dest.writeInt(logoTextMerchantBorderSize);
        dest.writeInt(logoTextMerchantBorderColor);
        dest.writeInt(logoTextMerchantBackground);
        dest.writeInt(logoImage);
        dest.writeByte((byte) (inputCustom ? 1 : 0));
        dest.writeByte((byte) (inputLabel ? 1 : 0));
        dest.writeInt(inputSize);
        dest.writeInt(inputTextFont);
        dest.writeByte((byte) (inputDrawableLeft ? 1 : 0));
        dest.writeByte((byte) (inputDateCombo ? 1 : 0));
        dest.writeInt(buttonColorMerchant);
        dest.writeString(buttonNameMerchant);
        dest.writeInt(fontMerchant);
        dest.writeString(inputDate);
        dest.writeInt(colorBackgroundTokenization);
    }

    /**
     * Returns 0 because nothing written here is a file descriptor, so no special-content flag
     * applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to recreate instances from
     * a Parcel. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<VisaNetViewAuthorizationCustom> CREATOR = new Creator<VisaNetViewAuthorizationCustom>() {
        @Override
        public VisaNetViewAuthorizationCustom createFromParcel(Parcel in) {
            return new VisaNetViewAuthorizationCustom(in);
        }

        @Override
        public VisaNetViewAuthorizationCustom[] newArray(int size) {
            return new VisaNetViewAuthorizationCustom[size];
        }
    };

    /**
     * Each constant carries a short language code that toString returns; for example, ENGLISH
     * prints as EN.
     */
    public enum VisaNetLanguage {
        DEFAULT("DEFAULT"),
        SPANISH("ES"),
        ENGLISH("EN");

        private final String value;

        VisaNetLanguage(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            if (value != null)
                return String.valueOf(value);
            return "";
        }

        /**
         * Matches text against the codes without regard to case or surrounding spaces: " en "
         * gives ENGLISH and "Es" gives SPANISH. Any other non-null text, including "DEFAULT",
         * falls through to SPANISH, so parse never returns DEFAULT. Null input returns null.
         */
        public static VisaNetLanguage parse(String value) {
            if (value != null) {
                value = value.trim().toLowerCase();
                if (value.equals(SPANISH.toString().toLowerCase()))
                    return SPANISH;
                if (value.equals(ENGLISH.toString().toLowerCase()))
                    return ENGLISH;
                // Fallback for text that matches neither code, for example "fr".
                return SPANISH;
            }
            return null;
        }
    }
}
