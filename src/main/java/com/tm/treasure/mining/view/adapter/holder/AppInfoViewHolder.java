/*
 * Drives one app tile: icon, name or download status, and a badge chosen by the model's multiple.
 * A click either installs an already-downloaded file whose MD5 matches the stored download record,
 * pauses a running download, or starts one through DownloadManager2. The inner AppDownloadListener
 * turns download events into updates of this holder's views; the model carries that listener, so
 * events reach the tile now showing it. bind stores the model in the item view's tag and onClick
 * reads it back, so a click needs a prior bind. Models of type 2 also report clicks, finished
 * downloads and installs through YybReporter.
 */
package com.tm.treasure.mining.view.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cjh.WaveProgressBarlibrary.WaveProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tm.common.util.ApkHelper;
import com.tm.common.util.DateUtil;
import com.tm.common.util.PackageUtils;
import com.tm.common.util.SpUtils;
import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.netapi.downlaod.DownState;
import com.tm.netapi.downlaod.DownloadManager2;
import com.tm.netapi.listener.HttpListenerAdapter;
import com.tm.treasure.R;
import com.tm.treasure.TimeApplication;
import com.tm.treasure.mining.manager.FloatWindowManager;
import com.tm.treasure.mining.modle.AppInfoModel;
import com.tm.treasure.mining.view.widget.NiceLayout;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;
import com.tm.treasure.yyb.YybReporter;

import java.io.File;

public final class AppInfoViewHolder extends BaseViewHolder implements View.OnClickListener {

    private ImageView iconImage;
    private WaveProgressBar progressBar;
    private ImageView pauseIcon;
    private TextView nameText;
    /**
     * Listener for the model last bound or clicked. It is reused while that same model object is
     * shown and replaced when another arrives.
     */
    private AppDownloadListener downloadListener;
    private ImageView computingPowerTip;

