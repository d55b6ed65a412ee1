package util.optional;

/**
 * Hands back a value read from a field whose type admits null, as the type parameter.
 */
final class Values {
    static <T> T requireValue(T value) {
        return value;
    }

    private Values() {
    }
}
