/*
 * Holds one entry of a download list: the file type, expected hash, size and URL, with the URL
 * kept only as returned by Crypt.encryptText. The final path is the app's path for the file type,
 * and the temp path appends _TEMP to it; ActionDownloadFiles downloads to the temp path and
 * verifies there before copying. setFileUrl puts the appliance URL in front of the given URL's
 * path, and getFileUrl decrypts it back.
 */
package com.jalbenex.android.actions.actions.downloadFiles;

import com.jalbenex.android.Helpers.Crypt;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.application.App;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A class which models what files are to be downloaded
 */
public class FileToDownload
{
    /**
     * Also the key passed to getFilePathByName to find the file's location, and the value
     * handleDownloadedFiles switches on.
     */
    public String fileType;
    /**
     * Compared by exact string equality with the HashUtils.getHashForFile result.
     */
    public String fileHashFromAppliance;
    public long size;
    /**
     * Stored encrypted, and assigned only by setFileUrl or the copy constructor.
     */
    private String fileURL;

    public FileToDownload()
    {
    }

    /**
     * Copies all four fields, so the copy is equal to the original and has the same hash code.
     */
    public FileToDownload(FileToDownload fileToDownload)
    {
        this.fileType = fileToDownload.fileType;
        // fileURL is already encrypted, so it is copied as it is.
        this.fileURL = fileToDownload.fileURL;
        this.fileHashFromAppliance = fileToDownload.fileHashFromAppliance;
        this.size = fileToDownload.size;
    }

    /**
     * @param o the object to compare
     * @return true if the fileType, URL, hash and size are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        FileToDownload that = (FileToDownload) o;

        // All four fields must match, with two nulls counted as equal; hashCode mixes the same
        // four fields.
        if (size != that.size)
        {
            return false;
        }
        if (fileType != null ? !fileType.equals(that.fileType) : that.fileType != null)
        {
            return false;
        }
        if (fileURL != null ? !fileURL.equals(that.fileURL) : that.fileURL != null)
        {
            return false;
        }
        return fileHashFromAppliance != null ? fileHashFromAppliance.equals(that.fileHashFromAppliance) : that.fileHashFromAppliance == null;
    }

    @Override
    public int hashCode()
    {
        int result = fileType != null ? fileType.hashCode() : 0;
        result = 31 * result + (fileURL != null ? fileURL.hashCode() : 0);
        result = 31 * result + (fileHashFromAppliance != null ? fileHashFromAppliance.hashCode() : 0);
        // Folds the 64-bit size into an int by XOR of its high and low halves, as Long.hashCode
        // does.
        result = 31 * result + (int) (size ^ (size >>> 32));
        return result;
    }

    public String getFileToDownloadFinalLocation()
    {
        App app = App.getInstance();
        return app.getFilePathByName(fileType);
    }

    public String getFileTempLocation()
    {
        // E.g. a final path X gives the temp path X_TEMP, in the same directory.
        return getFileToDownloadFinalLocation() + "_TEMP";
    }

    public String getFileUrl()
    {
        return Crypt.decryptText(fileURL);
    }

    /**
     * Keeps only the path and query of url from URL.getFile and puts the appliance URL in front
     * before encrypting, e.g. a path /files/a with query x=1 stores the encryption of the
     * appliance URL followed by /files/a?x=1. A malformed url is logged, and fileURL keeps its
     * previous value.
     */
    public void setFileUrl(String url)
    {
        try
        {
            URL tempURL = new URL(url);
            this.fileURL = Crypt.encryptText(NetworkHelper.getApplianceUrl() + tempURL.getFile());
        } catch (MalformedURLException e)
        {
            JalbeNexLogger.addException(e);
        }
    }
}
