/*
 * One singleton owns two overlay views, the menu and the ball, and shows at most one of them: each
 * show first removes the ball and reuses or adds the menu, and loadOver swaps the menu for the
 * ball. The menu's rows animate through NiceLayout. Its per-row end callback either goes straight
 * to the menu's StepListener or first counts down in the title. Each countdown tick and ball tick
 * checks that its view is still the current one, so stale ones stop once a newer state replaces
 * them.
 */
package com.tm.treasure.mining.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tm.common.util.DateUtil;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.modle.NameValuePair;
import com.tm.treasure.mining.view.widget.FloatBall;
import com.tm.treasure.mining.view.widget.FloatMenu;
import com.tm.treasure.mining.view.widget.NiceLayout;
import com.tm.treasure.mining.view.widget.NiceLayout.LayoutState;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a mining session's state above every app: the float menu steps through the start, then
 * the float ball counts the session until the result (or the error) shows in the menu again.
 * Closing a session's menu posts FloatMenuEvent 1, which ends the session (ScanService, NewsActivity).
 */
public final class FloatWindowManager implements FloatMenu.FloatMenuCloseCallBack {
    /**
     * Seconds counted down in the title before a countdown state's end step runs.
     */
    private static final int COUNTDOWN = 3;
    private static FloatWindowManager instance;

    private final Context context;
    private final WindowManager windowManager;
    /**
     * Main-looper handler, so countdown ticks and the ball's clock touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    public FloatMenu menu;
    public FloatBall ball;
    /**
     * Last state shown, read by close() to decide whether a session ends.
     */
    private LayoutState state;
    /**
     * Wall-clock start of the ball, from which each tick computes the elapsed seconds.
     */
    private long ballStart;

    private FloatWindowManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity.
            instance = new FloatWindowManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * START_1 takes the app's name and computing power, END_OK those two, the seconds and the
     * basic, extra and award amounts; the other states take nothing.
     */
    public void showState(LayoutState state, String... values) {
        show(state, values, 0);
    }

    /**
     * Shows the state, then counts down before its end step runs (END_ERROR reports again,
     * CLOSE_TIME closes).
     */
    public void startCountdown(LayoutState state) {
        // The empty array means the state's rows take no values.
        show(state, new String[0], COUNTDOWN);
    }

    private void show(final LayoutState state, final String[] values, final int countdown) {
        this.state = state;
        // Any ball goes first; the menu is reused if present, otherwise created and added full
        // width at the center.
        hideBall();
        if (menu == null) {
            menu = new FloatMenu(context, this);
            add(menu, params(WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        final String title = title(state);
        menu.showTitle();
        menu.titleText.setText(title);
        boolean end = state != LayoutState.START_1;
        menu.setCloseShown(end);
        menu.setOkShown(state == LayoutState.END_OK || state == LayoutState.APP_INSTALL_TIP);
        final FloatMenu.StepListener steps = menu.new StepListener(values);
        menu.niceLayout.showState(state, rows(state, values), countdown == 0 ? steps : new NiceLayout.AnimOverLisener() {
            int left = countdown;

            @Override
            public void overOne(final LayoutState done) {
                // Drops a tick whose menu was hidden or whose layout has since moved to another
                // state.
                if (menu == null || menu.niceLayout.state != done) {
                    return;
                }
                // With COUNTDOWN 3 the title reads "(3)", "(2)", "(1)" a second apart, and on the
                // fourth call the plain title returns and the normal end step runs.
                if (left == 0) {
                    menu.titleText.setText(title);
                    steps.overOne(done);
                    return;
                }
                menu.titleText.setText(title + "(" + left-- + ")");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        overOne(done);
                    }
                }, 1000);
            }
        });
    }

    private static String title(LayoutState state) {
        switch (state) {
            case START_1:
                return "正在启动挖矿(1/3)";
            case END_OK:
                return "挖矿完成";
            case END_ERROR:
                return "挖矿结果上报失败";
            case CLOSE_TIME:
                return "矿场休息中";
            case PAUSE_MINGING:
                return "挖矿已暂停";
            default:
                return "安装提示";
        }
    }

    private static List<NameValuePair> rows(LayoutState state, String[] values) {
        List<NameValuePair> rows = new ArrayList<>();
        switch (state) {
            case START_1:
                rows.add(new NameValuePair("连接矿场···", "连接成功"));
                rows.add(new NameValuePair("检测挖矿权限···", "检测通过"));
                break;
            case END_OK:
                rows.add(new NameValuePair("挖矿应用：", values[0]));
                // END_OK needs at least six values with values[2] a whole number of seconds, or
                // parsing throws. Example: {"App","1.5","125","10","5","2"} gives a bonus row
                // labelled with 1.5 and showing 5TMC.
                rows.add(new NameValuePair("挖矿时长：", DateUtil.formatDuration(Integer.parseInt(values[2]))));
                rows.add(new NameValuePair("基础收益：", values[3] + "TMC"));
                rows.add(new NameValuePair("算力加成(" + values[1] + "倍)：", values[4] + "TMC"));
                rows.add(new NameValuePair("额外奖励：", values[5] + "TMC"));
                break;
            case END_ERROR:
                rows.add(new NameValuePair("上报挖矿时长···", "上报失败"));
                rows.add(new NameValuePair("即将重新上报···", ""));
                break;
            case CLOSE_TIME:
                rows.add(new NameValuePair("当前时段矿场关闭···", "本次挖矿不计时长"));
                break;
            case APP_INSTALL_TIP:
                rows.add(new NameValuePair("下载完成后···", "点击安装"));
                rows.add(new NameValuePair("安装后打开应用···", "即可挖矿"));
                break;
            // PAUSE_MINGING falls here and shows only its title.
            default:
                break;
        }
        return rows;
    }

    private WindowManager.LayoutParams params(int width, int gravity) {
        // Overlay type on API 26 and later, the phone type before; not focusable, so key input
        // stays with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    private void add(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            // no permission to draw over other apps: the session runs without its float window
            e.printStackTrace();
        }
    }

    private void remove(View view) {
        // Removing a view that is not attached would throw, so detached or null views are skipped.
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
        }
    }

    public void hideBall() {
        remove(ball);
        ball = null;
    }

    public void hideMenu() {
        if (menu != null) {
            // Pending what-0 messages on the menu's handler are dropped before the view goes.
            menu.handler.removeMessages(0);
        }
        remove(menu);
        menu = null;
    }

    /**
     * The menu's close: the session it showed ends (the install tip belongs to no session).
     */
    @Override
    public void close() {
        hideMenu();
        if (state != LayoutState.APP_INSTALL_TIP) {
            FloatMenuEvent.postType(1);
        }
    }

    @Override
    public void justClose() {
        // Hides the menu without posting the end event, so this close ends no session.
        hideMenu();
    }

    /**
     * The start steps are done: the ball takes the menu's place and counts the session's time.
     */
    @Override
    public void loadOver() {
        hideMenu();
        ball = new FloatBall(context);
        // Taken after the ball exists; the first tick runs at once and shows 0 elapsed.
        ballStart = System.currentTimeMillis();
        add(ball, params(WindowManager.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        final FloatBall shown = ball;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops once hideBall or a newer loadOver replaces the ball; 125000 ms elapsed
                // shows as formatDuration(125).
                if (ball == shown) {
                    shown.timeText.setText(DateUtil.formatDuration((int) ((System.currentTimeMillis() - ballStart) / 1000)));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }
}
