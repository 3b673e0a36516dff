/*
 * Serializable view data for one of the user's groups, with its unread count.
 */
package com.tm.treasure.discuss.data.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyGroupItem implements Serializable {


    public String groupId;
    public String groupName;

    public List<String> headerUrls;
    public String groupNotice;
    public int unReadMsgNum;
    public int memberNum;


    public String headerUrl;

    /**
     * headerUrls starts as an empty list, so callers can add URLs without a null check.
     */
    public MyGroupItem() {
        headerUrls = new ArrayList<>();
    }
}
