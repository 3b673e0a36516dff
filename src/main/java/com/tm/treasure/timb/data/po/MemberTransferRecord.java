/*
 * Plain record of one recent transfer recipient. It holds the recipient's rongId, numeric ids,
 * avatar URL and time, plus a myRongId field. It has an empty constructor and one that sets every
 * field.
 */
package com.tm.treasure.timb.data.po;

/**
 * A recent transfer recipient (a row of SEARCH_MEMBER), keyed by the recipient's rongId.
 */
public class MemberTransferRecord {
    public String rongId;
    public long serverId;
    public long userId;
    public String headerUrl;
    public String myRongId;
    public String time;

    public MemberTransferRecord() {
    }

    public MemberTransferRecord(String rongId, long serverId, long userId, String headerUrl, String myRongId,
                                String time) {
        this.rongId = rongId;
        this.serverId = serverId;
        this.userId = userId;
        this.headerUrl = headerUrl;
        this.myRongId = myRongId;
        this.time = time;
    }
}
