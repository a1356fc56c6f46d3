package com.tencent.manager.filemanager.fileexplorer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in the app the phone picks for its type.
 */
public class IntentBuilder {

    /**
     * Throws ActivityNotFoundException when no app opens the file.
     */
    public static void viewFile(Context context, String filePath) {
        String suffix = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), type == null ? "*/*" : type);
        context.startActivity(intent);
    }
}
