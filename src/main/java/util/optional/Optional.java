/*
 * Abstract optional value with two factories: of rejects null through checkNotNull and wraps the
 * value in Present, while absent delegates to Absent.instance.
 */
package util.optional;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public abstract class Optional<T> implements Serializable {
    public abstract T get();
    public abstract boolean isPresent();

    public static <T> Optional<T> absent() {
        return Absent.instance();
    }

    public static <T> Optional<T> of(T reference) {
        return new Present<>(Preconditions.checkNotNull(reference));
    }

    Optional() {}
}
