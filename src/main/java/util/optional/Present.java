/*
 * Holds a present value for Optional; equals compares the wrapped references with equals, and
 * hashCode and toString are derived from the wrapped value.
 */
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

    public boolean equals(Object object) {
        if (object instanceof Present) {
            Present<?> that = (Present) object;
            // There is no null check here; the reference arrives non-null when the object is built
            // through Optional.of.
            return this.reference.equals(that.reference);
        }
        return false;
    }

    public int hashCode() {
        return this.reference.hashCode() + 1502476572;
    }

    public String toString() {
        return "Optional.of(" + this.reference + ")";
    }
}
