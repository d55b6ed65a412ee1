package app.popup;

import android.graphics.Bitmap;
import android.util.Patterns;
import android.widget.EditText;

import java.util.HashMap;

import app.time.TimeUtils;

/**
 * Static validators. None keeps state except the lazily filled charValues.
 */
public class ValidationUtils {

    /**
     * Starts empty, so the first checksum call fills it through initCharValues().
     */
    private static HashMap<String, Integer> charValues = new HashMap<>();

    /**
     * Initializes root hash map for checksum verification. For internal use only.
     */
    private static void initCharValues() {
        // Digits map to 0-9, letters A-Z to 10-35 and the padding space to 36. Lowercase letters
        // have no entry.
        charValues = new HashMap<>();
        charValues.put(" ", 36);
        charValues.put("A", 10);
        charValues.put("B", 11);
        charValues.put("C", 12);
        charValues.put("D", 13);
        charValues.put("E", 14);
        charValues.put("F", 15);
        charValues.put("G", 16);
        charValues.put("H", 17);
        charValues.put("I", 18);
        charValues.put("J", 19);
        charValues.put("K", 20);
        charValues.put("L", 21);
        charValues.put("M", 22);
        charValues.put("N", 23);
        charValues.put("O", 24);
        charValues.put("P", 25);
        charValues.put("Q", 26);
        charValues.put("R", 27);
        charValues.put("S", 28);
        charValues.put("T", 29);
        charValues.put("U", 30);
        charValues.put("V", 31);
        charValues.put("W", 32);
        charValues.put("X", 33);
        charValues.put("Y", 34);
        charValues.put("Z", 35);
        charValues.put("0", 0);
        charValues.put("1", 1);
        charValues.put("2", 2);
        charValues.put("3", 3);
        charValues.put("4", 4);
        charValues.put("5", 5);
        charValues.put("6", 6);
        charValues.put("7", 7);
        charValues.put("8", 8);
        charValues.put("9", 9);
        Logger.debug("ValidateUtils", "Initialize hash map: " + charValues);
    }

