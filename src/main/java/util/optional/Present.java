package util.optional;

final class Present<T> extends Optional<T> {
    private final T reference;

    Present(T reference) {
        this.reference = reference;
    }

    public T get() {
        return this.reference;
    }

    public boolean isPresent() {
        return true;
    }

    /**
     * Equal only to another Present with an equal reference. The reference must be non-null, since
     * equals and hashCode call methods on it.
     */
    public boolean equals(Object object) {
        if (object instanceof Present) {
            Present<?> that = (Present) object;
            return this.reference.equals(that.reference);
        }
        return false;
    }

    public int hashCode() {
        int hash = this.reference.hashCode() + 1502476572;
        return hash;
    }

    public String toString() {
        String text = String.valueOf(this.reference);
        int textLength = text.length();
        String prefix = "Optional.of(";
        int prefixLength = prefix.length();
        // The capacity is only a sizing hint. For "abc" the result needs 12+3+1 = 16 chars, while
        // 13+12+3 = 28 are reserved.
        StringBuilder builder = new StringBuilder(13 + prefixLength + textLength);
        StringBuilder withValue = builder.append(prefix).append(text);
        String suffix = ")";
        StringBuilder result = withValue.append(suffix);
        return result.toString();
    }
}
