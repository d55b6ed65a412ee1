package app.installations;

import com.google.firebase.installations.g_2;

import tasks.RetrieverTask;

public interface InstallationsApi {
  RetrieverTask<String> getId();

  RetrieverTask<g_2> getToken(boolean forceRefresh);
}
