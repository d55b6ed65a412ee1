/*
 * Keeps one LastData record in the preference store under the key LAST_DATA, as a string that is
 * read back with Gson. Every reader goes through getLastData, which falls back to a fresh LastData
 * when nothing is stored or parsing fails. Each single-field save reads the whole record, changes
 * one field and writes the whole record back.
 */
package app.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import typetoken.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import config.PreferenceStore;

import app.popup.Logger;
import app.popup.StringUtils;

public class DataHelper {

    /**
     * Checking first means the log line appears only when a record was actually there.
     */
    public static void clearLastData(Context context) {
        if (PreferenceStore.contains(context, "LAST_DATA")) {
            PreferenceStore.remove(context, "LAST_DATA");
            Logger.log("DataHelper", "Last data cleared");
        }
    }

    /**
     * Starts from a new LastData, so callers get an empty job map and a zero time rather than null
     * when the store holds an empty string or unreadable text.
     */
    public static LastData getLastData(Context context) {
        LastData lastData = new LastData();
        String json = PreferenceStore.getString(context, "LAST_DATA", "");
        if (!StringUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<LastData>() {
                }.getType();
                lastData = gson.fromJson(json, type);

                Logger.log("DataHelper", "Get last data: " + lastData);
            } catch (JsonSyntaxException je) {
                Logger.logException(je);
            }
        }
        return lastData;
    }

    /**
     * When nothing readable is stored, this is the empty map from a new LastData.
     */
    public static Map<String, Long> getLastJobRecords(Context context) {
        LastData lastData = getLastData(context);
        Map<String, Long> jobRecords = lastData.getJobRecords();
        Logger.log("DataHelper", "Get last job records map: " + jobRecords);
        return jobRecords;
    }

    public static long getLastProfileUpdateTime(Context context) {
        LastData lastData = getLastData(context);
        long time = lastData.getProfileUpdatedTime();
        Logger.log("DataHelper", "Get last profile update time: " + time);
        return time;
    }

    /**
     * The text written is whatever LastData.toString yields, and getLastData parses it as JSON
     * under the same key, so the two methods must stay in step.
     */
    public static void saveLastData(Context context, LastData lastData) {
        String json = lastData.toString();
        Logger.log("DataHelper", "Save last data: " + json);
        PreferenceStore.putString(context, "LAST_DATA", json);
    }

    /**
     * Fetching the stored record first keeps profileUpdatedTime and profileId intact when only the
     * job map changes.
     */
    public static void saveLastJobRecords(Context context, Map<String, Long> jobRecords) {
        LastData lastData = getLastData(context);
        lastData.setJobRecords(jobRecords);
        saveLastData(context, lastData);
    }

    public static void saveLastProfileUpdateTime(Context context, long updatedTime) {
        LastData lastData = getLastData(context);
        lastData.setProfileUpdatedTime(updatedTime);
        saveLastData(context, lastData);
    }
}
