/*
 * Holds one member of a group as stored by GroupMemberDao and, through transform, converts it into
 * a MemberInfo for display. Rows are keyed by the database-assigned pid, not by userId or id.
 */
package com.tm.treasure.discuss.im.po;

import com.tm.common.util.AvatarUtils;
import com.tm.treasure.discuss.data.Mapper;
import com.tm.treasure.discuss.data.vo.MemberInfo;

/**
 * 群成员表
 */
public class GroupMember implements Mapper {
    /**
     * Boxed so it can be null before the first insert; GroupMemberDao then fills it with the new
     * row id.
     */
    public Long pid;
    public String userId;//用户id
    public long id; //成员id
    public String name;
    public String headerUrl;
    public String groupId; //群组Id
    public String myRongId; //我的融云id

    @Override
    public Object transform() {
        return toMemberInfo();
    }

    public GroupMember(Long pid, String userId, long id, String name, String headerUrl, String groupId, String myRongId) {
        this.pid = pid;
        this.userId = userId;
        this.id = id;
        this.name = name;
        this.headerUrl = headerUrl;
        this.groupId = groupId;
        this.myRongId = myRongId;
    }

    public GroupMember() {
    }

    public final MemberInfo toMemberInfo(){
        MemberInfo info = new MemberInfo();
        info.headerUrl =headerUrl ;
        // Set on each conversion rather than stored, so the default avatar is never persisted with
        // the member.
        info.defaultHeaderImgId = AvatarUtils.getRandomHeader();
        info.id = id ;
        // memberId receives userId, while id goes to info.id; pid, groupId and myRongId are not
        // carried over.
        info.memberId = userId ;
        info.name = name;
        return info;
    }


    @Override
    public String toString() {
        return "GroupMember{" +
                "pid=" + pid +
                ", userId='" + userId + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", groupId='" + groupId + '\'' +
                ", myRongId='" + myRongId + '\'' +
                '}';
    }
}
