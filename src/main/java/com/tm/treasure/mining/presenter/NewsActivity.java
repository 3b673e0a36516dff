/*
 * Runs a news-reading mining session for one platform: it asks for the platform's news and shows
 * either a list of items or a web page. A page URL is recorded as mined after the page has been
 * timed for 20 ticks, after three drag touches while it is timed, or when the next page load
 * starts. Recorded URLs go to the shared NewsMinningManager, and its miningTime is sent to
 * report/mine when the screen finishes or the float menu asks. The basic, extra and award values
 * from the reply are then shown in the FloatWindowManager ball. The activity is both the HTTP
 * listener for its MiningApi and the delegate's action listener.
 */
package com.tm.treasure.mining.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.tm.common.ireyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.tm.common.util.CollectionUtils;
import com.tm.common.util.DeviceUtils;
import com.tm.common.util.SystemUtils;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.mvpbase.view.listener.OnLoadDataListener;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.ScanService;
import com.tm.treasure.mining.manager.FloatWindowManager;
import com.tm.treasure.mining.manager.NewsMinningManager;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.modle.NewsItem;
import com.tm.treasure.mining.modle.NewsPlatform;
import com.tm.treasure.mining.net.MiningApi;
import com.tm.treasure.mining.view.NewsDelegate;
import com.tm.treasure.mining.view.widget.NiceLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一体化资讯挖矿界面
 */
