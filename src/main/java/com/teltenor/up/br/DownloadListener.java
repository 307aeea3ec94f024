/*
 * Callbacks through which a download reports its start, progress, finished file and failure.
 */
package com.teltenor.up.br;

import android.net.Uri;

public interface DownloadListener {
    void onStartDownload();
    void onDownloadFinish(Uri fileUri);
    void onProgressChange(int progress);
    void onErrorDownload();
}
