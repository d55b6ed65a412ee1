/*
 * Builds suppliers: ofInstance wraps one fixed value, and memoize wraps a delegate so the first
 * value it returns is cached and handed out on every later get. Both memoizing classes use
 * double-checked locking on a volatile initialized flag. The serializable one keeps its delegate,
 * and the other drops it after the first computation.
 */
package util.optional;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.io.Serializable;
import java.util.Objects;

public final class Suppliers {
    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        // A supplier that is already memoized is returned as is, so calling memoize twice adds no
        // second caching layer.
        if (delegate instanceof Suppliers.MemoizingSupplier) {
            return delegate;
        } else if (delegate instanceof Suppliers.SerializableMemoizingSupplier) {
            return delegate;
        } else {
            // The variant follows the delegate: a Serializable delegate gets the serializable
            // wrapper, so memoizing keeps the supplier serializable.
            return (delegate instanceof Serializable ? new Suppliers.SerializableMemoizingSupplier<>(delegate) : new Suppliers.MemoizingSupplier<>(delegate));
        }
    }

    public static <T> Supplier<T> ofInstance(T instance) {
        return new Suppliers.SupplierOfInstance<>(instance);
    }

    private static class SupplierOfInstance<T> implements Supplier<T>, Serializable {
        final T instance;

        SupplierOfInstance(T instance) {
            this.instance = instance;
        }

        public T get() {
            return this.instance;
        }

        /**
         * Equal when both instances are equal per Objects.equals. hashCode hashes the same
         * field so the two stay consistent.
         */
        public boolean equals(Object obj) {
            if (obj instanceof Suppliers.SupplierOfInstance) {
                Suppliers.SupplierOfInstance<?> that = (Suppliers.SupplierOfInstance<?>) obj;
                return Objects.equals(this.instance, that.instance);
            }
            return false;
        }

        public int hashCode() {
            // Objects.hash over one value gives 31 plus its hashCode, or 31 for a null instance.
            return Objects.hash(this.instance);
        }

        public String toString() {
            return "Suppliers.ofInstance(" + this.instance + ")";
        }
    }

    static class SerializableMemoizingSupplier<T> implements Supplier<T>, Serializable {
        final Supplier<T> delegate;
        /**
         * Transient, so a deserialized copy starts uninitialized and calls the delegate again on
         * its first get.
         */
        transient volatile boolean initialized;
        transient T value;

        SerializableMemoizingSupplier(Supplier<T> delegate) {
            this.delegate = Preconditions.checkNotNull(delegate);
        }

        public T get() {
            // double-checked locking: compute the value once
            if (!this.initialized) {
                synchronized (this) {
                    // The second check under the lock stops two threads that both saw false from
                    // calling the delegate twice. value is written before the volatile flag, so a
                    // thread reading true also sees value. A null result is cached too, and if
                    // delegate.get throws, initialized stays false and the next get retries.
                    if (!this.initialized) {
                        T computed = this.delegate.get();
                        this.value = computed;
                        this.initialized = true;
                        return computed;
                    }
                }
            }
            return this.value;
        }

        public String toString() {
            Object shown;
            if (this.initialized) {
                shown = "<supplier that returned " + this.value + ">";
            } else {
                shown = this.delegate;
            }
            return "Suppliers.memoize(" + shown + ")";
        }
    }

    static class MemoizingSupplier<T> implements Supplier<T> {
        volatile Supplier<T> delegate;
        volatile boolean initialized;
        /**
         * Not volatile: it is written before initialized and read only after initialized reads
         * true, which gives the needed visibility.
         */
        T value;

        MemoizingSupplier(Supplier<T> delegate) {
            this.delegate = Preconditions.checkNotNull(delegate);
        }

        public T get() {
            // double-checked locking; the delegate is released once the value is computed
            if (!this.initialized) {
                synchronized (this) {
                    if (!this.initialized) {
                        Supplier<T> current = this.delegate;
                        Objects.requireNonNull(current);
                        T computed = current.get();
                        this.value = computed;
                        this.initialized = true;
                        // Nulling the delegate lets it and whatever it references be garbage
                        // collected, and toString treats a null delegate as the sign that value is
                        // set.
                        this.delegate = null;
                        return computed;
                    }
                }
            }
            return this.value;
        }

        public String toString() {
            Object shown = this.delegate;
            if (shown == null) {
                shown = "<supplier that returned " + this.value + ">";
            }
            return "Suppliers.memoize(" + shown + ")";
        }
    }
}
