/*
 * Shares one SessionConfig through a singleton whose getters read its settings, config and URL
 * sections on every call, so they always reflect whatever has been filled in so far.
 */
package config;

import settings.SessionConfig;

/**
 * Holder of the app's one config: {@link #config} is the SessionConfig that
 * ServerConfigHelper.applyConfig fills; the accessors of {@link #INSTANCE} read it.
 */
public class AppConfig {

    public static final SessionConfig config = new SessionConfig();

    public static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public SessionConfig.Settings getSettings() {
        return config.getSettings();
    }

    public SessionConfig.Config getConfig() {
        return config.getConfig();
    }

    /** The endpoint addresses. */
    public SessionConfig.Url current() {
        return config.getUrl();
    }
}
