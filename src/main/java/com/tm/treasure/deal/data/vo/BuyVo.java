/*
 * Serializable value holder for one purchase entry: header image url, text, state, user, title,
 * time and deal id.
 */
package com.tm.treasure.deal.data.vo;

import java.io.Serializable;

public class BuyVo implements Serializable {
    private static final long serialVersionUID = -7615308552633453444L;

    public String headerUrl;
    public String content;
    public int state;
    public String userId;
    public String title;
    public String time;

    public long dealId;

}
