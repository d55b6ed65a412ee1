/*
 * Keeps one fixed list of two-digit status codes as strings, so a comparison against "1" does not
 * match "01".
 */
package app.job;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The job record status codes the detail screen can show: 01 assigned (may cancel), 02 and 04
 * waiting, 03 ready to start, 05 in delivery, 06 done (payment).
 */
public class AllowedStatusList {

    /**
     * Wrapped as unmodifiable, so every caller of getAll shares one list that none of them can
     * change. Calling add on it throws UnsupportedOperationException.
     */
    private static final List<String> ALL = Collections.unmodifiableList(Arrays.asList("01", "02", "03", "04", "05", "06"));

    public static List<String> getAll() {
        return ALL;
    }
}
