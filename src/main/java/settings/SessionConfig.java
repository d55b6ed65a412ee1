/*
 * Models the whole app configuration as plain objects: top-level metadata plus five nested
 * sections, each with its own accessors. Each section field starts as a fresh instance, so its
 * getters work even before any config is applied. Values a received config carries replace those
 * defaults. The setters let a fetched config be copied section by section into the instance the
 * app reads, and toString writes the tree back as JSON for storage.
 */
package settings;

import com.google.gson.Gson;

/**
 * The app's config as the config server sends it (one JSON object, one section per accessor).
 * AppConfig holds the one instance the app reads; ServerConfigHelper.applyConfig copies a fetched
 * config into it. Sections missing from the JSON keep their defaults.
 */
public class SessionConfig {

    /**
     * version and summary are free text kept as received; nothing here parses or compares them.
     */
    private String version;
    /**
     * A long kept as received; it reads 0 when absent.
     */
    private long updatedTime;
    private String summary;
    /**
     * Each section starts as its own instance, so its getter never returns null unless a setter or
     * the JSON puts null there. A null section would make chained calls such as
     * getUrl().getOdsBaseUrl() throw.
     */
    private UpdateInfo updateInfo = new UpdateInfo();
    private Intervals intervals = new Intervals();
    private Settings settings = new Settings();
    private Config config = new Config();
    private Url url = new Url();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Each setter replaces the whole section object, so a caller still holding the old section
     * keeps reading the old values.
     */
    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public Intervals getIntervals() {
        return intervals;
    }

    public void setIntervals(Intervals intervals) {
        this.intervals = intervals;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }

    /**
     * The config as JSON, the form it is stored in.
     */
    @Override
    public String toString() {
        // Gson leaves out null fields by default, so an unset summary or URL is missing from the
        // stored text, while numeric defaults such as 30000 are always written.
        return new Gson().toJson(this);
    }

    /**
     * The update section has no initial values, so when it is omitted versionCode and maxWorkdays
     * read 0, the flags read false and the texts read null.
     */
    public static class UpdateInfo {
        private int versionCode;
        private String versionName;
        private boolean forceUpdate;
        private String updateMessage;
        /**
         * isUsageAllowed returns false unless the config sets it to true.
         */
        private boolean usageAllowed;
        private int maxWorkdays;
        /**
         * downloadUrl is returned as given, with no check on its form.
         */
        private String downloadUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public boolean isUsageAllowed() {
            return usageAllowed;
        }

