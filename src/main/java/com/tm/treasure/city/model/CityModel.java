/*
 * Fills a serializable city record from a server JSON object and builds its display description
 * from a string resource, which it reads through the application context.
 */
package com.tm.treasure.city.model;

import com.tm.treasure.R;
import com.tm.treasure.TimeApplication;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 城市
 */
public class CityModel implements Serializable {
    public int cityCode;
    public String cityName;
    public int award;
    public String cityDesc;
    public int teamType;

    public CityModel parseData(JSONObject jsonObject) {
        cityName = jsonObject.optString("cityName");
        cityCode = jsonObject.optInt("city");
        teamType = jsonObject.optInt("teamType");
        award = jsonObject.optInt("cash");
        // A missing or unknown teamType, which optInt reads as 0, falls to the default branch and
        // keeps the bronze label. For example, teamType 2 with cash 500 fills the silver label and
        // 500 into the description format.
        String teamDesc = "青铜";
        switch (teamType) {
            case 1:
                teamDesc = "青铜";
                break;
            case 2:
                teamDesc = "白银";
                break;
            case 3:
                teamDesc = "黄金及以上";
                break;
            default:
                break;
        }
        cityDesc = String.format(TimeApplication.getAppContext()
                .getString(R.string.select_city_desc), teamDesc, award);
        return this;
    }
}
