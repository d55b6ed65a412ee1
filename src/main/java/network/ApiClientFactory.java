/*
 * Builds and caches Retrofit clients keyed by service name. create works out the base URL the
 * service needs at that moment. It reuses the cached client if its URL still matches, or else
 * builds a new one and replaces the cache entry, so a new config address takes effect on the next
 * create. All clients share one OkHttpClient, and clearClients empties the cache.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.main.Subcontractor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client per service name, kept until the service's base URL changes. "CONFIG" is
 * the config server, whose address is the string resource config_server_url; every other service
 * ("ODS" and the sign-in calls) uses url.odsBaseUrl of the fetched config. Callbacks run on the
 * main thread, because the screens touch their views in them.
 */
public class ApiClientFactory {

    public static final String CONFIG = "CONFIG";

    /**
     * Only create and clearClients touch this map, and both are static synchronized, so two
     * threads never use it at once.
     */
    private static final Map<String, ApiClientFactory> clients = new HashMap<>();

    /**
     * Every client shares this one OkHttpClient and with it one connection pool; connect, read and
     * write each time out after 30 seconds.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final String baseUrl;
    private final Retrofit retrofit;

    private ApiClientFactory(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit hands each callback to this executor, which posts it onto the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static synchronized ApiClientFactory create(String service) {
        String baseUrl = baseUrlOf(service);
        ApiClientFactory client = clients.get(service);
        // An equal URL keeps the cached client. For example, an ODS client built while odsBaseUrl
        // was empty used the config server URL, so it is replaced once a real ODS address arrives.
        if (client == null || !client.baseUrl.equals(baseUrl)) {
            client = new ApiClientFactory(baseUrl);
            clients.put(service, client);
        }
        return client;
    }

    /** Forgets every client built so far; the next {@link #create} builds anew. */
    public static synchronized void clearClients() {
        clients.clear();
    }

    /**
     * Each call builds a new proxy for the interface from this client's Retrofit instance.
     */
    public <T> T service(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Before a config has been fetched there is no ODS address yet; the config server's address
     * stands in for it then.
     */
    private static String baseUrlOf(String service) {
        // This is read first because it is both the CONFIG address and the fallback for every
        // other service.
        String configServerUrl = Subcontractor.getInstance().getString(R.string.config_server_url);
        if (CONFIG.equals(service)) {
            return configServerUrl;
        }
        // This needs AppConfig.config and its url section to be non-null.
        String odsBaseUrl = AppConfig.config.getUrl().getOdsBaseUrl();
        return odsBaseUrl == null || odsBaseUrl.isEmpty() ? configServerUrl : odsBaseUrl;
    }
}
