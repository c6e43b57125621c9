package com.zalmetix.library.common.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;
import com.zalmetix.decatur.object.FileExplorer;
import com.zalmetix.decatur.object.FileExplorerFile;
import com.zalmetix.library.R;
import com.zalmetix.library.common.util.FileUtils;

/**
 * File transfer adapter showing thumbnails.
 */

public class FileAdapterThumbnail extends FileAdapter {

    /**
     * Extensions that get a thumbnail; they are matched case-insensitively.
     */
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "bmp", "gif"};
    private LruCache<String, Bitmap> mCache;
    // Width and height in pixels at which rows show thumbnails.
    private final int mThumbnailSize;

    public FileAdapterThumbnail(final Handler handler, final FragmentActivity activity, final FileExplorer explorer) {
        super(handler, activity, explorer);
        mThumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.file_thumbnail_size);
        // Maximum memory available to this process, in kilobytes.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/16th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 16;

        // The capacity is in kilobytes: 1/16 of the maximum heap. A 256 MB heap gives 262144 / 16
        // = 16384 KB.
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in kilobytes to match the capacity. A 100x100 ARGB_8888 bitmap is 400
                // * 100 / 1024 = 39 KB. Integer division counts bitmaps under 1 KB as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_file_thumb, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final FileExplorerFile ourFile = (FileExplorerFile) getItem(position);

        try {
            holder.path = ourFile.getPath();
            holder.mainLabel.setText(ourFile.getName());
            holder.fileSize.setText(ourFile.getSize());
            holder.fileModified.setText(ourFile.getModifiedDate(parent.getContext()));

            // Set when a cached thumbnail is shown; otherwise the file type icon is shown meanwhile.
            boolean hasThumbnail = false;
            final String extension = FileUtils.getFileExtension(ourFile.getPath());

            for (String type : IMAGE_TYPES) {
                if (type.equalsIgnoreCase(extension)) {
                    // Thumbnails are cached by full path.
                    final Bitmap bitmap = mCache.get(ourFile.getPath());
                    if (bitmap == null) {
                        // On a cache miss a background decode starts and the file type icon is
                        // shown meanwhile. Each bind of an uncached image starts another task.
                        final ImageLoadingAsyncTask imageTask = new ImageLoadingAsyncTask(holder, ourFile.getPath());
                        imageTask.execute();
                    } else {
                        holder.icon.setImageBitmap(bitmap);
                        hasThumbnail = true;
                    }
                    // Only the first matching extension matters.
                    break;
                }
            }

            if (!hasThumbnail) {
                holder.icon.setImageDrawable(getDrawableForFileType(ourFile.getPath()));
            }
        } catch (CoreMissingException e) {
            Log.e(e);
        }

        final int thumbnailWidth = getThumbnailWidth();
        final int thumbnailHeight = getThumbnailHeight();
        // The size is applied on every bind, whether a thumbnail or an icon is showing.
        holder.icon.setLayoutParams(new LinearLayout.LayoutParams(thumbnailWidth, thumbnailHeight));

        performMultiSelectEffect(ourFile.getToken(), convertView);

        return convertView;
    }

    private int getThumbnailWidth() {
        return mThumbnailSize;
    }

    private int getThumbnailHeight() {
        return mThumbnailSize;
    }

    // ViewHolder for quick caching.
    private static class ViewHolder {

        ImageView icon;
        TextView mainLabel;
        TextView fileSize;
        TextView fileModified;
        // The file the row shows now; a recycled row gets another.
        String path;

        ViewHolder(final View container) {
            icon = (ImageView) container.findViewById(R.id.fileIcon);
            mainLabel = (TextView) container.findViewById(R.id.filename);
            fileSize = (TextView) container.findViewById(R.id.filesize);
            fileModified = (TextView) container.findViewById(R.id.filemodified);
        }
    }

    // Image loading AsyncTask.
    private class ImageLoadingAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        private ViewHolder mViewHolder;
        private String mPath;

        /**
         * Holds the holder and path so the decoded bitmap can be set on that row when the task
         * finishes, if the row still shows that file.
         */
        ImageLoadingAsyncTask(final ViewHolder holder, final String path) {
            mViewHolder = holder;
            mPath = path;
        }
        @Override
        protected Bitmap doInBackground(Void... params) {

            // Read the image size first, then decode a downsampled copy of roughly 100 pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass reads only the dimensions into outWidth and outHeight; no pixels are
            // decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPath, options);
            // For a 4000x3000 image this gives 40 and 30, so the scale is 40. BitmapFactory rounds
            // it down to 32, giving about 125x93. Images under 100 px give 0, which means no
            // downsampling.
            int scaleWidth = options.outWidth / 100;
            int scaleHeight = options.outHeight / 100;
            int finalScale = Math.max(scaleWidth, scaleHeight);
            // Fresh options, so the second decode produces pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = finalScale;
            Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
            if (bitmap != null) {
                // This is called on the background thread; LruCache synchronizes its own access.
                mCache.put(mPath, bitmap);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed decode leaves the file type icon in place, and a row recycled for another
            // file keeps what that file shows.
            if (bitmap == null || !mPath.equals(mViewHolder.path)) {
                return;
            }
            mViewHolder.icon.setImageBitmap(bitmap);
        }
    }
}
