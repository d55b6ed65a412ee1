/*
 * Tracks which server environment is selected and maps an environment number to its config file
 * path. It also stores or applies a SessionConfig. applyConfig pushes a received config into the
 * shared AppConfig.config, while saveConfigFile keeps its string form in the preference store
 * under CONFIG_FILE.
 */
package app.serverconfig;

import android.content.Context;

import settings.SessionConfig;

import config.AppConfig;
import config.PreferenceStore;

import app.popup.Logger;

public class ServerConfigHelper {

    // 0: development, 1: staging, anything else: production
    private static int environment;

    /**
     * Until setEnvironment is called, this returns 0, the Java default for the field.
     */
    public static int getEnvironment() {
        return environment;
    }

    /**
     * Works from its argument, not the stored field. The production path is the default, so any
     * number other than 0 or 1 resolves to it; for example, getConfigPath(7) gives the prod file.
     */
    public static String getConfigPath(int environment) {
        String path = "config/pickearn/config-pe-prod.json";
        switch (environment) {
            case 0:
                path = "config/logapps/pickearn/config-pe-dev.json";
                break;
            case 1:
                path = "config/pickearn/config-pe-stage.json";
                break;
            case 2:
                path = "config/pickearn/config-pe-prod.json";
                break;
        }
        return path;
    }

    public static void setEnvironment(int environment) {
        ServerConfigHelper.environment = environment;
    }

    public static void setProductionEnvironment() {
        setEnvironment(2);
    }

    public static void saveConfigFile(Context context, SessionConfig config) {
        // A null context or config is ignored, and nothing already stored is changed.
        if (context != null && config != null) {
            PreferenceStore.putString(context, "CONFIG_FILE", config.toString());
        }
    }

    public static void applyConfig(SessionConfig config) {
        // A null config leaves AppConfig.config untouched and logs nothing.
        if (config != null) {
            Logger.log("ServerConfigUtils", config.getSummary());

            // Every section is copied onto the shared AppConfig instance, which all readers use.
            SessionConfig sessionConfig = AppConfig.config;
            sessionConfig.setUrl(config.getUrl());
            sessionConfig.setVersion(config.getVersion());
            sessionConfig.setUpdatedTime(config.getUpdatedTime());
            sessionConfig.setSummary(config.getSummary());
            sessionConfig.setUpdateInfo(config.getUpdateInfo());
            sessionConfig.setIntervals(config.getIntervals());
            sessionConfig.setSettings(config.getSettings());
            sessionConfig.setConfig(config.getConfig());
        }
    }
}
