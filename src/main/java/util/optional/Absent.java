/*
 * Empty case of Optional, shared as one unchecked-cast singleton; get always throws
 * IllegalStateException.
 */
package util.optional;

/**
 * The Optional that holds no reference; one shared instance.
 */
final class Absent<T> extends Optional<T> {
    private static final Absent<Object> INSTANCE = new Absent<>();

    static <T> Absent<T> instance() {
        return (Absent<T>) INSTANCE;
    }

    public T get() {
        throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    }

    public boolean isPresent() {
        return false;
    }

    public String toString() {
        return "Optional.absent()";
    }

    private Object readResolve() {
        // Deserialization yields the shared instance again, so only one Absent object exists.
        return INSTANCE;
    }
}
