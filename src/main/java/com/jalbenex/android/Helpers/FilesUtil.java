/*
 * Small file utilities: a change marker built from a file's size and modification time, recursive
 * deletion, and reading a whole text file into a String. Failures are reported by return value,
 * false for deletion and null for reading, and read errors are logged through JalbeNexLogger.
 */
package com.jalbenex.android.Helpers;

import android.system.ErrnoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class FilesUtil {

    private static final String TAG = "FilesUtil";

    public static long getFileId(File file) throws ErrnoException {
        long fileSize = file.length();
        long lastModified = file.lastModified();

        // The id changes when the size or the modification time changes, but it is not unique: a
        // file modified at 1,000 ms with 200 bytes and one modified at 1,100 ms with 100 bytes
        // both give 1,200. A missing file gives 0, because File returns 0 for both values.
        return lastModified + fileSize;
    }

    public static boolean deleteRecursive(File fileOrDirectory) {
        // Children are deleted depth-first because File.delete cannot remove a non-empty
        // directory.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                // The first failure stops the walk, leaving later siblings and every parent
                // directory in place.
                if(!deleteRecursive(child)) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        }
        return fileOrDirectory.delete();
    }

    public static String readTextFile(File textFile) {
        try (FileInputStream inputStream = new FileInputStream(textFile.getAbsoluteFile())) {
            // IOUtils.toString without a charset decodes with the platform default, and
            // try-with-resources closes the stream on every path.
            return IOUtils.toString(inputStream);
        } catch (FileNotFoundException e) {
            JalbeNexLogger.addLog(TAG, "failed to read file" + e.getMessage());
        } catch (IOException e) {
            JalbeNexLogger.addLog(TAG, "failed to read file" + e.getMessage());
        }

        // Reached only after a logged failure. Returning null rather than an empty string lets
        // callers tell a failed read from an empty file.
        return null;
    }
}
