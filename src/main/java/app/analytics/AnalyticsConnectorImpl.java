/*
 * Provides one process-wide connector that forwards analytics events and listener registrations to
 * a MeasurementApi delegate. getInstance builds it lazily under the class lock. For the default
 * app instance it also subscribes to data-collection changes, so later toggles reach the same
 * delegate. registerListener refuses a second registration for an origin that already has one, and
 * logEvent passes an event on only after EventChecks accepts and stamps it.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementFactory;
import com.google.firebase.analytics.connector.internal.EventChecks;

import events.EventSubscriber;

import util.Checks;

import core.AppInstance;
import core.DataCollectionChange;

import measurement.MeasurementApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
  /**
   * Volatile so the unlocked null check in getInstance sees a connector fully built by another
   * thread.
   */
  private static volatile AnalyticsConnector instance;
  /**
   * Maps each origin to the registration object created in registerListener.
   */
  final Map<String, Object> listeners;
  private final MeasurementApi delegate;

  private AnalyticsConnectorImpl(MeasurementApi measurementApi) {
    Checks.checkNotNull(measurementApi);
    delegate = measurementApi;
    listeners = new ConcurrentHashMap<>();
  }

  public static AnalyticsConnector getInstance(
      AppInstance firebaseApp,
      Context context,
      EventSubscriber publisher) {
    Checks.checkNotNull(firebaseApp);
    Checks.checkNotNull(context);
    Checks.checkNotNull(publisher);
    Checks.checkNotNull(context.getApplicationContext());
    // Double-checked locking: the outer check skips the lock once built, and the inner one stops
    // two racing callers from both constructing.
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (instance == null) {
          // Stays empty for a non-default app instance, so only the default instance passes
          // dataCollectionDefaultEnabled to the factory.
          Bundle bundle = new Bundle(1);
          if (firebaseApp.isDefaultInstance()) {
            // Runnable::run delivers each change on the publishing thread. The handler takes the
            // class lock, so a change arriving during construction waits until instance is
            // assigned.
            publisher.subscribe(
                DataCollectionChange.class,
                Runnable::run,
                event ->
                    {
                      boolean enabled = ((DataCollectionChange) event.getPayload()).enabled;
                      synchronized (AnalyticsConnectorImpl.class) {
                        MeasurementApi connector =
                            ((AnalyticsConnectorImpl)
                                    Checks.checkNotNull(AnalyticsConnectorImpl.instance))
                                .delegate;
                        connector.setDataCollectionEnabled(enabled);
                      }
                    });
            bundle.putBoolean(
                "dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
          }
          instance = new AnalyticsConnectorImpl(MeasurementFactory.getInstance(context, null, null, null, bundle).getMeasurementApi());
        }
      }
    }
    return instance;
  }

  /**
   * An empty name is never treated as registered.
   */
  private boolean hasListener(String name) {
    return !name.isEmpty() && listeners.containsKey(name) && listeners.get(name) != null;
  }

  @Override
  public ListenerRegistration registerListener(
      String origin, AnalyticsListener listener) {
    Checks.checkNotNull(listener);
    // Returns null for an origin EventChecks does not know, for an origin that already has a
    // listener, or for a known origin other than "fiam" and "clx".
    if (!EventChecks.isKnownOrigin(origin)) {
      return null;
    }
    if (hasListener(origin)) {
      return null;
    }
    Object listenerObject = null;
    if ("fiam".equals(origin)) {
      listenerObject =
          new com.google.firebase.analytics.connector.internal.FiamListenerRegistration(delegate, listener);
    } else if ("clx".equals(origin)) {
      listenerObject =
          new com.google.firebase.analytics.connector.internal.ClxListenerRegistration(delegate, listener);
    }
    if (listenerObject == null) {
      return null;
    }
    listeners.put(origin, listenerObject);

    // The returned handle carries no state; the registration lives only in listeners.
    return new ListenerRegistration() {};
  }

  @Override
  public void logEvent(String origin, String name, Bundle bundle) {
    // A null bundle becomes an empty one, so the checks below always receive a bundle.
    if (bundle == null) {
      bundle = new Bundle();
    }
    if (!EventChecks.isKnownOrigin(origin)) {
      return;
    }
    // Any check returning false drops the event silently; stampOrigin runs only after all three pass.
    if (!EventChecks.hasPlainNames(name, bundle)) {
      return;
    }
    if (!EventChecks.isUnstamped(origin, name, bundle)) {
      return;
    }
    EventChecks.stampOrigin(origin, name, bundle);
    delegate.logEvent(origin, name, bundle);
  }
}
