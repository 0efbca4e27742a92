/*
 * Receives the local path of a file OFDownloadTask finished downloading.
 */
package com.tordalia.oxygen.download;

public interface OFDownloadListener {

    /**
     * Called on the main thread with the path of the downloaded file.
     */
    void onDownSucess(String path);
}
