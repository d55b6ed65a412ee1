/*
 * Declares asynchronous lookups of an installation ID and its token, optionally force-refreshed.
 */
package app.installations;

import com.google.firebase.installations.InstallationTokenResult;

import tasks.Task;

public interface InstallationsApi {
  Task<String> getId();

  Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
