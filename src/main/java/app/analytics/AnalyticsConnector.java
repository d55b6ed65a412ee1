/*
 * Declares the contract for logging analytics events by origin and registering per-origin event
 * listeners.
 */
package app.analytics;

import android.os.Bundle;

public interface AnalyticsConnector {

  void logEvent(String origin, String name, Bundle param);


  ListenerRegistration registerListener(String origin, AnalyticsListener listener);


  interface ListenerRegistration {}


  interface AnalyticsListener {

    void onEvent(int status, Bundle bundle);
  }
}
