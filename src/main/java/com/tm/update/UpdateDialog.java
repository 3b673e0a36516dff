/*
 * Shows a two-button update dialog for the stored UpdateBean. Choosing update downloads the APK
 * through DownloadManager2 and hands the saved file to the installer when the download completes.
 * setUpdateBean must be called before showUpdate, which reads the bean's versionName and content.
 */
package com.tm.update;

import android.content.Context;
import android.content.DialogInterface;

import com.tm.common.util.ApkHelper;
import com.tm.common.util.FileUtils;
import com.tm.common.util.ToastUtils;
import com.tm.common.widget.CustomDialog;
import com.tm.common.widget.DialogHelper;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.netapi.downlaod.DownloadManager2;
import com.tm.netapi.listener.HttpListenerAdapter;
import com.tm.treasure.R;

import java.io.File;

/**
 * Offers the newer release; updating downloads its APK into the download folder (named
 * "timetreasure...", which AppStateReceiver deletes once this app is installed again) and opens
 * the installer.
 */
public class UpdateDialog {
    private final Context context;
    private UpdateBean updateBean;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public void setUpdateBean(UpdateBean updateBean) {
        this.updateBean = updateBean;
    }

    /**
     * The message is filled with the release's versionName and content.
     */
    public void showUpdate() {
        CustomDialog dialog = DialogHelper.createDialog(context, R.string.update_title,
                context.getString(R.string.update_message, updateBean.versionName, updateBean.content),
                R.string.update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the download starts.
                        dialog.dismiss();
                        download();
                    }
                });
        dialog.show();
    }

    private void download() {
        // Version "2.1" gives timetreasure_2.1.apk in the download folder. A second update to the
        // same version uses the same path.
        File file = new File(FileUtils.getDownloadDir(context), "timetreasure_" + updateBean.versionName + ".apk");
        final DownInfo info = new DownInfo(context.getPackageName(), file.getAbsolutePath(), 0, 0, 60, 0,
                updateBean.url, null, 1);
        info.setListener(new HttpListenerAdapter() {
            @Override
            public void onStart() {
                // Only the start and the outcome are shown to the user; progress updates and
                // onNext are ignored.
                ToastUtils.showToast(context, context.getString(R.string.update_downloading));
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showToast(context, context.getString(R.string.down_error));
            }

            @Override
            public void onComplete() {
                // Installs from the path recorded in DownInfo once the download completes.
                ApkHelper.install(context, info.getSavePath());
            }
        });
        // The download runs through the shared DownloadManager2 instance.
        DownloadManager2.getInstance().startDown(info);
    }
}
