/*
 * Reports upload progress as current and total byte counts.
 */
package com.tm.netapi.listener.upload;

public interface UploadProgressListener {
    void onProgress(long currentBytes, long totalBytes);
}
