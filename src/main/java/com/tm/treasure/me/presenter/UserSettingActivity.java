/*
 * Lets the user change their nickname and avatar and shows the result. A nickname tap opens a
 * bottom dialog with an edit field; confirm sends the trimmed name to alterNickname and, on
 * success, updates the UserInfo instance and redraws. An avatar tap runs through two activity
 * results: request 1 picks a gallery image and launches a square crop, and request 2 takes the
 * cropped bitmap from the result extras, writes it to icon.jpg, uploads it and stores the returned
 * headUrl. Both flows end in delegate.showUserInfo, which initData also uses to fill the screen at
 * first.
 */
package com.tm.treasure.me.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ctools.sec.CXSecJni;
import com.tm.common.util.DeviceUtils;
import com.tm.common.util.DisplayUtils;
import com.tm.common.util.FileUtils;
import com.tm.common.widget.CustomDialog;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.net.MeApiClient;
import com.tm.treasure.me.view.UserSettingFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingActivity extends ActivityPresenter<UserSettingFragment> implements View.OnClickListener {

    @Override
    protected final Class<UserSettingFragment> getDelegateClass() {
        return UserSettingFragment.class;
    }

    @Override
    protected final void initData() {
        setTitle(getString(R.string.user_setting_text));
        // Only these two rows are clickable, and onClick handles exactly their ids.
        delegate.setClickListeners(this, R.id.icon_layout, R.id.nick_name_layout);
        delegate.showUserInfo(UserInfo.getInstanceOrLogin());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                // ACTION_PICK on the external images URI lets the user choose a photo; the choice
                // comes back in onActivityResult under request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
            case R.id.nick_name_layout:
                // The edit field starts filled with the current nickname.
                final View view = LayoutInflater.from(this).inflate(R.layout.edit_layout, null);
                final EditText nickNameEdit = view.findViewById(R.id.et_name);
                nickNameEdit.setText(UserInfo.getInstanceOrLogin().name);
                final TextView confirmView = view.findViewById(R.id.tv_confirm);
                //Dialog
                final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.contentView = view;
                final CustomDialog dialog = builder.create();
                // The window is widened to the full screen width and pinned to the bottom; this
                // step is skipped when the dialog has no window.
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = DeviceUtils.getScreenWidth(this);
                    params.gravity = Gravity.BOTTOM;
                    window.setAttributes(params);
                }
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                final ActivityPresenter presenter = delegate.getActivity();
                // The keyboard is requested 100 ms after show(), once the field sits in a visible
                // window, since showSoftInput needs that.
                nickNameEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //弹出输入法
                        InputMethodManager imm = (InputMethodManager) presenter.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(nickNameEdit, 0);
                    }
                }, 100);

                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or whitespace-only name is rejected with a toast, and the
                        // dialog stays open.
                        final String nickName = nickNameEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(nickName)) {
                            delegate.showToast("昵称不能为空");
                            return;
                        }
                        try {
                            // UserInfo only changes once the server answers; on error a toast is
                            // shown and the old name stays.
                            final HttpOnNextListener nickListener = new HttpOnNextListener() {
                                @Override
                                public void onNext(String result, String action) {
                                    UserInfo.getInstanceOrLogin().name = nickName;
                                    delegate.showUserInfo(UserInfo.getInstanceOrLogin());
                                }

                                @Override
                                public void onError(ApiException ex, String action) {
                                    Toast.makeText(UserSettingActivity.this, R.string.nick_name_error, Toast.LENGTH_SHORT).show();
                                }
                            };
                            final MeApiClient alterRequest = new MeApiClient(nickListener, UserSettingActivity.this);
                            // The body is {id, name}, holding the user's id and the trimmed
                            // nickname.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", UserInfo.getInstanceOrLogin().userId);
                            jsonObject.put("name", nickName);
                            alterRequest.alterNickname(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //隐藏输入法
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden and the dialog closed right after sending,
                        // without waiting for the response; a JSONException skips the request but
                        // still closes the dialog.
                        imm.hideSoftInputFromWindow(dialog.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        dialog.dismiss();
                    }
                });

                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        // The file name is the same every time, so each upload overwrites the previous icon.jpg.
        String iconName = "icon.jpg";
        switch (requestCode) {
            case 1: //相册
                // Without returned data, nothing happens for either request.
                if (data != null) {
                    Uri originalUri = data.getData();
                    //裁剪Intent
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(originalUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", DisplayUtils.dp2px(70));
                    intent.putExtra("outputY", DisplayUtils.dp2px(70));
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 2);
                }
                break;
            case 2: //获取截取后图片

                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The cropped image comes back as a Bitmap under the "data" key.
                        bitmap = bundle.getParcelable("data");
                        try {
                            // Creates the root dir when it is missing, one level only through
                            // mkdir, before icon.jpg is placed in it.
                            String path = FileUtils.getRootDir(this).getPath();
                            File file = new File(path);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            file = new File(path, iconName);
                            // JPEG at quality 80 is written to the app root dir, and the upload
                            // starts only after the stream is flushed and closed so the file is
                            // complete; the stream is closed on a failure too.
                            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                                bos.flush();
                            }

                            final HttpOnNextListener listener = new HttpOnNextListener() {
                                @Override
                                public void onNext(String data, String action) {
                                    try {
                                        CXSecJni cxSecJni = new CXSecJni();
                                        // The upload response is passed through decodeAES before
                                        // parsing, and headUrl is read from its memberPhoto
                                        // object; a JSONException shows the icon error toast and
                                        // keeps the old avatar.
                                        String decodeData = cxSecJni.decodeAES(data.trim());
                                        JSONObject jsonObject = new JSONObject(decodeData);
                                        JSONObject memberPhoto = jsonObject.optJSONObject("memberPhoto");
                                        String headUrl = memberPhoto.optString("headUrl");
                                        UserInfo userInfo = UserInfo.getInstanceOrLogin();
                                        userInfo.headUrl = headUrl;
                                        delegate.showUserInfo(userInfo);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(UserSettingActivity.this, R.string.user_icon_error, Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onError(ApiException ex, String action) {
                                    Toast.makeText(UserSettingActivity.this, R.string.user_icon_error, Toast.LENGTH_SHORT).show();
                                }
                            };
                            MeApiClient iconChangeRequest = new MeApiClient(listener, this);
                            // The user id is sent as a string along with the written file.
                            iconChangeRequest.uploadImage2("" + UserInfo.getInstanceOrLogin().userId, file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, R.string.user_icon_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every request code, including those not handled above, is also forwarded to super.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
