/*
 * Static helpers for styling, vibration, the device address and card checks; the expiry checks
 * compare against the device's current calendar.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;

/**
 * View and validation helpers of the payment screen.
 */
public class VisaNetUIHelper {

    /**
     * Copy of a rounded shape drawable filled with the background colour resource and outlined
     * with the border colour (a colour value) at borderSize dp.
     */
    public static Drawable customDrawable(Context context, int borderColor, int backgroundColor, int borderSize, int drawable) {
        // mutate gives this drawable its own state, so recolouring does not change other drawables
        // loaded from the same resource.
        Drawable shape = ContextCompat.getDrawable(context, drawable).mutate();
        if (shape instanceof GradientDrawable) {
            ((GradientDrawable) shape).setColor(ContextCompat.getColor(context, backgroundColor));
            ((GradientDrawable) shape).setStroke(dpToPx(borderSize), borderColor);
        }
        return shape;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, e.g. 3 dp at density 2.75 gives 8.25, rounded to 8 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void errorVibrate(Vibrator vibrator, long milliseconds) {
        if (vibrator != null) {
            // VibrationEffect exists from API 26; createOneShot throws for a duration of 0 or
            // less.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /**
     * First IPv4 address of the device that is not a loopback one, or "" when there is none.
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A colon marks IPv6 text, so only IPv4 addresses pass; the first match in the
                    // enumeration's order wins.
                    if (!address.isLoopbackAddress() && address.getHostAddress().indexOf(':') < 0) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            VisaNetLog.logError(e.getMessage());
        }
        return "";
    }

    /**
     * "MM/YY" with a month from 01 to 12, not before the current month.
     */
    public static boolean isValidExpiration(String date) {
        // The pattern guarantees five characters, so both substrings are in range; "1/25" or
        // "01-25" fail here.
        if (!date.matches("\\d{2}/\\d{2}") || !isValidExpirationMount(date.substring(0, 2))
                || !isValidExpirationYear(date.substring(3, 5))) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = 2000 + Integer.parseInt(date.substring(3, 5));
        int month = Integer.parseInt(date.substring(0, 2));
        // Calendar.MONTH counts from 0, hence the +1. Past years already failed, so the month
        // matters only in the current year: in May, "04/yy" for this year fails and "05/yy"
        // passes.
        return year > now.get(Calendar.YEAR) || month >= now.get(Calendar.MONTH) + 1;
    }

    public static boolean isValidExpirationMount(String month) {
        if (!month.matches("\\d{2}")) return false;
        int value = Integer.parseInt(month);
        return value >= 1 && value <= 12;
    }

    public static boolean isValidExpirationYear(String year) {
        return year.matches("\\d{2}") && 2000 + Integer.parseInt(year) >= Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Luhn check digit test of a card number made only of digits.
     */
    public static boolean luhnCheck(String number) {
        // Also rejects an empty string; a string of zeros passes, because its sum is 0.
        if (!number.matches("\\d+")) return false;
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (twice) {
                // Every second digit from the right is doubled, and subtracting 9 from a two-digit
                // product sums its digits, e.g. 16 becomes 7. For "59": 9 + (5*2-9 = 1) = 10, a
                // multiple of 10, so it is valid.
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