public class NewsActivity extends ActivityPresenter<NewsDelegate>
        implements HttpOnNextListener, NewsDelegate.OnActionListener {
    public static final String TAG = NewsActivity.class.getSimpleName();

    /**
     * Process-wide singleton: onCreate gives it the platform and notification manager, and
     * onDestroy empties its URL list and nulls its static instance.
     */
    private NewsMinningManager newsManager;
    private NotificationManager notificationManager;
    private FloatWindowManager statusReporter;

    private NewsPlatform platform;
    private Timer timer;
    /**
     * Counts one-second ticks of the page timer; stopTimer resets it to 0, and reaching 20 records
     * the page.
     */
    public int timerTicks;
    /**
     * Set while a page is being timed; dispatchTouchEvent counts drag touches only while this is
     * true.
     */
    private boolean timing = false;
    /**
     * 1 for a news list, 2 for a web page, taken from the last news/info reply; while it is 0,
     * onLeftImageClick does nothing.
     */
    private int newsType;
    private String webUrl;
    private int validTouchCount = 0;
    /**
     * URL of the page being timed, or an empty string (never null) when none is; resetState
     * empties it.
     */
    private String pendingUrl = "";
    //按下位置
    private int downX = 0;
    private int downY = 0;

    private MiningApi miningApi;
    /**
     * Set from newsManager.miningTime just before each report; the report/mine reply shows it in
     * the ball, so it must be set before reportStay.
     */
    private int stayedSeconds;

    /**
     * The platform travels as a Serializable extra under NEWS_PLATFORM, the same key onCreate
     * reads.
     */
    public static void start(Context context, NewsPlatform platform) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("NEWS_PLATFORM", platform);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set during base-class setup; without the
        // extra, platform is null and platform.name below throws a NullPointerException.
        platform = (NewsPlatform) getIntent().getSerializableExtra("NEWS_PLATFORM");

        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        newsManager = NewsMinningManager.getInstance();
        newsManager.platform = platform;
        newsManager.notificationManager = notificationManager;

        //状态展示模块
        statusReporter = FloatWindowManager.getInstance(this);

        //挖矿模块
        miningApi = new MiningApi(this);

        //展示初始状态
        statusReporter.showState(NiceLayout.LayoutState.START_1, platform.name, "3");
    }

    @Override
    protected final void initData() {
        setTitle(platform.name, false);
        delegate.actionListener = this;
        // Load type 0 requests a refresh; any other type requests more of the same platform id
        // without refresh.
        delegate.loadDataListener = new OnLoadDataListener() {
            @Override
            public final void onLoadData(int type, int page) {
                requestNews(type == 0, platform.id);
            }
        };
        // Tapping an item opens its url in the web view through showContent type 2.
        delegate.getAdapter().onItemClickListener = new OnItemClickListener() {
            @Override
            public final void onItemClick(Object item, int position) {
                NewsItem newsItem = (NewsItem) delegate.getAdapter().getItem(position);
                showContent(2, newsItem.url);
            }
        };
    }

    @Override
    protected final Class<NewsDelegate> getDelegateClass() {
        return NewsDelegate.class;
    }

    @Override
    public void finish() {
        // Once is enough: a refused report (1001) or the float's close calls finish again, and
        // each call would report the same time again.
        if (isFinishing()) return;
        stayedSeconds = newsManager.miningTime;

        //没有开始挖矿
        if (stayedSeconds <=0) {
            // With no mining time nothing is sent: the ball goes straight to END_OK with "0" for
            // basic, extra and award.
            statusReporter.showState(NiceLayout.LayoutState.END_OK, platform.name, "3", "" + stayedSeconds,
                    "0", "0", "0");
        } else { // 挖过矿才上报
            // Integer division cuts emulator time to a hundredth, e.g. 250 seconds is reported as
            // 2.
            if (ScanService.isEmulator()) stayedSeconds /= 100;
            reportStay();
        }
        super.finish();
        // Set after super.finish so this pair replaces the default exit animation.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    /**
     * 浮窗菜单事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsgByFolatMenu(FloatMenuEvent floatMenuEvent) {
        // Type 1 finishes the screen, and finish does the reporting; type 2 reports and keeps the
        // screen open; other types are ignored.
        switch (floatMenuEvent.type) {
            case 1:
                finish();
                break;

            case 2:
                // The time is loaded as finish loads it, as this may come before finish.
                stayedSeconds = newsManager.miningTime;
                if (ScanService.isEmulator()) stayedSeconds /= 100;
                reportStay();
                break;

            default:break;
        }
    }

    @Override
    public void onNext(String result, String method) {
        // method is the string MiningApi set before execute, so each case must match that path
        // exactly.
        switch (method) {
            case "report/mine": //上报挖矿时长
                try {
                    // optString returns an empty string for a missing key, so a reply without
                    // basic, extra or award still ends in END_OK, with blanks.
                    JSONObject object = new JSONObject(result);
                    String basic = object.optString("basic");
                    String extra = object.optString("extra");
                    String award = object.optString("award");
                    statusReporter.showState(NiceLayout.LayoutState.END_OK, platform.name, "3", "" + stayedSeconds,
                            basic, extra, award);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "news/info": //获得资讯列表
                try {
                    // A missing "news" object throws JSONException, handled below.
                    JSONObject object = new JSONObject(result).getJSONObject("news");
                    // optInt gives 0 when type is absent; 0 matches no case, so the content stays
                    // as it was.
                    newsType = object.optInt("type");
                    switch (newsType) {
                        case 1:
                            JSONArray jsonArray = object.optJSONArray("data");
                            ArrayList<NewsItem> news = new ArrayList<>();
                            // A missing or empty data array still switches to the list view,
                            // passing an empty list.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    NewsItem data = new NewsItem();
                                    data.parse(jsonObject);
                                    news.add(data);
                                }
                            }
                            showContent(1, news);
                            break;

                        case 2:
                            // Kept so that reload can load this first page again.
                            webUrl = object.optString("url");
                            showContent(2, webUrl);
                            break;

                        default:break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:break;
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        switch (method) {
            case "report/mine":
                if (e.getCode() == 1003) {
                    statusReporter.showState(NiceLayout.LayoutState.CLOSE_TIME);
                } else if (e.getCode() == 1001) {
                    finish();
                } else {
                    statusReporter.showState(NiceLayout.LayoutState.END_ERROR);
                }
                break;

            // A failed news request switches to the list view without new data before the delegate
            // shows the error.
            case "news/info":
                showContent(1, null);
                delegate.showError(e);
                break;

            default:break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.webView.getVisibility();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here as well, since a page may still be timed when the screen is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        statusReporter.hideBall();
        new StringBuilder("挖矿还剩下的记录条数: ").append(newsManager.minedUrls==null?0:newsManager.minedUrls.size());
        // cancelAll removes every notification this app has posted, not only the mining ones.
        newsManager.notificationManager.cancelAll();
        if (newsManager.minedUrls != null) {
            newsManager.minedUrls.clear();
            newsManager.minedUrls = null;
        }
        NewsMinningManager.instance = null;
    }

    @Override
    public void onLeftImageClick() {
        // In list mode the button returns from a web page to the list, or leaves from the list
        // itself; in web mode it reloads the first page while there is history, otherwise it
        // leaves.
        if (newsType == 1) { //新闻资讯列表
            if (delegate.listLayout.getVisibility() != View.VISIBLE) {
                reload();
            } else {
                finish();
            }
        } else if (newsType == 2) {//网页内容
            if (delegate.webView.canGoBack()) {
                reload();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onLeftImage2Click() {
        // Stops the page timer and clears the pending URL before leaving.
        resetState();
        finish();
    }

    /**
     * Returns to the start of the current mode: the list view without requesting news again, or
     * the stored first page with web history cleared.
     */
    private void reload() {
        resetState();
        if (newsType == 1) {
            showContent(1, null);
        } else if (newsType == 2) {
            delegate.webView.clearHistory();
            showContent(2, webUrl);
        }
    }

    @Override
    public void onBackPressed() {
        resetState();
        if (delegate.webView.canGoBack()) {
            WebBackForwardList webBackForwardList = delegate.webView.copyBackForwardList();
            // If the previous history entry is the about:blank that showContent(1) loads, back
            // returns to the list instead of showing the blank page; canGoBack makes index
            // current-1 valid.
            if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl().equals("about:blank")) {
                showContent(1, null);
            } else {
                delegate.webView.goBack();
            }
        } else if (newsType == 1 && delegate.listLayout.getVisibility() != View.VISIBLE) {
            showContent(1, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoadingStart(final String url) {
        new StringBuilder("当前将要消失的url: ").append(pendingUrl);
        // A page that finished loading is recorded as soon as the next load starts, even before
        // its 20 ticks or three touches.
        if (!TextUtils.isEmpty(pendingUrl)) {
            recordUrl(pendingUrl);
        }

        resetState();
    }

    @Override
    public void onLoadingFinish(final String url) {
        // Each finished load starts timing afresh: the old timer is cancelled and the counters
        // cleared before a new timer starts.
        resetState();

        //忽略首页和空白页
        if (newsType == 2 && !delegate.webView.canGoBack()
                || TextUtils.equals(url, "about:blank")) {
            return;
        }

        pendingUrl = url;
        timer = new Timer();
        // Runs at once and then every 1000 ms, so tick 20 comes about 19 seconds after the load
        // finished.
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // Runs on the Timer thread; the tick is counted on the UI thread, which owns the
                // timer and the mined URLs.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        timerTicks++;
                        //停留20秒后记录该url
                        if (timerTicks == 20) {
                            // stopTimer zeroes the ticks and cancels the timer, so a timed page is
                            // recorded once by this path.
                            stopTimer();
                            recordUrl(url);
                        }
                    }
                });
            }
        }, 0, 1000);
        timing = true;
    }

    /**
     * Called at each navigation step so that timing, the touch count and the pending URL refer
     * only to the page now shown.
     */
    private void resetState() {
        stopTimer();
        timing = false;
        pendingUrl = "";
        validTouchCount = 0;
    }

    final void stopTimer() {
        // The tick count is reset even when there is no timer to cancel.
        timerTicks = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onStartLocalView() {
    }

    /**
     * Empty URLs are ignored, and a linear search of minedUrls skips any URL already recorded. The
     * add callback's reward animation is posted to the UI thread.
     */
    public final void recordUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            //是否已记录
            boolean present = false;
            if (!CollectionUtils.isEmpty(newsManager.minedUrls)) {
                for (int i=0; i<newsManager.minedUrls.size(); i++) {
                    if (TextUtils.equals(newsManager.minedUrls.get(i), url)) {
                        present = true;
                        break;
                    }
                }
            }

            if (!present) {
                newsManager.addMinedUrl(url, new NewsMinningManager.OnAUrlAddListener() {
                    @Override
                    public final void onAUrlAdd(String newUrl, int notificationId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                //页面奖励提示
                                delegate.showRewardAnim();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * type 1 shows the list, with data an ArrayList of NewsItem or null; type 2 shows the web
     * view, with data a URL String or null. Null data only switches the view.
     */
    public final void showContent(final int type, Object data) {
        boolean dataIsNotNull = data != null;

        if (type == 1) {
            if (delegate.webView != null) {
                // The blank page replaces the web content; onBackPressed looks for this
                // about:blank history entry to decide when back returns to the list.
                delegate.webView.loadUrl("about:blank");
                delegate.webView.clearHistory();
                delegate.webView.clearCache(true);
            }

            delegate.listLayout.setVisibility(View.VISIBLE);
            delegate.webLayout.setVisibility(View.GONE);

            if (dataIsNotNull) {
                delegate.showNews((ArrayList<NewsItem>) data);
            }

            // actionListener is this activity, set in initData, and its onStartLocalView is empty.
            if (delegate.actionListener != null) delegate.actionListener.onStartLocalView();
        } else if (type == 2) {
            delegate.listLayout.setVisibility(View.GONE);

            if (delegate.webView != null) {
                delegate.webLayout.setVisibility(View.VISIBLE);


                if (dataIsNotNull) {
                    delegate.webView.loadUrl((String) data);
                    // The clients are set after each load, so every URL shown gets clients that
                    // the delegate builds from that URL.
                    delegate.webView.setWebViewClient(delegate.createWebViewClient(data));
                    delegate.webView.setWebChromeClient(delegate.createWebChromeClient());
                }
            }
        }
    }

    //监听手势
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a leftward, mostly horizontal MOVE is swallowed by returning true, e.g. down at
        // (300,500), move to (250,510) gives dx -50, dy 10; every other event goes on to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int downDetalX = (int) (ev.getRawX() - downX);
                int downDetalY = (int) (ev.getRawY() - downY);
                if (Math.abs(downDetalX) > Math.abs(downDetalY) && downDetalX < 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float upDetalX = ev.getRawX() - downX;
                float upDetalY = ev.getRawY() - downY;
                //针对计次考核手势检查
                if (timing && Math.max(Math.abs(upDetalX), Math.abs(upDetalY)) > 10) {
                    validTouchCount++;
                    new StringBuilder("界面url: ").append(pendingUrl).append(" 有效触摸次数：").append(validTouchCount);
                    if (validTouchCount == 3) {
                        timing = false;
                        recordUrl(pendingUrl);
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the body from device identifiers, build details, the user id and stayedSeconds. Any
     * exception, including one from a device lookup, is caught before submitMiningTime, and the
     * report is then not sent.
     */
    private void reportStay() {
        try {
            JSONObject object = new JSONObject();
            object.put("mac", DeviceUtils.getMacAddress());
            object.put("imei", DeviceUtils.getImei(this));
            object.put("imsi", DeviceUtils.getImsi(this));
            object.put("brand", android.os.Build.BRAND);
            object.put("model", android.os.Build.MODEL);
            object.put("dpi", DeviceUtils.getDensity(this));
            object.put("osVerCode", android.os.Build.VERSION.SDK_INT);
            object.put("osVerName", android.os.Build.VERSION.RELEASE);
            object.put("userId", UserInfo.getInstanceOrLogin().userId);  //userID

            object.put("seconds", stayedSeconds); //挖矿有效时间

            object.put("pkgName", platform.name); //包名
            object.put("verCode", 0); //版本号
            object.put("type", 2); //类型
            object.put("streamId", platform.id);  //资讯平台ID
            // Uses ScanService.lastStamp when it is non-zero, else the current time in
            // milliseconds.
            object.put("stamp", ScanService.lastStamp != 0? ScanService.lastStamp : System.currentTimeMillis());
            object.put("clientVer", SystemUtils.getVersionCode()); // 客户端版本号
            //分辨率
            String resolution = DeviceUtils.getScreenHeight(this) + "X" + DeviceUtils.getScreenWidth(this);
            object.put("resolution", resolution);
            String string = object.toString();
            miningApi.submitMiningTime(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply comes back through onNext as news/info; if building the JSON fails, no request is
     * sent.
     */
    private void requestNews(boolean isRefresh, int streamId) {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", UserInfo.getInstanceOrLogin().userId);
            object.put("isRefresh", isRefresh);
            object.put("streamId", streamId);
            miningApi.getNews(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
