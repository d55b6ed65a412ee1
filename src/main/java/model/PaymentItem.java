/*
 * Describes one row of a payment list as a mutable bean. A row is built by setting only the fields
 * its type uses, and the others keep their defaults (0, false, null). Several getters are second
 * names for one field, so a view bound by either name shows the same value.
 */
package model;

import app.payment.DeliveryInfo;

/**
 * One row of the payment lists. type: 0 reminder, 1 month header, 2 section header, 3 payment,
 * 4 "updated to" footer. Payment rows carry their DeliveryInfo (getPayment() returns it too);
 * month headers carry year, month and the completed total; the footer carries its date.
 */
public class PaymentItem extends BaseModel {

    /**
     * type decides which other fields mean anything; for example, a type 3 row with no
     * deliveryInfo yields null from both getDeliveryInfo and getPayment.
     */
    private int type;
    private DeliveryInfo deliveryInfo;
    private int year;
    private int month;
    /**
     * overdue, processing and rejected are independent flags; nothing here stops more than one of
     * them being true.
     */
    private boolean overdue;
    private boolean processing;
    private boolean rejected;
    private boolean hasWaitAcknowledgement;
    private boolean hasCompleted;
    /**
     * A double that stays 0.0 unless set; getTotalRate returns the same value.
     */
    private double completedAmount;
    /**
     * Kept as text and returned exactly as set, with no parsing or formatting.
     */
    private String footerDate;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public DeliveryInfo getPayment() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * The month is stored as given; nothing here checks its range or whether it counts from 0 or
     * 1.
     */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * An overdue payment row is highlighted in the wait-acknowledge list.
     */
    public boolean isOverdue() {
        return overdue;
    }

    /**
     * This reads the same field as isOverdue, so setOverdue changes both.
     */
    public boolean isHighlighted() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    /**
     * The reminder row shows only while some payment waits for acknowledgement.
     */
    public boolean isHasWaitAcknowledgement() {
        return hasWaitAcknowledgement;
    }

    public boolean isReminderVisible() {
        return hasWaitAcknowledgement;
    }

    public void setHasWaitAcknowledgement(boolean hasWaitAcknowledgement) {
        this.hasWaitAcknowledgement = hasWaitAcknowledgement;
    }

    /**
     * A month header shows its total only when the month has completed payments.
     */
    public boolean isHasCompleted() {
        return hasCompleted;
    }

    public boolean isTotalRateVisible() {
        return hasCompleted;
    }

    public void setHasCompleted(boolean hasCompleted) {
        this.hasCompleted = hasCompleted;
    }

    public double getCompletedAmount() {
        return completedAmount;
    }

    public double getTotalRate() {
        return completedAmount;
    }

    public void setCompletedAmount(double completedAmount) {
        this.completedAmount = completedAmount;
    }

    public String getFooterDate() {
        return footerDate;
    }

    public String getUpdateToDate() {
        return footerDate;
    }

    public void setFooterDate(String footerDate) {
        this.footerDate = footerDate;
    }
}
