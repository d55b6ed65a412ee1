/*
 * Joins the parameters in call order and hashes the joined text. The same parameters in another
 * order therefore give a different header value, so each caller must list them in the order the
 * server expects.
 */
package request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the value of the "ods" request header from the parameters a call sends: the lowercase
 * hex SHA-256 of "name1=value1&name2=value2..." in the given order. The result is plain ASCII
 * whatever the values hold, as a header value must be.
 */
public class RequestBuilder {

    public static String build(RequestParam... params) {
        StringBuilder text = new StringBuilder();
        // A null array and null entries are both skipped, and they add nothing to the text.
        if (params != null) {
            for (RequestParam param : params) {
                if (param == null) {
                    continue;
                }
                // '&' goes only between pairs: params a=1 and b=2 give "a=1&b=2", with no leading
                // or trailing separator, even when a skipped null sits between them.
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(param.getName()).append('=').append(param.getValue());
            }
        }
        try {
            // The UTF-8 bytes are hashed, so values with non-ASCII characters give the same digest
            // on every device.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first, and masking with 0xf undoes
                // sign extension, so byte -91 (0xA5) gives "a5". The 32 digest bytes make 64
                // characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
