/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, and also hands out a Kotlin Random. The Method objects are resolved once in the
 * nested holder's static initializer, which runs when addSuppressed first reads the field; if no
 * matching method is found, the call does nothing.
 */
package app.exceptions;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class SuppressedExceptionHelper {
    /**
     * Creates a new instance on each call.
     */
    public Random defaultPlatformRandom() {
        return new FallbackThreadLocalRandom();
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // The first read of this field triggers MethodCache's static lookup.
            Method addSuppressedMethod = MethodCache.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                // Exceptions thrown by the target method arrive wrapped in
                // InvocationTargetException and leave through the catch below still wrapped.
                addSuppressedMethod.invoke(cause, new Object[]{exception});
            }
        } catch (Throwable throwable) {
            // Null-argument failures and reflection errors, checked ones included, propagate as
            // the same object.
            throw rethrowUnchecked(throwable);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased, so the original object is thrown; the return type only lets callers
        // write "throw".
        throw (T) thrown;
    }

    // Looks up Throwable.addSuppressed(Throwable) and Throwable.getSuppressed() reflectively.
    private static final class MethodCache {
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;
        public static final MethodCache INSTANCE = new MethodCache();

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");

            Method found = null;
            for (Method method : throwableMethods) {
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // singleOrNull gives null unless there is exactly one parameter, so only the
                    // one-argument overload taking Throwable matches.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        found = method;
                        break;
                    }
                }
            }
            addSuppressedMethod = found;

            found = null;
            for (Method method : throwableMethods) {
                // Matched by name alone; the first match wins.
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    found = method;
                    break;
                }
            }
            getSuppressedMethod = found;
        }

        private MethodCache() {
        }
    }
}
