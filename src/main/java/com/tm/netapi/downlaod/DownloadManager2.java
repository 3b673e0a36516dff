/*
 * Runs resumable HTTP downloads, one per URL, writing each into a temp file beside its target
 * path. startDown builds or reuses a Retrofit service for the entity, takes the starting byte from
 * the temp file's current length, and sends a Range request. The response body is appended to the
 * temp file off the main thread, and results reach a DownSubscriber on the main thread. taskMap
 * tracks the live subscriber per URL, and stopDown and removeDown cancel that subscriber and drop
 * it. State is saved to DownloadInfoStore on start and stop.
 */
package com.tm.netapi.downlaod;

import android.text.TextUtils;

import com.tm.netapi.downlaod.DownLoadListener.ProgressInterceptor;
import com.tm.netapi.exception.DownErrorHandler;
import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.subscriber.DownSubscriber;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadManager2 {
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly built
     * object.
     */
    private static volatile DownloadManager2 instance;
    //已配置下载服务的实体
    private Set<DownInfo> downloadingInfos = new HashSet<>();
    // url -> 订阅者
    public HashMap<String, DownSubscriber> taskMap = new HashMap<>();
    public DownloadInfoStore stateStore = DownloadInfoStore.getInstance();

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 开始下载
     *
     * @param info 下载的实体
     */
    public final void startDown(final DownInfo info) {
        // A null entity or an empty url does nothing. For a url already in taskMap no new request
        // is sent, and the running subscriber is only pointed at the new entity.
        if (info == null || TextUtils.isEmpty(info.getUrl())) return;
        //此下载链接已经存在
        if (taskMap.get(info.getUrl()) != null) {
            //continue download
            taskMap.get(info.getUrl()).downInfo = info;
        } else {
            /*没有则新建一个*/
            //观察者
            DownSubscriber subscriber = new DownSubscriber(info);
            // Registered before the request starts so that stopDown and removeDown can find and
            // cancel it under this url.
            taskMap.put(info.getUrl(), subscriber);
            //设置请求
            HttpDownService apiService;
            // Membership uses DownInfo's equals and hashCode. A match reuses the service stored on
            // the entity, so its OkHttp client and progress interceptor stay bound to the
            // subscriber that was current when the service was first built.
            if (downloadingInfos.contains(info)) {
                apiService = info.getService();
            } else {
                //load callback
                ProgressInterceptor interceptor = new ProgressInterceptor(subscriber);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                //配置
                builder.connectTimeout(info.getConnectonTime(), TimeUnit.SECONDS);
                builder.addInterceptor(interceptor);

                Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                        .client(builder.build())                                  //请求配置
                        .addConverterFactory(ScalarsConverterFactory.create())    //string（如json，xml等）转换
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create()); //rxjava配置

                //baseUrl 取协议和主机部分，到第一个 / 为止
                String url = info.getUrl();
                String scheme = "";
                int schemeEnd = url.indexOf("://");
                if (schemeEnd != -1) {
                    scheme = url.substring(0, schemeEnd + 3);
                    schemeEnd += 3;
                    url = url.substring(schemeEnd);
                }
                int slashIndex = url.indexOf("/");
                if (slashIndex != -1) {
                    slashIndex++;
                    url = url.substring(0, slashIndex);
                }
                // The full url is also passed to download through @Url, which Retrofit uses in
                // place of this base.
                apiService = retrofitBuilder.baseUrl(scheme + url).build().create(HttpDownService.class);
                info.setService(apiService);
                // Recorded so that a later start with an equal entity skips building another
                // client.
                downloadingInfos.add(info);
            }

            /*直接从本地临时文件读取已下载长度，如果没有则为0*/
            new StringBuilder("startDown info.getReadLength() ").append(info.getReadLength());
            // The temp file's length, not the saved readLength, decides where the download
            // resumes. That value becomes the Range header "bytes=N-", which asks for everything
            // from byte N onward; for N = 0 the whole file is requested.
            File file = new File(info.getSavePath() + ".temp");
            if (file.exists()) {
                info.setReadLength(file.length());
            } else {
                info.setReadLength(0L);
            }

            /* 配置请求*/
            apiService.download("bytes=" + info.getReadLength() + "-", info.getUrl())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            //异常处理
                            .retryWhen(new DownErrorHandler())
                            //写入文件
                            .map(new Func1() {
                                @Override
                                public Object call(Object o) {
                                    // Runs before observeOn, so the file writing stays off the
                                    // main thread. An exception thrown by writeCaches goes to the
                                    // subscriber's onError, because retryWhen sits upstream of
                                    // this map.
                                    ResponseBody body = (ResponseBody) o;
                                    new StringBuilder("writeCaches info.getReadLength() ").append(info.getReadLength());
                                    writeCaches(body, info);
                                    return info;
                                }
                            })
                            //主线程回调
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subscriber);

            /* 保存当前状态  */
            stateStore.save(info);
        }
    }

    /**
     * 停止下载
     *
     * @param info 下载的实体
     */
    public final void stopDown(DownInfo info) {
        if (info == null) return;
        // STOP is set and saved even when no task runs for this url.
        info.setState(DownState.STOP);
        info.getListener();
        // Unsubscribing cancels the request chain, and removing the entry lets the next startDown
        // build a fresh request that resumes from the temp file's length.
        if (taskMap.containsKey(info.getUrl())) {
            DownSubscriber subscriber = taskMap.get(info.getUrl());
            subscriber.unsubscribe();
            taskMap.remove(info.getUrl());
        }
        /*保存状态*/
        stateStore.save(info);
        new StringBuilder("stopDown info.getReadLength() ").append(info.getReadLength());
    }

    /**
     * 删除当前下载
     *
     * @param info 下载的实体
     */
    public final void removeDown(DownInfo info) {
        //移除队列
        DownSubscriber subscriber = taskMap.remove(info.getUrl());
        // A running request is cancelled, so a later startDown is the only writer of the temp
        // file. Only in-memory tracking is dropped. The temp file and the stored state are left
        // untouched.
        if (subscriber != null) subscriber.unsubscribe();
        // Without this entry the next startDown builds a new service and interceptor bound to the
        // new subscriber.
        downloadingInfos.remove(info);
    }

    public final void writeCaches(ResponseBody responseBody, DownInfo info) {
        // The body is written to savePath plus ".temp" and renamed to savePath only after the
        // whole stream has been copied.
        String tempPath = info.getSavePath() + ".temp";
        File file = new File(tempPath);
        // A directory sitting at the temp path is removed so that a file can be created there.
        if (file.isDirectory()) {//如果文件路径存的是目录形式
            deleteRecursively(file);
        }
        InputStream is;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        BufferedInputStream inputStream = null;
        try {
            // Missing parents are created first. If that fails, the file is not created, and
            // opening the stream below raises an IOException.
            if (!file.exists()) {
                File parentPath = file.getParentFile();
                /*parent exists or creat*/
                if (parentPath.exists() || parentPath.mkdirs()) {
                    file.createNewFile();
                }
            }
            long count = file.length();
            is = responseBody.byteStream();
            // A temp file of 1 to 512 bytes is deleted and this call fails with "need retry", so
            // the next start requests from byte 0. For example, 300 bytes gives 300 - 512 = -212,
            // which is <= 0. An empty file, or one over 512 bytes, is appended to instead.
            if (count > 0 && count - 512 <= 0) {
                deleteRecursively(file);
                throw new RuntimeException("need retry");
            }
            // Append mode adds the ranged body after the bytes already on disk, matching the Range
            // start that was taken from this file's length.
            fos = new FileOutputStream(file, true);
            bos = new BufferedOutputStream(fos);
            inputStream = new BufferedInputStream(is);
            byte[] buffer = new byte[1024 * 4];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                // Checked on every 4 KB chunk: if the folder vanishes mid-download it is
                // recreated, and an IOException ends this attempt.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    throw new IOException("parent be deleted!");
                }
                bos.write(buffer, 0, len);
            }
            // Flushed before the rename so that buffered bytes are in the file being moved.
            bos.flush();
            //下载完成，更改文件名
            file.renameTo(new File(info.getSavePath()));
        } catch (IOException e) {
            // IO errors fail the download, so the subscriber hears onError. The temp file keeps
            // what was written, so a later start resumes from its length.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Closing the buffered wrappers also closes the response stream and fos beneath them;
            // the body is closed too, for a failure before it was wrapped.
            closeQuietly(inputStream);
            closeQuietly(bos);
            closeQuietly(responseBody);
        }
    }

    private boolean deleteRecursively(File file) {
        // Returns true for a null or missing file. Otherwise only the result of deleting the top
        // file is returned. Children go first because File.delete fails on a non-empty directory.
        boolean ret = true;
        if (file == null || !file.exists()) {
            return ret;
        }
        if (file.isFile()) {
            ret = file.delete();
        } else {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    deleteRecursively(subFile);
                }
            }
            ret = file.delete();
        }
        return ret;
    }

    /**
     * Any Throwable from close is printed and swallowed, so one failing close does not stop the
     * others in the finally block.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
