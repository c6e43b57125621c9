package com.zalmetix.library.common.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File names and the intents that open files.
 */
public class FileUtils {

	/**
	 * The extension of the file's name without the dot, or "" when it has none.
	 */
	public static String getFileExtension(String path) {
		final String name = new File(path).getName();
		final int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * A view intent for the file, shared through the FileProvider of the given authority, with the
	 * file's MIME type and read permission granted to the app that opens it.
	 */
	public static Intent getIntentFromPath(Context context, String authority, String path) {
		final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				getFileExtension(path).toLowerCase(Locale.US));
		return new Intent(Intent.ACTION_VIEW)
				.setDataAndType(FileProvider.getUriForFile(context, authority, new File(path)), type)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}
}
