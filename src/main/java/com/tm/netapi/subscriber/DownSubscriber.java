package com.tm.netapi.subscriber;

import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.netapi.downlaod.DownLoadListener;
import com.tm.netapi.downlaod.DownState;
import com.tm.netapi.downlaod.DownloadManager2;
import com.tm.netapi.listener.HttpListenerAdapter;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Runs one download for DownloadManager2: keeps its DownInfo's state, lengths and record up to date
 * and hands every event to the DownInfo's listener on the main thread. A finished or failed
 * download leaves the manager's task map, so the URL can be downloaded again.
 */
public class DownSubscriber extends Subscriber<DownInfo> implements DownLoadListener {
    public DownInfo downInfo;
    /**
     * Starts at -1 so the first computed progress, even 0, is always posted.
     */
    private int lastProgress = -1;

    public DownSubscriber(DownInfo downInfo) {
        this.downInfo = downInfo;
    }

    private HttpListenerAdapter listener() {
        return downInfo.getListener();
    }

    @Override
    public void onStart() {
        // Progress is posted only while the state is DOWN, so it must be set before any byte is
        // read.
        downInfo.setState(DownState.DOWN);
        if (listener() != null) {
            listener().onStart();
        }
    }

    @Override
    public void onNext(DownInfo info) {
        if (listener() != null) {
            listener().onNext(info);
        }
    }

    @Override
    public void onCompleted() {
        // end runs first, so the listener sees the final state and the record is already saved.
        end(DownState.FINISH);
        if (listener() != null) {
            listener().onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        end(DownState.ERROR);
        if (listener() != null) {
            listener().onError(e);
        }
    }

    private void end(DownState state) {
        downInfo.setState(state);
        // Removal is by url because that is the task map's key, while the record is stored by key.
        DownloadManager2.getInstance().taskMap.remove(downInfo.getUrl());
        // Saved together with the final state, so findByPackage later returns FINISH or ERROR.
        DownloadInfoStore.getInstance().save(downInfo);
    }

    /**
     * Called on the reading thread. A resumed download's response holds only the bytes after the
     * readLength already saved, so the file's length is readLength plus the response's length.
     */
    @Override
    public void update(long read, long total, boolean done) {
        final DownInfo info = downInfo;
        if (total > 0) {
            // For example, with 400 bytes saved and a response of 600, countLength becomes 1000.
            info.setCountLength(info.getReadLength() + total);
        }
        if (info.getCountLength() <= 0) {
            return;
        }
        // The sum is computed in long before the int cast. For example, readLength 400 plus read
        // 100 over 1000 gives 50.
        final int progress = (int) ((info.getReadLength() + read) * 100 / info.getCountLength());
        // Only whole-percent changes are posted to the main thread.
        if (progress == lastProgress) {
            return;
        }
        lastProgress = progress;
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // Checked again on the main thread, so a download paused or stopped in the
                // meantime gets no more progress.
                if (info.getState() == DownState.DOWN && info.getListener() != null) {
                    info.getListener().onProgress(progress);
                }
            }
        });
    }
}
