/*
 * Stand-in for the decatur core engine: its view of a remote file system, stood in by a local
 * folder. The folder's files are read once, sorted by name; a file's token is its index there.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.exceptions.CoreMissingException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FileExplorer {
    private static final AtomicInteger sTokens = new AtomicInteger();

    private final int mToken = sTokens.incrementAndGet();
    private final List<File> mFiles = new ArrayList<File>();

    public FileExplorer(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            mFiles.addAll(Arrays.asList(files));
        }
    }

    public int getCount() throws CoreMissingException {
        return mFiles.size();
    }

    public FileExplorerFile getFileAt(int position) throws CoreMissingException {
        return new FileExplorerFile(this, mToken, position);
    }

    public int getToken() {
        return mToken;
    }

    File getFile(int token) {
        return mFiles.get(token);
    }
}
