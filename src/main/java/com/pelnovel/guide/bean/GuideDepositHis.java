/*
 * Read-only history entry holding type, status, failure reason, dateAdded as a long and an amount;
 * unset numbers read as 0.
 */
package com.pelnovel.guide.bean;

public class GuideDepositHis {

    private String type;

    private String status;

    private String failReson;

    private long dateAdded;

    private double amount;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getFailReson() {
        return failReson;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public double getAmount() {
        return amount;
    }
}
