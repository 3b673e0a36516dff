/*
 * Wraps a MemberInfo in a new event and posts it on the default EventBus; MyTeamActivity's
 * subscriber reloads the team list when one arrives.
 */
package com.tm.treasure.miningteam.model;

import com.tm.treasure.discuss.data.vo.MemberInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 矿队成员EventBus类
 */
public final class MemberEvent {
    public static void post(MemberInfo memberInfo) {
        MemberEvent event = new MemberEvent();
        event.member = memberInfo;
        EventBus.getDefault().post(event);
    }

    public MemberInfo member;
}
