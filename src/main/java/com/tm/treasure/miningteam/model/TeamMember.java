package com.tm.treasure.miningteam.model;

/**
 * description: 成员数据类
 */

public final class TeamMember {
    /**
     * Filled by TeamInfo.parseJson from each entry of the "list" array.
     */
    public int userId;//用户id
    public String imgUrl;//图像
    public String userName;//成员名称
    public String wUserId;
    public int belong;//是否属于本团  1是
}
