/*
 * The first test walks the settings rows. Profile and pay each start their screen, and follow
 * checks the class and opens it. Logout starts login with CLEAR_TASK and leaves no stored user.
 * The second test checks for updates twice. With no newer release it gets the up-to-date toast and
 * a hidden progress view. After the backend publishes a release, it gets a CustomDialog showing
 * that release's name and notes.
 */
package com.tm.treasure.me.presenter;

import static com.tm.treasure.me.MeScreens.click;
import static com.tm.treasure.me.MeScreens.follow;
import static com.tm.treasure.me.MeScreens.open;
import static com.tm.treasure.me.MeScreens.started;
import static com.tm.treasure.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import backend.Backend;
import backend.UpdateRoutes;
import com.tm.common.widget.CustomDialog;
import com.tm.common.util.UserInfoStore;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.init.LoginActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

  @Test
  public void opensProfileAndPaySettingAndLogsOut() throws Exception {
    Backend backend = Net.startBackend();
    Net.signIn(backend, "13800138000", "abc12345");
    MySettingActivity settings = open(MySettingActivity.class, null);
    click(settings, R.id.tv_user_setting);
    // follow consumes the started intent, so the next click's intent is the next one read.
    follow(settings, UserSettingActivity.class);
    click(settings, R.id.tv_pay_setting);
    follow(settings, PaySettingActivity.class);

    click(settings, R.id.tv_logout);
    Intent login = started(settings);
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    // Masking with & isolates the one flag, so other flags set on the intent don't affect the
    // check.
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    assertNull(UserInfoStore.loadUserInfo(RuntimeEnvironment.getApplication()));
  }

  @Test
  public void checkUpdateTellsTheNewestOrOffersTheNewerRelease() throws Exception {
    Backend backend = Net.startBackend();
    Net.signIn(backend, "13800138001", "abc12345");
    MySettingActivity settings = open(MySettingActivity.class, null);
    click(settings, R.id.tv_check_update);
    Net.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    // The progress view must be hidden again once the check has answered.
    assertEquals(View.GONE, settings.findViewById(R.id.progress).getVisibility());

    // Only the release's name and notes show up in the dialog checked below; the empty byte array
    // is its payload.
    backend.area(UpdateRoutes.class).release(3, "2.0", "新玩法", new byte[0]);
    click(settings, R.id.tv_check_update);
    Net.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
    // The dialog's views are not in the activity's hierarchy, so the text is read from the dialog
    // window's decor view.
    assertEquals("版本 2.0\n新玩法", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
  }
}
