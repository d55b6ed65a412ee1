/*
 * Models the answer about an application: a status code, a last-update time and the nested
 * ApplicationDetail, which in turn holds the submitted ApplicationInfo. Both levels extend
 * BaseModel, so the whole tree can be passed in a Bundle and printed as nested JSON. The alias
 * getters read the same fields, so callers using different names always see the same values.
 */
package model;

/**
 * The state of a driver application (GET driver by phone). statusCode: "1" new registration,
 * "2" reserved, additional info needed, "3" rejected, "4" completed, "5" reserved, no additional
 * info needed, "6" application form needed. getStatus() returns statusCode; getData() and
 * getApplication() return detail.
 */
public class ApplicationResponse extends BaseModel {

    private String statusCode;
    /**
     * A long kept as received; it reads 0 when the answer omits it.
     */
    private long lastUpdated;
    /**
     * This is null when the answer has no detail, and getData and getApplication then return null
     * too.
     */
    private ApplicationDetail detail;

    public String getStatusCode() {
        return statusCode;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public ApplicationDetail getDetail() {
        return detail;
    }

    public String getStatus() {
        return statusCode;
    }

    public ApplicationDetail getData() {
        return detail;
    }

    public ApplicationDetail getApplication() {
        return detail;
    }

    /**
     * The application itself. loginId is the ID the driver signs in with once the application is
     * completed; getDriverId(), getApplicationId() and getMemberId() return it too.
     */
    public static class ApplicationDetail extends BaseModel {

        private String phoneNumber;
        private String referenceNumber;
        /**
         * loginId backs four getters, so changing this field changes what all of them return.
         */
        private String loginId;
        private long trainingDate;
        private String trainingAddress;
        private String statusName;
        /**
         * additionalInfo is null when the answer carries no submitted details.
         */
        private ApplicationInfo additionalInfo;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getReferenceNumber() {
            return referenceNumber;
        }

        public String getLoginId() {
            return loginId;
        }

        public String getDriverId() {
            return loginId;
        }

        public String getApplicationId() {
            return loginId;
        }

        public String getMemberId() {
            return loginId;
        }

        public long getTrainingDate() {
            return trainingDate;
        }

        public String getTrainingAddress() {
            return trainingAddress;
        }

        public String getStatusName() {
            return statusName;
        }

        public ApplicationInfo getAdditionalInfo() {
            return additionalInfo;
        }
    }

}
