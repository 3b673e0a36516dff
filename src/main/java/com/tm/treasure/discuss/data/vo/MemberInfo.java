/*
 * Serializable data holder for one member's identity, avatar, team membership and grades.
 */
package com.tm.treasure.discuss.data.vo;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    public String memberId;
    public String name;
    public String headerUrl;
    public int defaultHeaderImgId;

    public long id;
    public boolean isShowRemoveTeam;

    public int userId;
    public int belong;//是否属于团队
    public int boleGrade;
    public int teamGrade;

    /**
     * The string holds only memberId, name, headerUrl, defaultHeaderImgId and id; userId, belong,
     * the grades and isShowRemoveTeam are left out.
     */
    @Override
    public String toString() {
        return "MemberInfo{" +
                "memberId='" + memberId + '\'' +
                ", name='" + name + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", defaultHeaderImgId=" + defaultHeaderImgId +
                ", id=" + id +
                '}';
    }
}
