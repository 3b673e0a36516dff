package com.tm.treasure.me.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DealInfoModel implements Serializable {
    public String dealTime;
    // 1 收入，0支出
    public int isIncome;
    public String amount;
    public String orderNo;
    public String goodsName;
    public int state;
    public String stateName;
    public String dealToId;
    public String dealFromId;
    public int source;
    // source 对应的来源名字。
    public String fromName;
    public String dd;

    /**
     * Fills this instance in place and returns it, the same as parseDataDetail.
     */
    public DealInfoModel parseData(JSONObject jsonObject) {
        return parseDataDetail(jsonObject);
    }

    public DealInfoModel parseDataDetail(JSONObject jsonObj) {
        dd = jsonObj.optString("dd");
        source = jsonObj.optInt("source");
        // Codes 1 to 22 get a display name. Any other code, including 0 from a missing "source",
        // leaves fromName unchanged, which is null on a fresh object.
        switch (source){
            case 1:
                fromName = "时间矿场";
                break;
            case 2:
                fromName = "官方商城";
                break;
            case 3:
                fromName = "赠送TMC";
                break;
            case 4:
                fromName = "收到TMC";
                break;
            case 5:
                fromName = "手续费-赠送TMC";
                break;
            case 6:
                fromName = "燃料费";
                break;
            case 7:
                fromName = "出售宠物";
                break;
            case 8:
                fromName = "购买宠物";
                break;
            case 9:
                fromName = "出租宠物";
                break;
            case 10:
                fromName = "租用宠物";
                break;
            case 11:
                fromName = "弃养宠物";
                break;
            case 12:
                fromName = "燃料费-出租宠物";
                break;
            case 13:
                fromName = "燃料费-出售宠物";
                break;
            case 14:
                fromName = "燃料费-生育宠物";
                break;
            case 15:
                fromName = "矿队-队长收益";
                break;
            case 16:
                fromName = "城市投资分红";
                break;
            case 17:
                fromName = "提现冻结";
                break;
            case 18:
                fromName = "现金提现";
                break;
            case 19:
                fromName = "城市投资";
                break;
            case 20:
                fromName = "投资分红";
                break;
            case 21:
                fromName = "购买投资卡";
                break;
            case 22:
                fromName = "提现成功";
                break;
            default:
                break;

        }
        // optString and optInt give empty strings or 0 for missing keys, never null.
        dealTime = jsonObj.optString("deal_time");
        isIncome = jsonObj.optInt("is_income");
        amount = jsonObj.optString("amount");
        orderNo = jsonObj.optString("order_no");
        goodsName = jsonObj.optString("goods_name");
        state = jsonObj.optInt("state");
        stateName = jsonObj.optString("state_name");
        dealToId = jsonObj.optString("to_wid");
        dealFromId = jsonObj.optString("from_wid");
        return this;
    }
}
