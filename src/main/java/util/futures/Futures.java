package util.futures;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class Futures {

  /**
   * Registers a callback that is run on {@code executor} once {@code future} completes.
   * On success the value is handed to the callback, on failure the cause.
   *
   * @param future The future to attach the callback to.
   * @param callback The callback to invoke when {@code future} is completed.
   * @param executor The executor to run {@code callback} when the future completes.
   */
  public static <V> void addCallback(
      ListenableFuture<V> future,
      FutureCallback<? super V> callback,
      Executor executor) {
    // Checked before registering, so a null callback fails here rather than later inside the
    // listener on the executor.
    Preconditions.checkNotNull(callback);
    future.addListener(new FutureCallbackTask<V>(future, callback), executor);
  }

  /**
   * Delivers the outcome of a completed future to its callback.
   */
  private static final class FutureCallbackTask<V> implements Runnable {
    final Future<V> future;
    final FutureCallback<? super V> callback;

    FutureCallbackTask(Future<V> future, FutureCallback<? super V> callback) {
      this.future = future;
      this.callback = callback;
    }

    @Override
    public void run() {
      // Read the failure directly when the future exposes it.
      if (future instanceof InternalFutureFailureAccess) {
        var failure = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess) future);
        // When tryInternalFastPathGetFailure gives null, fall through and read the outcome through getDone.
        if (failure != null) {
          callback.onFailure(failure);
          return;
        }
      }
      V valueResult;
      try {
        valueResult = getDone(future);
      } catch (ExecutionException e) {
        callback.onFailure(e.getCause());
        return;
      } catch (RuntimeException | Error e) {
        callback.onFailure(e);
        return;
      }
      // Called outside the try, so an exception thrown by onSuccess propagates instead of being
      // routed to onFailure.
      callback.onSuccess(valueResult);
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(this).addValue(callback).toString();
    }
  }

  /**
   * Returns the result of the input {@code Future}, which must already be done.
   *
   * @throws ExecutionException if the future completed in any way except for returning a value
   */
  public static <V> V getDone(Future<V> future) throws ExecutionException {
    // Fails fast on a future that is not yet done instead of waiting for it.
    Preconditions.checkArgument(future.isDone(), "Future was expected to be done: %s", future);
    return Uninterruptibles.getUninterruptibly(future);
  }
}
