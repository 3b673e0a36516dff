/*
 * Serializable holder for one lottery outcome: a win flag, award text and cash value, award type,
 * card count, remaining money and an explanation.
 */
package com.tm.treasure.city.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 抽奖结果
 */
public class LotteryResultModel implements Serializable {
    public boolean isAward;
    public String award;
    public double awardRMB;
    public int awardType;
    public int awardCardNum;
    public double residueMoney;

    public String awardExplain;

    public LotteryResultModel parseData(JSONObject jsonObject) {
        return this;
    }
}
