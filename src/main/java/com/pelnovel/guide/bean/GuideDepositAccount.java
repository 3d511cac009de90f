/*
 * Serializable account record with an account string, real name, type, and balance and guarantee
 * balance as doubles; the add flag is the only field with a setter.
 */
package com.pelnovel.guide.bean;

import java.io.Serializable;

public class GuideDepositAccount implements Serializable {

    /**
     * String constants for account types; this class does not check type against them.
     */
    public static final String ALIPAY = "alipay";

    public static final String WEIPAY = "weipay";

    private Long id;

    private String account;

    private String realName;

    private String type;

    private double balance;

    private double guaranteeBalance;

    /**
     * An account that was never bound opens the bind screen in add mode.
     */
    private boolean add = true;

    public Long getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getRealName() {
        return realName;
    }

    public String getType() {
        return type;
    }

    public double getBalance() {
        return balance;
    }

    public double getGuaranteeBalance() {
        return guaranteeBalance;
    }

    public boolean isAdd() {
        return add;
    }

    /**
     * Passing false marks the account as already bound.
     */
    public void setAdd(boolean add) {
        this.add = add;
    }
}
