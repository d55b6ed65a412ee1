/*
 * Replaces chosen characters of a string with '*', either by 1-based positions from the start or
 * by a count from the end. Each masked result is logged, and a null or empty input is returned
 * unchanged.
 */
package app.popup;

public class MaskUtils {
    /**
     * Positions are 1-based and inclusive: "abcdef" with 2 and 4 gives "a***ef". Positions past
     * the end are ignored, and a startIndex above endIndex masks nothing.
     */
    public static String maskRange(String input, int startIndex, int endIndex) {
        if (StringUtils.isEmpty(input)) {
            return input;
        }

        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i >= startIndex - 1 && i <= endIndex - 1) {
                chars[i] = '*';
            }
        }

        String result = String.valueOf(chars);
        Logger.log("EncryptUtils", "Encrypted result: " + result);
        return result;
    }

    // Counting from the end, skips skipCount characters and masks the next maskCount ones.
    public static String maskRangeFromEnd(String input, int maskCount, int skipCount) {
        if (StringUtils.isEmpty(input)) {
            return input;
        }

        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int reverseIndex = (chars.length - 1) - i;
            // "abcdef" with 2 and 1 gives "abc**f".
            if (i >= skipCount && i <= (skipCount + maskCount) - 1) {
                chars[reverseIndex] = '*';
            }
        }

        String result = String.valueOf(chars);
        Logger.log("EncryptUtils", "Encrypted result: " + result);
        return result;
    }
}
