// Stand-in for the Firebase app instance (firebase-common is not used): whether it is the default
// app and whether data collection is on by default.
package core;

public class AppInstance {
    private final boolean defaultInstance;
    private final boolean dataCollectionDefaultEnabled;

    public AppInstance(boolean defaultInstance, boolean dataCollectionDefaultEnabled) {
        this.defaultInstance = defaultInstance;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    public boolean isDefaultInstance() {
        return defaultInstance;
    }

    public boolean isDataCollectionDefaultEnabled() {
        return dataCollectionDefaultEnabled;
    }
}
