package com.tencent.manager.filemanager.fileexplorer;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.utils.GlideUtils;

/**
 * Sets a file row's icon: a thumbnail for images and videos, else the icon of its suffix.
 */
public class FileIconHelper {

    private final Context mContext;

    public FileIconHelper(Context context) {
        mContext = context;
    }

    public void setIcon(FileInfo fileInfo, ImageView imageView) {
        int icon = AppConfig.getResourceForFileType(fileInfo.fileSuffix);
        if (icon == R.mipmap.default_image || AppConfig.isVideoForEnd(fileInfo.fileSuffix)) {
            GlideUtils.getInstance().imageLoader(imageView, fileInfo.filePath, imageView.getWidth(), icon);
        } else {
            // A recycled row may still wait for a thumbnail.
            Glide.with(mContext).clear(imageView);
            imageView.setImageResource(icon);
        }
    }
}
