/*
 * Fills one detail row per file of the explorer with its name, size, modified date and type icon.
 * getView reuses a row the list hands back, looking up the child views only once and keeping them
 * in a ViewHolder set as the row's tag. The file comes from the inherited getItem, the icon from
 * getDrawableForFileType, and the selection look from performMultiSelectEffect, keyed by the
 * file's token.
 */
package com.zalmetix.library.common.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;
import com.zalmetix.decatur.object.FileExplorer;
import com.zalmetix.decatur.object.FileExplorerFile;
import com.zalmetix.library.R;

/**
 * View everything about the data.
 */

public class FileAdapterDetail extends FileAdapter {

    public FileAdapterDetail(final Handler handler, final FragmentActivity activity, final FileExplorer explorer) {
        super(handler, activity, explorer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A recycled row always has a ViewHolder as its tag, because every row inflated below gets
        // one before it is returned.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Passing the parent with attachToRoot false gives the row the parent's layout params,
            // while the list adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_file_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final FileExplorerFile ourFile = (FileExplorerFile) getItem(position);

        try {
            holder.mainLabel.setText(ourFile.getName());
            holder.fileSize.setText(ourFile.getSize());
            holder.fileModified.setText(ourFile.getModifiedDate(parent.getContext()));
            holder.icon.setImageDrawable(getDrawableForFileType(ourFile.getPath()));
        } catch (CoreMissingException e) {
            Log.e(e);
        }

        // This runs after the try, so the selection look is applied even when filling a field
        // failed.
        performMultiSelectEffect(ourFile.getToken(), convertView);

        return convertView;
    }

    // ViewHolder for quick caching.
    private static class ViewHolder {

        ImageView icon;
        TextView mainLabel;
        TextView fileSize;
        TextView fileModified;

        ViewHolder(final View container) {
            icon = (ImageView) container.findViewById(R.id.fileIcon);
            mainLabel = (TextView) container.findViewById(R.id.filename);
            fileSize = (TextView) container.findViewById(R.id.filesize);
            fileModified = (TextView) container.findViewById(R.id.filemodified);
        }
    }

}
