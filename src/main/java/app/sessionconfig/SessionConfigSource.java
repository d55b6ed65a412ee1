/*
 * A source of optional session settings, where null means unset, plus an initialize step that can
 * suspend.
 */
package app.sessionconfig;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

public interface SessionConfigSource {

    Object initialize(Continuation<? super Unit> $completion);

    Boolean getSessionEnabled();

    Double getSamplingRate();

    Duration getRestartTimeout();

    /**
     * The default initialize returns Unit at once, for sources that need no setup.
     */
    final class Defaults {
        public static Object initialize(SessionConfigSource $this, Continuation<? super Unit> $completion) {
            return Unit.INSTANCE;
        }
    }
}
