package com.zalmetix.library.common.adapter;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;
import com.zalmetix.decatur.object.FileExplorer;
import com.zalmetix.decatur.object.FileExplorerFile;
import com.zalmetix.library.R;
import com.zalmetix.library.common.util.FileUtils;

import java.util.List;

/**
 * This is a base class that can be used by the FileAdapter classes (detail, icon and thumbnail)
 */

public abstract class FileAdapter extends MultiSelectAdvancedAdapter {

    private FileExplorer mFileExplorer;
    private FragmentActivity mActivity;

    public FileAdapter(final Handler handler, final FragmentActivity activity, final FileExplorer explorer) {
        super(handler, activity);
        mFileExplorer = explorer;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        try {
            // If the core is missing, the list shows as empty.
            return mFileExplorer.getCount();
        } catch (CoreMissingException e) {
            Log.e(e);
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            return mFileExplorer.getFileAt(position);
        } catch (CoreMissingException e) {
            Log.e(e);
        }

        // On CoreMissingException this returns an empty string, not a FileExplorerFile.
        return "";
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    /**
     * Called when a file is double clicked in the user interface. Does nothing here.
     * @param parent File explorer parent ListView or GridView.
     * @param view File explorer list view object.
     * @param position Position in the list view.
     * @param id Ignored.
     */

    @Override
    public void onItemDoubleClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // Get the drawable to show with the icon file for the file type.
    protected Drawable getDrawableForFileType(final String path) {
        // The view intent is only used to ask which apps handle this file. The first handler that
        // has an icon supplies the drawable.
        Intent temporaryIntent = FileUtils.getIntentFromPath(mActivity, mActivity.getResources().getString(R.string.fileProvider), path);
        List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(temporaryIntent, 0);
        for (ResolveInfo resolveInfo : resInfoList) {
            Drawable d = resolveInfo.loadIcon(mActivity.getPackageManager());
            if (d == null) {
                continue;
            }
            return d;
        }

        // Generic file icon, used when no app handles the file or none of them has an icon.
        return mActivity.getResources().getDrawable(R.drawable.ic_filetransfer_file_large);
    }

    @Override
    public Integer getItemAsToken(Object item) {
        // Tokens identify items for multi-select; the item must be a FileExplorerFile.
        return ((FileExplorerFile) item).getToken();
    }

    @Override
    public Object getItemFromToken(int token) {
        // A new wrapper is built from the explorer's token and the item token, rather than looked
        // up.
        return new FileExplorerFile(mFileExplorer, mFileExplorer.getToken(), token);
    }
}
