/*
 * Tests the profile screen. The nickname dialog rejects a name of only spaces with a toast, then
 * accepts a new name, which shows on screen and is stored on the backend member. For the avatar,
 * the tap starts ACTION_PICK, and the picked content URI leads the screen to start the crop
 * action. The cropped bitmap returned in "data" is then uploaded. The test waits until the backend
 * and the local user agree on headUrl, and then until the me tab's avatar is loaded by Glide.
 */
package com.tm.treasure.me.presenter;

import static com.tm.treasure.me.MeScreens.click;
import static com.tm.treasure.me.MeScreens.open;
import static com.tm.treasure.me.MeScreens.started;
import static com.tm.treasure.me.MeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import backend.Backend;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.Screen;
import com.tm.treasure.me.model.UserInfo;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

  @Test
  public void changesTheNickname() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = Net.signIn(backend, "13800138000", "abc12345");
    UserSettingActivity screen = open(UserSettingActivity.class, null);
    assertEquals("矿工8000", text(screen, R.id.tv_nick_name));

    click(screen, R.id.nick_name_layout);
    Dialog dialog = ShadowDialog.getLatestDialog();
    EditText name = dialog.findViewById(R.id.et_name);
    // Two spaces must count as empty, so the name is trimmed before the empty check.
    name.setText("  ");
    dialog.findViewById(R.id.tv_confirm).performClick();
    assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
    name.setText("大矿工");
    name.requestFocus();
    dialog.findViewById(R.id.tv_confirm).performClick();
    Net.await(() -> text(screen, R.id.tv_nick_name).equals("大矿工"));
    // The member JSON only changes once the backend has handled the rename, so this confirms the
    // server stored the new name.
    assertEquals("大矿工", member.getString("name"));
  }

  @Test
  public void uploadsTheCroppedAvatar() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = Net.signIn(backend, "13800138000", "abc12345");
    UserSettingActivity screen = open(UserSettingActivity.class, null);
    click(screen, R.id.icon_layout);
    Intent pick = started(screen);
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // receiveResult hands the pick result to the screen as if the picker had returned, and the
    // screen then has to start the crop.
    shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    Intent crop = started(screen);
    assertEquals("com.android.camera.action.CROP", crop.getAction());
    // A 70×70 bitmap in the "data" extra stands where the crop activity puts its output.
    shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
        new Intent().putExtra("data", Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888)));
    // Idling runs the work the result posted, so the upload can start.
    shadowOf(Looper.getMainLooper()).idle();
    // Waits until the backend holds a headUrl and the local user's headUrl matches it.
    Net.await(() -> member.has("headUrl") && member.optString("headUrl").equals(UserInfo.getInstanceOrLogin().headUrl));

    // the me tab loads the uploaded picture from its headUrl
    ImageView avatar = Screen.mainTab(4).getView().findViewById(R.id.iv_user_icon);
    // The drawable becomes a GlideDrawable only once Glide has loaded the picture into the view.
    Net.await(() -> avatar.getDrawable() instanceof GlideDrawable);
  }
}
