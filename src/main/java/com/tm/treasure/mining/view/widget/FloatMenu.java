/*
 * Builds a floating panel from float_window_layout and wires its close icon, OK button and
 * step-by-step start-up animation to a FloatMenuCloseCallBack. The panel starts with the close
 * icon and OK button hidden; callers reveal them with setCloseShown and setOkShown. StepListener
 * is handed to NiceLayout.showState and, as each animation state ends, queues the next start-up
 * state with new rows, notifies the callback, posts a FloatMenuEvent, or schedules a delayed close
 * through the main-thread handler. closeCallBack may be null, and every use checks it first.
 */
package com.tm.treasure.mining.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.treasure.R;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.modle.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class FloatMenu extends LinearLayout {

    private FloatMenuCloseCallBack closeCallBack;
    private View rootView;
    private View titleLayout;
    private ImageView adImage;
    private ImageView closeImage;
    private Button okButton;
    private TextView cleanTips;
    public TextView titleText;
    public NiceLayout niceLayout;

    /**
     * The callback may be null; clicks and animation steps then only change visibility or post
     * events.
     */
    public FloatMenu(Context context, FloatMenuCloseCallBack callBack) {
        super(context);
        this.closeCallBack = callBack;
        rootView = View.inflate(context, R.layout.float_window_layout, null);
        adImage = (ImageView) rootView.findViewById(R.id.iv_ad_img);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_close);
        okButton = (Button) rootView.findViewById(R.id.bt_ok);
        cleanTips = (TextView) rootView.findViewById(R.id.clean_tips);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        titleLayout = rootView.findViewById(R.id.title_layout);
        niceLayout = (NiceLayout) rootView.findViewById(R.id.nice_layout);
        addView(rootView);
        // Both calls run the hide branches, so the panel opens with the close icon invisible, the
        // OK button gone and the clean tips visible.
        setCloseShown(false);
        setOkShown(false);
    }

    public final void showTitle() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The click listener is attached only when shown; hiding uses INVISIBLE, so the icon keeps its
     * space and any earlier listener stays attached.
     */
    public final void setCloseShown(boolean shown) {
        if (shown) {
            closeImage.setVisibility(View.VISIBLE);
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (closeCallBack != null) {
                        closeCallBack.close();
                    }
                }
            });
        } else {
            closeImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The OK button and the clean tips are shown as opposites. Clicking OK closes through the
     * callback and then posts event type 3.
     */
    public final void setOkShown(boolean shown) {
        if (shown) {
            okButton.setVisibility(VISIBLE);
            cleanTips.setVisibility(GONE);
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (closeCallBack != null) {
                        closeCallBack.close();
                    }
                    FloatMenuEvent.postType(3);
                }
            });
        } else {
            okButton.setVisibility(GONE);
            cleanTips.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike setOkShown, this hides both the OK button and the tips at once.
     */
    public final void hideButtons() {
        okButton.setVisibility(GONE);
        cleanTips.setVisibility(GONE);
    }

    /**
     * Bound to the main looper so a close queued from an animation callback runs on the UI thread.
     * Only message 0 is handled; it closes the panel.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (closeCallBack != null) {
                        closeCallBack.close();
                    }
                    break;
            }
        }
    };

    /**
     * Chains the start-up sequence: finishing START_1 shows START_2, finishing START_2 shows
     * START_3, and finishing START_3 reports loadOver. Each step passes a fresh listener with the
     * same values array, which must hold at least two entries for the START_1 rows.
     */
    public final class StepListener implements NiceLayout.AnimOverLisener {

        private String[] values;

        public StepListener(String[] values) {
            this.values = values;
        }

        @Override
        public final void overOne(final NiceLayout.LayoutState state) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            // The HTML markup is stripped by toString before String.format inserts the step
            // number, for example "2" after START_1.
            Spanned spanned = Html.fromHtml(getContext().getString(R.string.start_mining_text));
            switch (state) {
                case START_1:
                    titleText.setText(String.format(spanned.toString(), "2"));
                    nameValuePairList.add(new NameValuePair("检测当前应用···", values[0]));
                    nameValuePairList.add(new NameValuePair("检测当前算力···", values[1]));
                    nameValuePairList.add(new NameValuePair("资源加载中···", "加载成功"));
                    niceLayout.showState(NiceLayout.LayoutState.START_2, nameValuePairList, new StepListener(values));
                    break;
                case START_2:
                    titleText.setText(String.format(spanned.toString(), "3"));
                    nameValuePairList.add(new NameValuePair("检测安装包MD5···", "检测成功"));
                    nameValuePairList.add(new NameValuePair("算力赋值中···", "赋值成功"));
                    nameValuePairList.add(new NameValuePair("正在启动···", "启动成功"));
                    niceLayout.showState(NiceLayout.LayoutState.START_3, nameValuePairList, new StepListener(values));
                    break;
                case START_3:
                    if (closeCallBack != null) {
                        closeCallBack.loadOver();
                    }
                    break;
                case END_OK:
                case CLOSE_TIME:
                    // Either end state closes the panel 5000 ms later via message 0, unless the
                    // callback is null.
                    handler.sendEmptyMessageDelayed(0, 5000);
                    break;
                case END_ERROR:
                    // An error ending posts event type 2 and leaves the panel open.
                    FloatMenuEvent.postType(2);
                    break;
                case PAUSE_MINGING:
                    if (closeCallBack != null) {
                        // Pausing uses justClose instead of close.
                        closeCallBack.justClose();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface FloatMenuCloseCallBack {
        void close();

        void justClose();

        void loadOver();
    }
}
