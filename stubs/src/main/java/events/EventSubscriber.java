// Stand-in for Firebase's component event bus (firebase-components is not used): handlers
// subscribe by payload type and each published event reaches them on their executors.
package events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class EventSubscriber {
    public interface Event<T> {
        T getPayload();
    }

    public interface EventHandler<T> {
        void handle(Event<T> event);
    }

    private static final class Subscription {
        final Class<?> type;
        final Executor executor;
        final EventHandler handler;

        Subscription(Class<?> type, Executor executor, EventHandler handler) {
            this.type = type;
            this.executor = executor;
            this.handler = handler;
        }
    }

    private final List<Subscription> subscriptions = new ArrayList<>();

    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        subscriptions.add(new Subscription(type, executor, handler));
    }

    public <T> void publish(T payload) {
        List<Subscription> matching = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                // Uses isInstance, so subclasses of a subscribed type also match, unlike
                // Firebase's event bus, which delivers only to handlers of the exact type.
                if (s.type.isInstance(payload)) {
                    matching.add(s);
                }
            }
        }
        Event<T> event = () -> payload;
        for (Subscription s : matching) {
            s.executor.execute(() -> s.handler.handle(event));
        }
    }
}