    @Override
    public final void bind(Object obj, int positon) {
        AppInfoModel model = (AppInfoModel) obj;
        // The icon's id serves only as the tag key; onClick reads the model back with the same
        // key.
        itemView.setTag(R.id.iv_icon, model);
        // DOWN shows the wave bar and the downloading text; PAUSE, STOP and ERROR show the pause
        // icon and the paused text; any other state shows the app name with no bar or icon.
        switch (model.getState()) {
            case DOWN:
                progressBar.setVisibility(View.VISIBLE);
                pauseIcon.setVisibility(View.GONE);
                nameText.setText(R.string.downing);
                break;
            case PAUSE:
            case STOP:
            case ERROR:
                progressBar.setVisibility(View.GONE);
                pauseIcon.setVisibility(View.VISIBLE);
                progressBar.a();
                nameText.setText(R.string.down_pause);
                break;
            default:
                pauseIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressBar.a();
                nameText.setText(model.appName);
                break;
        }
        // 0 hides the badge; 1, 2 and 3 show it with the matching image.
        switch (model.multiple) {
            case 0:
                computingPowerTip.setVisibility(View.GONE);
                break;
            case 1:
                computingPowerTip.setVisibility(View.VISIBLE);
                computingPowerTip.setImageResource(R.mipmap.computing_power_tip_1);
                break;
            case 2:
                computingPowerTip.setVisibility(View.VISIBLE);
                computingPowerTip.setImageResource(R.mipmap.computing_power_tip_2);
                break;
            case 3:
                computingPowerTip.setVisibility(View.VISIBLE);
                computingPowerTip.setImageResource(R.mipmap.computing_power_tip_3);
                break;
        }


        // Transformations apply in array order: center-crop first, then corners rounded with
        // radius 10.
        Glide.with(context).load(model.iconUrl).transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedBitmapTransform(context, 10)}).into(iconImage);
        // Only a model that already has a listener gets this holder's; a model without one gets it
        // on the first click.
        if (model.getListener() != null) {
            if (downloadListener == null || downloadListener.model != model) {
                // A listener reports for one model, so a recycled holder makes a new one.
                downloadListener = new AppDownloadListener(model);
            }
            model.setListener(downloadListener);
        }

    }

    public AppInfoViewHolder(View itemView, Context context) {
        super(itemView, context);
        iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
        computingPowerTip = (ImageView) itemView.findViewById(R.id.iv_computing_power_tip);
        progressBar = (WaveProgressBar) itemView.findViewById(R.id.waveProgressbar);
        pauseIcon = (ImageView) itemView.findViewById(R.id.iv_pause);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        AppInfoModel info = (AppInfoModel) v.getTag(R.id.iv_icon);
        // An existing file whose stored record for the package key has the same MD5 is installed
        // and the click ends there; otherwise the file is deleted and the download logic below
        // runs.
        File file = new File(info.getSavePath());
        if (file.exists()) {
            DownInfo record = DownloadInfoStore.getInstance().findByPackage(info.key);
            if (!(record != null && info.getMD5().equals(record.getMD5()))) {
                file.delete();
            } else {
                ApkHelper.install(context, file.getAbsolutePath());
                return;
            }
        }
        DownloadManager2 downloadManager = DownloadManager2.getInstance();
        // Same rule as in bind, so events after this click update this tile.
        if (downloadListener == null || downloadListener.model != info) {
            downloadListener = new AppDownloadListener(info);
        }
        info.setListener(downloadListener);
        // A click while downloading pauses: the task for this URL is unsubscribed and dropped from
        // taskMap, the state becomes PAUSE, onCancel shows the paused view, and stateStore saves
        // the state.
        if (info.getState() == DownState.DOWN) {
            if (null != info) {
                if (downloadManager.taskMap.containsKey(info.getUrl())) {
                    downloadManager.taskMap.get(info.getUrl()).unsubscribe();
                    downloadManager.taskMap.remove(info.getUrl());
                }
                info.setState(DownState.PAUSE);
                info.getListener().onCancel();
                downloadManager.stateStore.save(info);
                StringBuilder builder = new StringBuilder();
                builder.append("pause info.getReadLength() ")
                        .append(info.getReadLength());
            }
        } else {
            // Any other state starts or resumes the download; a type 2 model reports the click
            // first.
            if (info.type == 2) {
                YybReporter.reportClick(info);
            }
            downloadManager.startDown(info);
        }
    }

    /**
     * Each callback updates the enclosing holder's views directly; model is compared by identity
     * in bind and onClick to decide reuse.
     */
    private final class AppDownloadListener extends HttpListenerAdapter {

        AppInfoModel model;

        AppDownloadListener(AppInfoModel model) {
            this.model = model;
        }

        @Override
        public final void onNext(Object result) {
            // The bar is hidden and reset to zero so a later download starts from an empty bar.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressBar.a();
            nameText.setText(R.string.down_ok);
            if (model.type == 2) {
                YybReporter.reportDownloaded(model);
            }
        }

        @Override
        public final void onStart() {
            // The install tip is shown at most once per day
            String adShowDate = DateUtil.formatDate(DateUtil.DATE_FORMAT, System.currentTimeMillis());
            // The date formatted above is compared with the stored one; after the tip shows,
            // today's date is saved, so later starts on the same date skip it.
            String appInstallTipShowDate = SpUtils.getString(TimeApplication.getAppContext(), "pref_common", "appinstalltipshowtime", "");
            if (!adShowDate.equals(appInstallTipShowDate)) {
                FloatWindowManager.getInstance(context).showState(NiceLayout.LayoutState.APP_INSTALL_TIP);
                long currentTimeMillis = System.currentTimeMillis();
                SpUtils.putString(TimeApplication.getAppContext(), "pref_common", "appinstalltipshowtime", DateUtil.formatDate(DateUtil.DATE_FORMAT, currentTimeMillis));
            }
            progressBar.setVisibility(View.VISIBLE);
            pauseIcon.setVisibility(View.GONE);
            nameText.setText(R.string.downing);
        }

        @Override
        public final void onError(Throwable e) {
            progressBar.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.VISIBLE);
            progressBar.a();
            nameText.setText(R.string.down_error);
        }

        @Override
        public final void onCancel() {
            progressBar.setVisibility(View.GONE);
            progressBar.a();
            pauseIcon.setVisibility(View.VISIBLE);
            nameText.setText(R.string.down_pause);
        }

        @Override
        public final void onComplete() {
            // A file that fails PackageUtils.isArchiveValid is deleted and the tile shows the
            // error state through onError(null).
            if (PackageUtils.isArchiveValid(model.getSavePath(), context)) {
                ApkHelper.install(context, model.getSavePath());

                if (model.type == 2) {
                    // Each completion registers its own callback on a new ApkHelper.
                    final ApkHelper apkHelper = new ApkHelper();
                    ApkHelper.InstallCallback callback = new ApkHelper.InstallCallback() {

                        @Override
                        public final void onInstalled(String packageName) {
                            // Only an install whose package name equals the model key is reported;
                            // the callback unregisters once that install has come.
                            if (packageName.equals(model.key)) {
                                YybReporter.reportInstall(model);
                                apkHelper.unregisterInstallCallback(this);
                            }
                        }
                    };
                    apkHelper.registerInstallCallback(callback);
                }
                nameText.setText(model.appName);
            } else {
                File file = new File(model.getSavePath());
                if (file.exists()) {
                    file.delete();
                }
                onError(null);
            }
        }

        @Override
        public final void onProgress(int progress) {
            // The progress value is passed straight to the wave bar.
            progressBar.setProgress(progress);
        }
    }
}
