/*
 * Marks a download task that serves as an app load handler, adding no members of its own.
 */
package com.pelsator.ads;

public interface AppLoadHandler extends DownloadTask {
}
