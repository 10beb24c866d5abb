/*
 * Callback pair that reports an integer progress value and then completion.
 */
package com.lansania.status.Listner;

public interface OnProgressDownloadInterface {
    void onProgress(int progress);

    void onFinish();
}
