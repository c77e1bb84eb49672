package com.greedygame.android.utilities;

import com.greedygame.android.logger.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class to perform String operations and basic date operations.
 */
public class StringUtils {

    /**
     * Function to check if string is null or empty.
     *
     * @param string The String to be checked
     * @return Boolean value indicating whether string is in workable state or not.
     */
    public static boolean isNullOrEmpty(String string) {
        // Whitespace-only strings count as non-empty.
        return string == null || string.isEmpty();
    }

    /**
     * Function that converts the first letter of String to Upper Case.
     *
     * @param string The string to be capitalized
     * @return Capitalized string.
     */
    public static synchronized String capitalize(String string) {
        return isNullOrEmpty(string) ? ""
                : Character.toUpperCase(string.charAt(0))
                + string.substring(1);
    }

    /**
     * Function to return the MD5 hash of String.
     *
     * @param input The String that is hashed to MD5
     * @return The MD5 hash of passed input String, or null on error.
     */
    public static String getMd5Hash(String input) {
        String md5 = null;
        if (null == input) {
            Logger.getLogger().e("[14.4.0] Cannot convert null input to MD5");
        } else {
            try {
                //Create MessageDigest object for MD5
                MessageDigest digest = MessageDigest.getInstance("MD5");
                //Update input string in message digest
                digest.update(input.getBytes());
                //Converts message digest value in base 16 (hex)
                md5 = new BigInteger(1, digest.digest()).toString(16);

            } catch (NoSuchAlgorithmException e) {
                Logger.getLogger().e("[14.4.1] MD5 algo not found", e);
                // md5 is still null here, so the padding loop is skipped and null is returned.
                return md5;
            }
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        }
        return md5;
    }


    /**
     * Returns the string of date in yyyy-MM-dd format
     *
     * @return Returns string of date formatted as said above.
     */
    public static String getSimpleDate() {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; the date
        // uses the device default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Returns the Epoch time in String format.
     *
     * @return Returns Epoch time as String.
     */
    public static String getEpoch() {
        // Milliseconds since the epoch, not seconds.
        return System.currentTimeMillis() + "";
    }

}
