/*
 * Represents a full generic Java type, including its type arguments, as an object that can be
 * compared and hashed, using Gson's internal type helpers. The protected constructor reads the
 * type argument of an anonymous subclass, such as new TypeToken<List<String>>() {}, from that
 * subclass's generic superclass. fromClass and fromType instead wrap a known Type through the
 * private constructor. Both paths canonicalize the type, derive the raw class and cache the hash,
 * so equals and hashCode agree between tokens built either way.
 */
package typetoken;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    private final Class<? super T> rawType;
    private final Type type;
    private final int hash;

    @SuppressWarnings("unchecked")
    protected TypeToken() {
        this.type = captureSuperclassType();
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hash = type.hashCode();
    }

    public static <T> TypeToken<T> fromClass(Class<T> type) {
        return new TypeToken<>(type);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<>(type);
    }

    /**
     * Reads the generic superclass of the runtime class; only a direct parameterized subclass of
     * TypeToken yields a type. For new TypeToken<Map<String, Integer>>() {}, the superclass is
     * TypeToken<Map<String, Integer>>, so argument 0 is Map<String, Integer>. A raw subclass gets
     * the type-argument message. Any other shape, such as a subclass of a subclass, gets the
     * direct-subclass message.
     */
    private Type captureSuperclassType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType) superType;
            Type current = pType.getRawType();
            if (current == TypeToken.class) {
                return $Gson$Types.canonicalize(pType.getActualTypeArguments()[0]);
            }
        } else if (superType == TypeToken.class) {
            throw new IllegalStateException("TypeToken must be created with a type argument: " +
                    "new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) " +
                    "make sure that generic signatures are preserved.");
        }
        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares the canonical types structurally, so two separately built tokens for
        // List<String> are equal.
        return (o instanceof TypeToken<?>) && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @SuppressWarnings("unchecked")
    private TypeToken(Type type) {
        // A null type is rejected with NullPointerException before it is canonicalized.
        this.type = $Gson$Types.canonicalize(Objects.requireNonNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
