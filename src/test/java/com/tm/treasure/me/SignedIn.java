package com.tm.treasure.me;

import backend.Backend;
import com.tm.common.util.Md5Utils;
import com.tm.common.util.UserInfoStore;
import com.tm.treasure.me.model.UserInfo;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** A backend account saved as the app's user, the way login saves it (password abc12345). */
public final class SignedIn {
  private SignedIn() {}

  public static JSONObject user(Backend backend, JSONObject fields) throws Exception {
    JSONObject member = backend.members.add(fields.put("mobile", "13800138000").put("passwd", Md5Utils.md5("abc12345")));
    UserInfo.clearInstance();
    UserInfo info = UserInfo.getInstance().fillFromJson(new JSONObject().put("member", member), 0, 1);
    UserInfoStore.saveUserInfo(RuntimeEnvironment.getApplication(), info);
    return member;
  }
}
