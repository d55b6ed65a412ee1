// Stand-in for the app's backend: a driver application (status "1".."6"), found by phone number or device id.
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An application of the stand-in. Status: 1 new registration, 2 reserved (needs additional info),
 * 3 rejected, 4 completed (login id issued), 5 reserved (no additional info needed), 6 application form needed.
 * The forms move it 6 → 1 (registerDriver) and 2/5 → 5 (submitDriverDocuments); the other moves are the back
 * office's, done with {@link #moveTo(String)}.
 */
public class Application {
    public final String phoneNumber;
    public String status;
    public long lastUpdated;
    public String referenceNumber, loginId;
    public long trainingDate;
    public String trainingAddress = "";
    /** Device the application is bound to (null = none yet); another device gets 403 on SMS requests. */
    public String udid;
    /** When set, submitting documents is refused with 402 (deposit not paid). */
    public boolean paymentRequired;
    /** Fields of the submitted application form (registerDriver), by form key. */
    public final Map<String, List<String>> form = new LinkedHashMap<>();
    /** Submitted documents (submitDriverDocuments), as served in detail.additionalInfo; null until sent. */
    public JsonObject additionalInfo;

    public Application(String phoneNumber, String status) {
        this.phoneNumber = phoneNumber;
        this.status = status;
        this.lastUpdated = StubBackend.now();
    }

    public String statusName() {
        switch (status) {
            case "1": return "新登記";
            case "2": return "已預約 - 需補交資料";
            case "3": return "已拒絕";
            case "4": return "已完成";
            case "5": return "已預約 - 無需補交資料";
            default: return "需填寫申請表";
        }
    }

    /** Sets the status (and lastUpdated); reserving books a training, completing issues a login id. */
    public void moveTo(String newStatus) {
        status = newStatus;
        lastUpdated = StubBackend.now();
        if (("2".equals(newStatus) || "5".equals(newStatus)) && trainingDate == 0) {
            trainingDate = lastUpdated + 3 * 24 * 3600_000L;
            trainingAddress = "新界葵涌貨櫃碼頭路 88 號 3 樓培訓室";
        }
        if ("4".equals(newStatus) && loginId == null) {
            loginId = "D" + phoneNumber.substring(phoneNumber.length() - 5);
        }
    }
}
