/*
 * Fills one icon row per explorer file with the same four fields as the detail rows, from its own
 * icon layout. A row the list passes back is reused with its ViewHolder taken from the tag, and a
 * new row is inflated and tagged with one. The file comes from the inherited getItem, and its
 * token drives performMultiSelectEffect so selected files look marked.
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
 * Contains details about the filename represented in an
 * icon view.
 */

public class FileAdapterIcon extends FileAdapter {

    public FileAdapterIcon(Handler handler, FragmentActivity activity, FileExplorer explorer) {
        super(handler, activity, explorer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // attachToRoot is false because the list attaches the returned row itself; the parent
            // only supplies layout params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_file_icon, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final FileExplorerFile ourFile = (FileExplorerFile) getItem(position);

        // If a CoreMissingException is thrown partway, it is logged and the remaining fields keep
        // whatever a recycled row showed before.
        try {
            holder.mainLabel.setText(ourFile.getName());
            holder.fileSize.setText(ourFile.getSize());
            holder.fileModified.setText(ourFile.getModifiedDate(parent.getContext()));
            holder.icon.setImageDrawable(getDrawableForFileType(ourFile.getPath()));
        } catch (CoreMissingException e) {
            Log.e(e);
        }

        // This runs outside the try, so a row whose fields failed to fill still shows its
        // selection state.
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
