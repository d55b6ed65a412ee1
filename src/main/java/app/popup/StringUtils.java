/*
 * Null-safe string tests used for input checks. Each method returns false for null, or true for
 * null in isEmpty and isBlank, instead of throwing. The pattern tests use matches(), so the whole
 * string must fit the pattern and "" always fails. normalize folds compatibility characters before
 * trimming.
 */
package app.popup;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Null-safe string checks shared by the validators, views and screens.
 */
public class StringUtils {
    /**
     * These patterns cover ASCII only, so accented or non-Latin letters and full-width digits fail
     * unless the text was first put through normalize.
     */
    private static final Pattern ALPHA = Pattern.compile("[A-Za-z]+");
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    private static final Pattern ALPHANUMERIC = Pattern.compile("[A-Za-z0-9]+");
    /** Digit groups, optionally joined by single hyphens (e.g. a bank account "012-345678-001"). */
    private static final Pattern NUMERIC_FORMAT = Pattern.compile("[0-9]+(-[0-9]+)*");
    /** One or two letters, six digits and a check digit or "A" (format only, no checksum). */
    private static final Pattern NRIC_FORMAT = Pattern.compile("[A-Z]{1,2}[0-9]{6}[0-9A]");

    private StringUtils() {
    }

    /** @return true for null or "" */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** @return true for null, "" or whitespace only */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Compatibility form (full-width letters and digits become ASCII) with surrounding whitespace
     * removed; null stays null.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFKC).trim();
    }

    /** @return true when no character is a control character (letters of any script pass) */
    public static boolean isPrintable(String text) {
        if (text == null) {
            return false;
        }
        // An empty string has no characters to reject, so isPrintable("") is true, unlike the
        // pattern checks.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isISOControl(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAlpha(String text) {
        // Example: "abc" passes, while "ab1", "" and "é" fail, because "+" needs at least one
        // character and every character must be an ASCII letter.
        return text != null && ALPHA.matcher(text).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    public static boolean isAlphanumeric(String text) {
        return text != null && ALPHANUMERIC.matcher(text).matches();
    }

    public static boolean isValidFormat(String text) {
        // "012-345678" passes, while "012--345", "-012" and "012-" fail, because every hyphen must
        // have digits on both sides.
        return text != null && NUMERIC_FORMAT.matcher(text).matches();
    }

    public static boolean isValidNric(String text) {
        // "A1234567" passes: "A", the six digits "123456", then the digit "7". Lowercase letters
        // and a trailing letter other than "A" fail.
        return text != null && NRIC_FORMAT.matcher(text).matches();
    }
}
