/*
 * Callback that receives a download task and may throw any exception back to its caller.
 */
package com.pelsator.ads;

public interface AppLoadListener {
    void handle(DownloadTask downloadTask) throws Exception;
}
