/*
 * Converts typed values into the strings RequestBuilder hashes. Instances are immutable and can
 * only be built through the static factories.
 */
package request;

import java.util.List;

/**
 * One name/value pair of a request, as RequestBuilder puts it into the "ods" header. Lists are
 * joined with "," and numbers written in decimal; a null value counts as empty.
 */
public class RequestParam {

    private final String name;
    private final String value;

    private RequestParam(String name, String value) {
        this.name = name;
        // Null becomes "", so "null" never reaches the hashed text, and of(n, null) hashes the
        // same as of(n, "").
        this.value = value == null ? "" : value;
    }

    public static RequestParam of(String name, String value) {
        return new RequestParam(name, value);
    }

    public static RequestParam ofLong(String name, long value) {
        // For example, ofLong("id", -5) gives the value "-5".
        return new RequestParam(name, String.valueOf(value));
    }

    public static RequestParam ofList(String name, List<String> values) {
        // A null list reaches the constructor as null and becomes "", and an empty list also joins
        // to "", while ["a","b"] gives "a,b".
        return new RequestParam(name, values == null ? null : String.join(",", values));
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
