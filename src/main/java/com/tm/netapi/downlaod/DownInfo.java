/*
 * Holds one download's record: its key, save path, byte counts, state and URL as the DOWN_INFO row
 * keeps them, plus a listener and a service that live only while the download runs.
 * DownloadInfoStore saves the record and loads it by key, and DownSubscriber moves its state and
 * sets countLength as bytes arrive.
 */
package com.tm.netapi.downlaod;

import com.tm.netapi.listener.HttpListenerAdapter;

import java.io.Serializable;

/**
 * One download (a row of DOWN_INFO), keyed by the app's package name; the listener and the
 * Retrofit service live only while it runs.
 */
public class DownInfo implements Serializable {
    /**
     * Primary key of the record: DownloadInfoStore.findByPackage loads by it, and save replaces
     * any row that has the same key.
     */
    public String key;
    private String savePath;
    /**
     * countLength is the whole file's length and readLength the bytes saved before the current
     * response; DownSubscriber sets countLength to readLength plus the response's length, so 4000
     * saved plus a 6000-byte response gives 10000, and it reports progress against that.
     */
    private long countLength;
    private long readLength;
    // connect timeout, seconds
    private int connectonTime = 10;
    /**
     * A DownState ordinal: getState indexes DownState.values() with it, so 0 reads as START and 5
     * as FINISH, any value outside 0..5 throws ArrayIndexOutOfBoundsException, and reordering the
     * enum changes what stored rows mean.
     */
    private int stateInte;
    public String url;
    public String MD5;
    public int multiple;
    /**
     * Transient, so these are not serialized and a deserialized DownInfo has both null;
     * DownSubscriber checks the listener for null before each call.
     */
    private transient HttpListenerAdapter listener;
    private transient HttpDownService service;

    public DownInfo() {
    }

    /**
     * Sets every stored field and takes connectonTime as given, so the 10 s default applies only
     * to objects made with the no-argument constructor.
     */
    public DownInfo(String key, String savePath, long countLength, long readLength, int connectonTime,
                    int stateInte, String url, String MD5, int multiple) {
        this.key = key;
        this.savePath = savePath;
        this.countLength = countLength;
        this.readLength = readLength;
        this.connectonTime = connectonTime;
        this.stateInte = stateInte;
        this.url = url;
        this.MD5 = MD5;
        this.multiple = multiple;
    }

    public DownState getState() {
        return DownState.values()[stateInte];
    }

    public void setState(DownState state) {
        stateInte = state.ordinal();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public int getConnectonTime() {
        return connectonTime;
    }

    public void setConnectonTime(int connectonTime) {
        this.connectonTime = connectonTime;
    }

    public int getStateInte() {
        return stateInte;
    }

    public void setStateInte(int stateInte) {
        this.stateInte = stateInte;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public HttpListenerAdapter getListener() {
        return listener;
    }

    public void setListener(HttpListenerAdapter listener) {
        this.listener = listener;
    }

    public HttpDownService getService() {
        return service;
    }

    public void setService(HttpDownService service) {
        this.service = service;
    }
}