    /**
     * Validates that all the given {@link EditText} references are not {@code null} and contain non-blank text.
     *
     * <pre class="prettyprint">
     * if (ValidationUtils.allFilled(mTextViewOne, mTextViewTwo)) {
     *     Toast.makeText(this, "Views are filled", Toast.LENGTH_SHORT).show();
     * }
     * </pre>
     *
     * @param views EditText references to be validated
     *
     * @return {@code true} if all {@link EditText} references are not empty, or {@code false} if any one of the references is empty.
     *
     * @see #isFilled(EditText)
     */
    public static boolean allFilled(EditText... views) {
        // A null array gives false, but an empty one gives true because no view fails.
        if (views != null) {
            for (EditText view : views) {
                if (!isFilled(view)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Validates given {@link EditText} reference for non-blank text.
     *
     * <pre class="prettyprint">
     * if (ValidationUtils.isFilled(mTextViewOne) == false) {
     *     Toast.makeText(this, "Field is empty", Toast.LENGTH_SHORT).show();
     * }
     * </pre>
     *
     * @param view editText to be validated
     *
     * @return {@code true} if {@link EditText} is not empty, or {@code false} if {@link EditText} is {@code null} or empty
     *
     * @see #allFilled(EditText...)
     */
    public static boolean isFilled(EditText view) {
        // The trimmed length check rules out whitespace-only text.
        return (view != null && view.getText() != null && !StringUtils.isEmpty(view.getText().toString()) &&
                view.getText().toString().trim().length() > 0);
    }

    /**
     * Validates given identity number string: one or two leading letters, followed by digits and a check character.
     *
     * @param strictNric strictNric string to be validated
     *
     * @return {@code true} if given string is a valid identity number, or {@code false} if otherwise
     *
     * @see #isValidStrictNric(String)
     */
    @SuppressWarnings("Duplicates")
    public static boolean isValidNric(String strictNric) {

        // Normalization comes first, so every length and letter check applies to the normalized
        // form.
        strictNric = StringUtils.normalize(strictNric);

        // 1. Validate String is printable and has 8 or 9 characters.
        if (StringUtils.isEmpty(strictNric) || !StringUtils.isPrintable(strictNric) ||
                strictNric.length() < 8 || strictNric.length() > 9) {
            return false;
        }

        // 2. Validate the leading character (8 characters) or the 2 leading characters (9 characters) are letters
        if (strictNric.length() == 8 && !StringUtils.isAlpha(strictNric.substring(0, 1))) {
            return false;
        }
        if (strictNric.length() == 9 && !StringUtils.isAlpha(strictNric.substring(0, 2))) {
            return false;
        }

        // Padding to 9 gives both forms one layout: two leading positions, six middle characters
        // and a check character.
        if (strictNric.length() == 8) {
            strictNric = " " + strictNric;
        }

        // 3. Validate 3rd to 8th character are not letters
        char[] chars = strictNric.substring(2, strictNric.length() - 1).toCharArray();
        for (char s : chars) {
            if (StringUtils.isAlpha(Character.toString(s))) {
                return false;
            }
        }

        // 4. Validate the check character
        if (!hasValidChecksum(strictNric)) {
            return false;
        }

        return true;
    }

    /**
     * Checks if the string has valid checksum.
     *
     * @param text string to check
     *
     * @return {@code true} if the given string has valid checksum, or {@code false} if otherwise
     */
    private static boolean hasValidChecksum(String text) {
        // Lazy initialization. Because the map starts empty, this runs on the first call.
        if (charValues == null || charValues.isEmpty()) {
            initCharValues();
        }

        // An 8-character value is padded with a leading space
        if (text.length() == 8) {
            text = " " + text;
        }

        // Any length other than 8 or 9 fails.
        if (text.length() != 9) {
            return false;
        }

        int weight = 9;
        int[] temp = new int[8];

        // The last character is the check value and must be a key in charValues.
        Integer checkSum = charValues.get(Character.toString(text.charAt(text.length() - 1)));
        if (checkSum == null) {
            return false;
        }

        // Each of the first eight characters must be a key, so any other character, lowercase
        // letters included, fails.
        for (int i = 0; i < text.length() - 1; i++) {
            String key = Character.toString(text.charAt(i));
            Integer value = charValues.get(key);
            if (value == null) {
                return false;
            } else {
                temp[i] = value;
            }
        }

        int total = 0;

        // Weighted sum with weights 9 down to 2
        for (int i = 0; i < 8; i++) {
            total += temp[i] * weight;
            weight -= 1;
        }

        // 202 % 11 = 4, so the expected check value is 11 - 4 = 7, which matches the final "7".
        int rem = total % 11;

        int expChecksum;

        // A remainder of 0 gives 0 rather than 11, so the expected value always lies in 0-10. Only
        // a digit or "A" as the check character can match.
        if (rem == 0) {
            expChecksum = 0;
        } else {
            expChecksum = 11 - rem;
        }

        return expChecksum == checkSum;
    }

    /**
     * Validates the checksum of the given identity number string without normalizing it.
     *
     * @param strictNric strictNric string to be validated
     *
     * @return {@code true} if given string is not empty, passes {@link StringUtils#isNumeric(String)} and has a valid
     * checksum, or {@code false} if otherwise
     *
     * @see #isValidNric(String)
     */
    public static boolean isValidStrictNric(String strictNric) {

        // No normalization is done here, and none of the letter rules of isValidNric apply, only
        // isNumeric and the checksum.
        if (StringUtils.isEmpty(strictNric) || !StringUtils.isNumeric(strictNric)) {
            return false;
        }

        return hasValidChecksum(strictNric);
    }

    /**
     * Validates the normalized form of the given string with {@link StringUtils#isValidNric(String)}.
     *
     * @param strictNric string to validate
     *
     * @return result of {@link StringUtils#isValidNric(String)} for the normalized string
     *
     * @see #isValidNric(String)
     * @see #isValidStrictNric(String)
     */
    public static boolean isValidNricLoose(String strictNric) {
        return StringUtils.isValidNric(StringUtils.normalize(strictNric));
    }

    /**
     * Checks if the given value is a valid email address, using {@link android.util.Patterns#EMAIL_ADDRESS} for validation.
     *
     * <pre class="prettyprint">
     * if (ValidationUtils.isValidEmail("user@mail.example")) {
     *     Toast.makeText(this, "Email Address", Toast.LENGTH_SHORT).show();
     * }
     * </pre>
     *
     * @param email String value to validate
     *
     * @return {@code true} if the given string is an email address, or {@code false} if otherwise
     *
     * @see StringUtils#isEmpty(String)
     */
    public static boolean isValidEmail(String email) {
        // Null or empty input fails before the pattern runs.
        return (!StringUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Checks the normalized form of the given value {@code text} with {@link StringUtils#isValidFormat(String)}.
     *
     * @param text string to validate
     *
     * @return result of {@link StringUtils#isValidFormat(String)} for the normalized string
     */
    public static boolean isValidNumericString(String text) {
        return StringUtils.isValidFormat(StringUtils.normalize(text));
    }

    /**
     * Checks if the normalized form of the given value {@code text} is a valid alphanumeric string.
     *
     * @param text string to validate
     *
     * @return {@code true} if the given string is a valid alphanumeric, or {@code false} if otherwise
     */
    public static boolean isAlphanumeric(String text) {
        return StringUtils.isAlphanumeric(StringUtils.normalize(text));
    }

    /**
     * Checks if the normalized form of the given value {@code text} consists of letters.
     *
     * @param text string to validate
     *
     * @return {@code true} if the normalized string consists of letters, or {@code false} if otherwise
     */
    public static boolean isAlphabetic(String text) {
        return StringUtils.isAlpha(StringUtils.normalize(text));
    }

    /**
     * Checks if the given value {@code text} is not null, not empty and printable after normalization.
     *
     * @param text string to validate
     *
     * @return {@code true} if the given string is not null, not empty and printable, or {@code false} if otherwise
     */
    public static boolean isNotEmptyText(String text) {

        text = StringUtils.normalize(text);

        return (!StringUtils.isEmpty(text) && StringUtils.isPrintable(text));
    }

    /**
     * Checks if the given string represents a mobile phone number of 8 digits starting with 4, 5, 6, 7, 8 or 9.
     *
     * @param phoneNumber phone number to validate
     *
     * @return {@code true} if the given string represents a valid mobile phone number, or {@code false} if otherwise
     */
    public static boolean isValidMobileNumber(String phoneNumber) {
        // Exactly 8 characters, with no spaces, sign or country prefix.
        return (!StringUtils.isEmpty(phoneNumber) && phoneNumber.matches("^[456789][0-9]{7}$"));
    }

    /**
     * Checks that the photo (a path, a "file:" uri or Base64 image text) is given, can be decoded and
     * passes {@link #isFileSizeWithinLimit(String)}.
     *
     * @param photo photo to check
     *
     * @return {@code true} if the photo is usable, or {@code false} if otherwise
     */
    public static boolean isValidPhoto(String photo) {
        return !StringUtils.isBlank(photo) && ImageUtils.loadBitmap(photo) != null && isFileSizeWithinLimit(photo);
    }

    /**
     * Checks if the bitmap loaded from the given path takes no more than 2 whole megabytes.
     *
     * @param path - image absolute path
     *
     * @return {@code true} if the bitmap size in whole megabytes is at most 2, or {@code false} if otherwise
     */
    public static boolean isFileSizeWithinLimit(String path) {
        // Measures the decoded bitmap's pixel memory, not the file on disk.
        Bitmap bitmap = ImageUtils.loadBitmap(path);
        // Integer division truncates. 3,145,727 bytes gives 2 and passes; 1000x1000 at 4 bytes per
        // pixel is 4,000,000 bytes, which gives 3 and fails.
        long imageSize = bitmap.getByteCount() / 1024 / 1024;
        return imageSize <= 2;
    }

    /**
     * Checks if the provided timestamp is after the current time.
     *
     * @param timestamp timestamp to check
     *
     * @return {@code true} if the provided timestamp is after the current time, or {@code false} if otherwise
     */
    public static boolean isAfterCurrentTime(long timestamp) {
        // The comparison is strict, so a timestamp equal to the current time fails.
        return (timestamp > TimeUtils.currentTimeMillis());
    }
}
