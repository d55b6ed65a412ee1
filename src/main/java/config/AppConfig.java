package config;

import settings.SessionConfig;

/**
 * Holder of the app's one config. config, sessionConfig and current are the same SessionConfig
 * (filled by ServerConfigHelper.applyConfig); INSTANCE and instance are the same holder, whose
 * accessors read that config.
 */
public class AppConfig {

    public static final SessionConfig config = new SessionConfig();
    public static final SessionConfig sessionConfig = config;
    public static final SessionConfig current = config;

    public static final AppConfig INSTANCE = new AppConfig();
    public static final AppConfig instance = INSTANCE;

    private AppConfig() {
    }

    public SessionConfig.Settings getSettings() {
        return config.getSettings();
    }

    public SessionConfig.Config getConfig() {
        return config.getConfig();
    }

    /**
     * The endpoint addresses; current(), getODSApiEndpoints() and getEnvironment() all read them.
     */
    public SessionConfig.Url current() {
        return config.getUrl();
    }

    public SessionConfig.Url getODSApiEndpoints() {
        return config.getUrl();
    }

    public SessionConfig.Url getEnvironment() {
        return config.getUrl();
    }
}
