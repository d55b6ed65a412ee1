package app.tasks;

import b8.h_2;

import java.util.concurrent.CancellationException;

import s8.l_2;
import s8.m_2;

import w7.n_2;
import w7.o_2;

import tasks.a_2;
import tasks.e_2;
import tasks.j_2;

import z7.d_2;

public final class TasksKt {
    public static <T> Object await(j_2<T> task, d_2<? super T> continuation) {
        // Always passes null for extra.
        return awaitInternal(task, null, continuation);
    }

    /**
     * When task.n() holds, this answers without suspending. A non-null k() is thrown first, then
     * l() is returned unless m() holds, which raises CancellationException.
     */
    private static <T> Object awaitInternal(j_2<T> task, a_2 extra, d_2<? super T> continuation) {
        try {
            if (task.n()) {
                Exception exception = task.k();
                if (exception != null) {
                    throw exception;
                } else if (!task.m()) {
                    return task.l();
                } else {
                    throw new CancellationException("Task " + task + " was cancelled normally.");
                }
            } else {
                m_2 cont = new m_2<>(a8.b_2.b(continuation), 1);
                l_2 cancellable = cont;
                cont.C();
                DirectExecutor executor = DirectExecutor.INSTANCE;
                // Checks in the same order as the immediate path: a failure wins over m(), and
                // only then is l() used.
                e_2<T> listener = new e_2<T>() {
                    @Override
                    public final void a(j_2<T> completed) {
                        Exception failure = completed.k();
                        if (failure == null) {
                            if (completed.m()) {
                                l_2.a_2.a(cancellable, null, 1, null);
                            } else {
                                d_2 resumed = cancellable;
                                n_2.a_2 companion = n_2.m;
                                resumed.h(n_2.a(completed.l()));
                            }
                        } else {
                            d_2 resumed = cancellable;
                            n_2.a_2 companion = n_2.m;
                            resumed.h(n_2.a(o_2.a(failure)));
                        }
                    }
                };
                // With DirectExecutor, the listener runs on whichever thread invokes it.
                task.b(executor, listener);
                Object result = cont.z();
                if (result == a8.b_2.c()) {
                    h_2.c(continuation);
                }

                return result;
            }
        } catch (Throwable throwable) {
            // Rethrown as caught, so a checked exception from k() reaches the caller unwrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
