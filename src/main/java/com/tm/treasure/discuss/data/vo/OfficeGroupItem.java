/*
 * Serializable view data for a listed group, with join and recommend flags.
 */
package com.tm.treasure.discuss.data.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfficeGroupItem implements Serializable {


    public String groupId;
    public String groupName;

    public List<String> headerUrls;
    public String notifyContent;

    public int memberNum;

    public boolean isJoin;
    public boolean isRecommand;

    /**
     * headerUrls starts as an empty list, so callers can add URLs without a null check.
     */
    public OfficeGroupItem() {
        headerUrls = new ArrayList<>();
    }
}