        public int getMaxWorkdays() {
            return maxWorkdays;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    /**
     * A field missing from the JSON keeps its initial value; for example, an intervals object
     * holding only scrollInterval still gives refreshInterval 30000.
     */
    public static class Intervals {
        /**
         * These defaults hold until a config supplies other values, and nothing here checks the
         * range of a supplied value, including 0 or a negative number.
         */
        private long refreshInterval = 30000;
        private long scrollInterval = 5000;

        public long getRefreshInterval() {
            return refreshInterval;
        }

        public long getScrollInterval() {
            return scrollInterval;
        }
    }

    /**
     * Both values default to 60000 and keep it when the config omits them.
     */
    public static class Settings {
        private long dataCheckInterval = 60000;
        /**
         * The name gives the unit as milliseconds, so the default is one minute.
         */
        private long resendCountdownMillis = 60000;

        public long getDataCheckInterval() {
            return dataCheckInterval;
        }

        public long getResendCountdownMillis() {
            return resendCountdownMillis;
        }
    }

    /**
     * This section has no initial values, so the ints read 0 and the strings null when the config
     * omits them.
     */
    public static class Config {
        private String termsUrl;
        /**
         * earliestManufacturedYear is an int and reads 0 when absent.
         */
        private int earliestManufacturedYear;
        private int refreshThreshold;
        private int totalQuantity;
        /**
         * These four strings are paths or addresses passed on as received.
         */
        private String driverAccountUrl;
        private String photoUrl;
        private String verifyPhoneUrl;
        private String preferenceUrl;

        public String getTermsUrl() {
            return termsUrl;
        }

        public int getEarliestManufacturedYear() {
            return earliestManufacturedYear;
        }

        public int getRefreshThreshold() {
            return refreshThreshold;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public String getDriverAccountUrl() {
            return driverAccountUrl;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getVerifyPhoneUrl() {
            return verifyPhoneUrl;
        }

        public String getPreferenceUrl() {
            return preferenceUrl;
        }
    }

    /**
     * The service addresses: odsBaseUrl is the base of every backend call, the other values are
     * the paths (or full addresses) of the single endpoints.
     */
    public static class Url {
        /**
         * odsBaseUrl is null until a config with this field is applied, and ApiClientFactory falls
         * back to the config server address while it is null or empty.
         */
        private String odsBaseUrl;
        private String termsAndPrivacyUrl;
        private String helpCenterUrl;
        private String carlineUrl;
        private String carlineDetailUrl;
        private String bindCarlineUrl;
        private String updateCarlineStatusUrl;
        private String driverEntriesUrl;
        private String userInfoUrl;
        private String driverStatusUrl;
        private String driverScheduleUrl;
        private String driverRecordsUrl;
        private String paymentStatusUrl;
        private String submitPaymentUrl;
        private String smsRegisterUrl;
        private String smsVerifyUrl;
        private String updateSmsVerifyUrl;
        private String uploadBasicInfoUrl;
        private String uploadAdditionalInfoUrl;
        private String checkApplicationUrl;
        private String bankListUrl;
        private String contactUsUrl;
        private String reportProblemUrl;
        private String loginUrl;
        private String tokenRefreshUrl;
        private String userRoleUrl;
        private String logoutUrl;
        private String forgetPasswordUrl;
        private String serverTimeUrl;

        public String getOdsBaseUrl() {
            return odsBaseUrl;
        }

        public String getTermsAndPrivacyUrl() {
            return termsAndPrivacyUrl;
        }

        public String getHelpCenterUrl() {
            return helpCenterUrl;
        }

        /**
         * The accessors from here to submitPaymentUrl have no get prefix, and each returns its
         * field unchanged, null when the config omits it.
         */
        public String carlineUrl() {
            return carlineUrl;
        }

        public String carlineDetailUrl() {
            return carlineDetailUrl;
        }

        public String bindCarlineUrl() {
            return bindCarlineUrl;
        }

        public String updateCarlineStatusUrl() {
            return updateCarlineStatusUrl;
        }

        public String driverEntriesUrl() {
            return driverEntriesUrl;
        }

        public String userInfoUrl() {
            return userInfoUrl;
        }

        public String driverStatusUrl() {
            return driverStatusUrl;
        }

        public String driverScheduleUrl() {
            return driverScheduleUrl;
        }

        public String driverRecordsUrl() {
            return driverRecordsUrl;
        }

        public String paymentStatusUrl() {
            return paymentStatusUrl;
        }

        public String submitPaymentUrl() {
            return submitPaymentUrl;
        }

        /**
         * These getters return their paths as received, null when the config omits them; nothing
         * here joins them to odsBaseUrl.
         */
        public String getSmsRegisterUrl() {
            return smsRegisterUrl;
        }

        public String getSmsVerifyUrl() {
            return smsVerifyUrl;
        }

        public String getUpdateSmsVerifyUrl() {
            return updateSmsVerifyUrl;
        }

        public String getUploadBasicInfoUrl() {
            return uploadBasicInfoUrl;
        }

        public String getUploadAdditionalInfoUrl() {
            return uploadAdditionalInfoUrl;
        }

        public String getCheckApplicationUrl() {
            return checkApplicationUrl;
        }

        public String getBankListUrl() {
            return bankListUrl;
        }

        public String getContactUsUrl() {
            return contactUsUrl;
        }

        public String getReportProblemUrl() {
            return reportProblemUrl;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        public String getTokenRefreshUrl() {
            return tokenRefreshUrl;
        }

        public String getUserRoleUrl() {
            return userRoleUrl;
        }

        public String getLogoutUrl() {
            return logoutUrl;
        }

        public String getForgetPasswordUrl() {
            return forgetPasswordUrl;
        }

        public String getServerTimeUrl() {
            return serverTimeUrl;
        }
    }
}
