/*
 * Stand-in for the decatur core engine: one file of a FileExplorer, found again by its token.
 */
package com.zalmetix.decatur.object;

import android.content.Context;
import android.text.format.DateFormat;

import com.zalmetix.decatur.exceptions.CoreMissingException;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class FileExplorerFile {
    private final int mExplorerToken;
    private final int mToken;
    private final File mFile;

    public FileExplorerFile(FileExplorer explorer, int explorerToken, int token) {
        mExplorerToken = explorerToken;
        mToken = token;
        mFile = explorer.getFile(token);
    }

    public String getName() throws CoreMissingException {
        return mFile.getName();
    }

    public String getSize() throws CoreMissingException {
        long bytes = mFile.length();
        if (bytes < 1024)
            return bytes + " B";
        if (bytes < 1024 * 1024)
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    public String getModifiedDate(Context context) throws CoreMissingException {
        return DateFormat.getDateFormat(context).format(new Date(mFile.lastModified()));
    }

    public String getPath() throws CoreMissingException {
        return mFile.getAbsolutePath();
    }

    public int getToken() {
        return mToken;
    }
}
