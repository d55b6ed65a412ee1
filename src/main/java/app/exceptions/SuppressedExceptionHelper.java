package app.exceptions;

import i8.l_2;

import java.lang.reflect.Method;

import l8.b_2;
import l8.c_2;
import x7.f_2;

public class SuppressedExceptionHelper {
    public c_2 createStrategy() {
        return new b_2();
    }

    /**
     * Attaches exception to cause as suppressed through the method found by reflection. When no
     * method was found, the call does nothing.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            l_2.f(cause, "cause");
            l_2.f(exception, "exception");
            Method addSuppressedMethod = MethodCache.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, new Object[]{exception});
            }
        } catch (Throwable throwable) {
            // Whatever was caught, checked or not, is rethrown as it is, without wrapping.
            throw rethrowUnchecked(throwable);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looks up Throwable.addSuppressed(Throwable) and Throwable.getSuppressed() reflectively.
    private static final class MethodCache {
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;
        public static final MethodCache INSTANCE = new MethodCache();

        static {
            // Runs once, on first use of MethodCache. Each loop keeps the first match, and a field
            // stays null when no method qualifies.
            Method[] throwableMethods = Throwable.class.getMethods();
            l_2.e(throwableMethods, "throwableMethods");

            Method found = null;
            for (Method method : throwableMethods) {
                if (l_2.a(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    l_2.e(parameterTypes, "it.parameterTypes");
                    if (l_2.a(f_2.s(parameterTypes), Throwable.class)) {
                        found = method;
                        break;
                    }
                }
            }
            addSuppressedMethod = found;

            found = null;
            for (Method method : throwableMethods) {
                // Matched by name alone, with no check on parameters.
                if (l_2.a(method.getName(), "getSuppressed")) {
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
