package com.jalbenex.android.Helpers;

import com.jalbenex.android.application.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * create zip with all files from list
     * @param fileNameToZip name for zip to be saved into app cache directory
     * @return the Zip file
     */
    public static File zipFiles(String fileNameToZip, List<File> files) {
        try {
            // The uncompressed total picks the cache directory; missing files add 0.
            long sizeOfFiles = getFilesSize(files);

            String cacheDirectory = App.getInstance().getSuitableCacheDirectoryForFileExtraction(sizeOfFiles);
            String zipPath = cacheDirectory + "/" + fileNameToZip;

            FileOutputStream fos = new FileOutputStream(zipPath);
            // Closing writes the zip's central directory; the file is incomplete before this. The
            // streams are closed on a failure too.
            try (ZipOutputStream zos = new ZipOutputStream(fos)) {
                for(File file : files) {
                    // Missing files are skipped silently, so the zip may have fewer entries than the
                    // list.
                    if(file.exists()) {
                        final int BUFFER_SIZE = 1024;
                        byte[] buffer = new byte[BUFFER_SIZE];

                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            // Only the bare name is kept; a repeated name throws, and null is returned.
                            zos.putNextEntry(new ZipEntry(file.getName()));

                            int length;
                            while ((length = fileInputStream.read(buffer)) > 0) {
                                zos.write(buffer, 0, length);
                            }
                            zos.closeEntry();
                        }
                    }
                }
            }

            return new File(zipPath);
        } catch (Exception ex) {
            // Any failure ends here, so callers must handle null.
            JalbeNexLogger.addException(ex);
        }

        return null;
    }

    private static long getFilesSize(List<File> files) {
        long filesSize = 0;
        for(File file : files) {
            filesSize += file.length();
        }
        return filesSize;
    }

}
