package com.jalbenex.android.Helpers.Network;

import com.jalbenex.android.DataModel.JSON.CommonRequest;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.actions.downloadFiles.FileToDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader {

    /**
     * Streams the file at getFileUrl() into getFileTempLocation() and reports each chunk to the
     * listener. Returns true only after onDownloadSuccess has been called; every failure path
     * calls onDownloadFail instead.
     */
    public boolean download(DownloadProgressListener downloaderCallback, FileToDownload fileToDownload) {

        boolean isSuccess = false;
        try {
            Communicator communicator = new Communicator<>(null);
            HttpsURLConnection urlConnection = communicator.initializeHttpsURLConnection(fileToDownload.getFileUrl(),null);

            urlConnection.setRequestProperty("Device", new CommonRequest.Device().jsonToString());
            urlConnection.setRequestProperty("License", new CommonRequest.License().jsonToString());

            // connect
            urlConnection.connect();

            // This is -1 when the server sends no Content-Length, and it is passed to onProgress
            // unchanged.
            int t_FileSize = urlConnection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            File saveFile = new File(fileToDownload.getFileTempLocation());
            OutputStream output = new FileOutputStream(saveFile);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                // count is the size of this chunk (at most 1024 bytes), not a running total, so
                // the listener has to sum the chunks itself.
                downloaderCallback.onProgress(count, t_FileSize);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            urlConnection.disconnect();

            downloaderCallback.onDownloadSuccess(fileToDownload);
            isSuccess = true;
        } catch (ConnectException ce) {
            downloaderCallback.onDownloadFail(fileToDownload.fileType, -6);
            JalbeNexLogger.addException(ce);
        } catch (IOException e) {
            downloaderCallback.onDownloadFail(fileToDownload.fileType, -1);
            JalbeNexLogger.addException(e);
        }

        return isSuccess;
    }
}
