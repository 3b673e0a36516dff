package com.tm.treasure.me.model.binding;

import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.view.ViewDelegate;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.view.MeFragment;

public final class UserInfoBinder implements DataBinder {
    @Override
    public final void bindView(ViewDelegate viewDelegate, Object o) {
        // Unchecked casts: works only with a MeFragment delegate and a UserInfo model, else
        // ClassCastException.
        MeFragment meFragment = (MeFragment) viewDelegate;
        UserInfo userInfo = (UserInfo) o;
        meFragment.showUserInfo(userInfo);
    }
}
