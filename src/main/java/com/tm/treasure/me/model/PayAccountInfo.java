package com.tm.treasure.me.model;

import java.io.Serializable;

public class PayAccountInfo implements Serializable {
    public double surplusBalance;
    public double accumulateBalance;
    public long userId;
    public String payAccountNo;
    public String phoneCode;
    public String cardNo;
    public String name;
    public String phone;
    public String pwd;
    public double extractNum;
    public double taxNum;

    /**
     * Not marked transient, so it is serialized along with the account data.
     */
    public boolean isSelected;
}
