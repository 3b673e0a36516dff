/*
 * Base activity that pairs itself with a ViewDelegate built by reflection in the constructor. In
 * onCreate it registers on the default EventBus, has the delegate inflate its layout, sets that as
 * content, sets up ImmersionBar and runs the initViews, initView and initData hooks in that order.
 * While registered it answers a KickedOfflineEvent with a non-cancelable dialog that sends the
 * user to LoginActivity in a cleared task. It also hides the keyboard on touch-down or back
 * navigation, reports resume and pause to StatService, and splits permission results into granted
 * and denied lists for EasyPermissions and its callbacks.
 */
package com.tm.mvpbase.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.stat.StatService;
import com.tm.common.util.DateUtil;
import com.tm.common.widget.CommToolbar;
import com.tm.common.widget.CustomDialog;
import com.tm.common.widget.DialogHelper;
import com.tm.mvpbase.view.ViewDelegate;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.event.KickedOfflineEvent;
import com.tm.treasure.init.LoginActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class ActivityPresenter<T extends ViewDelegate> extends RxAppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = ActivityPresenter.class.getSimpleName();
    /**
     * delegate and view hold the same instance after construction; onRestoreInstanceState may
     * replace only delegate.
     */
    public T delegate;
    public T view;
    protected ImmersionBar immersionBar;

    /**
     * Runs before onCreate, so the delegate exists before any lifecycle callback. getDelegateClass
     * must return a class with an accessible no-argument constructor; with the default
     * getViewClass returning null, newInstance throws NullPointerException, which these catch
     * blocks do not handle.
     */
    public ActivityPresenter() {
        try {
            view = delegate = getDelegateClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("create IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view work so KickedOfflineEvent is received for the whole life of the
        // screen; unregistered first in onDestroy.
        EventBus.getDefault().register(this);
        // The container is null because the root becomes the whole content view; createView must
        // run before getRootView, which returns the inflated root.
        delegate.createView(getLayoutInflater(), null, savedInstanceState);
        setContentView(delegate.getRootView());
        setTitle(null, true);
        // Runs after setContentView so the R.id.toolbar view passed to titleBar is already in the
        // content.
        initImmersionBar();
        // initViews runs first, then the delegate's own initView, then initData, so data loading
        // sees finished views.
        initViews();
        initView();
        initData();
    }

    protected void initViews() {
    }

    protected void initView() {
        delegate.initView();
    }

    protected void initImmersionBar() {
        immersionBar =  ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar).statusBarDarkFont(true,0.2f).init();
    }

    /**
     * Touches that no child view consumed land here. On ACTION_DOWN with a focused view it hides
     * the keyboard and returns the result of hideSoftInputFromWindow instead of calling the
     * superclass; with no focus, another action or no InputMethodManager it defers to the
     * superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() == null)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //隐藏键盘
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                return inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and onPause are paired here so each subclass reports its visible
        // period without extra code.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void initData() {
    }

    protected final void setTitle(String title) {
        setTitle(title, true);
    }

    /**
     * A null or empty title leaves the toolbar untouched. With text and a toolbar present, the
     * middle title is set, the left title optionally hides the keyboard and finishes the activity,
     * and the toolbar becomes the support action bar.
     */
    protected final void setTitle(String title, boolean showBack) {
        if (TextUtils.isEmpty(title)) return;
        CommToolbar toolbar = delegate.getToolbar();
        if (toolbar != null) {
            toolbar.setTxtMiddleTitle(title);
            if (showBack) {
                toolbar.setLeftTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        finish();
                    }
                });
            }
            setSupportActionBar(toolbar);
        }
    }

    /**
     * 隐藏键盘
     */
    protected final void hideKeyboard() {
        // Any exception is swallowed, so a missing focus, window token or service leaves the
        // keyboard as it is. HIDE_NOT_ALWAYS asks the input method not to hide a keyboard that was
        // forced open.
        try {
            View v = getCurrentFocus();
            if (v != null) {
                IBinder im = v.getWindowToken();
                if (im != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(im, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The constructor already built the delegate, so this branch runs only if delegate was
     * cleared; it rebuilds it the same way and throws the same RuntimeException on reflection
     * failure.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (delegate == null) {
            try {
                delegate = getDelegateClass().newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("create IDelegate error");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("create IDelegate error");
            }
        }
    }

    /**
     * Subclasses override this or getViewClass to name their delegate type; the constructor needs
     * a non-null result.
     */
    protected Class<T> getDelegateClass() {
        return getViewClass();
    }

    protected Class<T> getViewClass() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The delegate gets its onDestroy before the superclass teardown; immersionBar is null-checked
     * because an overriding initImmersionBar may never set it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        delegate.onDestroy();
        super.onDestroy();
        if (immersionBar != null)
            immersionBar.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Assumes grantResults matches permissions index by index. Example: CAMERA granted and
     * RECORD_AUDIO denied gives granted [CAMERA] and denied [RECORD_AUDIO], so
     * onPermissionsGranted and then onPermissionsDenied are called with those lists. Empty arrays,
     * as for an interrupted request, leave both lists empty and call neither callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // receivers holds only this activity, so the loop below runs once.
        Object[] receivers = {this};
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        for (Object receiver : receivers) {
            // 全部授权后执行注解标记的方法
            if (!granted.isEmpty() && denied.isEmpty()) {
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receiver);
            } else {
                // A denial, whole or partial, is told to the callbacks here.
                EasyPermissions.PermissionCallbacks callbacks = (EasyPermissions.PermissionCallbacks) receiver;
                if (!granted.isEmpty()) callbacks.onPermissionsGranted(requestCode, granted);
                if (!denied.isEmpty()) callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /**
     * Empty defaults; subclasses override these to react to the lists built in
     * onRequestPermissionsResult.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Delivered on the main thread because it builds and shows a dialog. The tip string is
     * formatted with the current time from DateUtil; setCancelable(false) means only a button
     * closes it, and each button dismisses it and opens LoginActivity the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KickedOfflineEvent event) {
        final CustomDialog dialog = DialogHelper.createDialog(this, R.string.offline_notify, String.format(getResources().getString(R.string.offline_tip), DateUtil.getCurrentTime()), R.string.offline_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(ActivityPresenter.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity of the existing task so
                // LoginActivity is its only one; TASK_ON_HOME puts the home screen behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(intent);
            }
        }, R.string.offline_re_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(ActivityPresenter.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(intent);
            }
        });
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * 显示键盘
     */
    public static final class ShowKeyboardTask implements Runnable {
        final ActivityPresenter presenter;
        final EditText text;


        public ShowKeyboardTask(ActivityPresenter presenter, EditText text) {
            this.presenter = presenter;
            this.text = text;
        }

        /**
         * Reads the service from the EditText's own context and returns quietly if none is found;
         * being a Runnable it can be posted to run after the view is laid out.
         */
        @Override
        public final void run() {
            InputMethodManager inputmanger = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger == null) return;
            inputmanger.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
