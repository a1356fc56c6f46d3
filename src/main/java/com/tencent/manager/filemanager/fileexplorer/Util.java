/*
 * Builds and formats FileInfo data for the file lists. GetFileInfo reads a File from disk, and
 * setFileInfo completes a MediaStore row. Both use getSuffix, bytes2kb and formatDate, so sizes
 * and dates look the same on every list. getBuildSelection supplies the WHERE text for a category
 * query. The remaining methods work on path strings, rename a file without overwriting the target,
 * and read the totals of external storage.
 */
package com.tencent.manager.filemanager.fileexplorer;

import android.os.Environment;

import com.tencent.manager.filemanager.applications.AppConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers shared by the lists, the dialogs and the presenters.
 */
public class Util {

    /**
     * The categories, in the order of the gridview_text array.
     */
    public enum FileType {
        /**
         * The tests open categories by these ordinals, for example 0 for images and 8 for the
         * recycle bin. Adding a value in the middle shifts every later position.
         */
        IMAGES, VIDEOS, AUDIOS, DOC, APK, ZIP, DOWNLOAD, FAVORITES, DELETED
    }

    /**
     * Byte counts for the external storage volume, filled in by getSDCardInfo.
     */
    public static class SDCardInfo {
        public long total;
        public long free;
    }

    private static final String[] DOC_SUFFIXES = {"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"};
    /**
     * Indexed by the number of times bytes2kb divided by 1024. TB is the last unit, so larger
     * sizes stay in TB.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A FileInfo for one file or folder; null for a hidden (dot) one unless showHidden.
     */
    public static FileInfo GetFileInfo(File file, boolean showHidden) {
        // Names starting with a dot are filtered twice: here for the file itself, and below for
        // each child that is counted.
        if (!showHidden && file.getName().startsWith(".")) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.fileName = file.getName();
        info.filePath = file.getAbsolutePath();
        info.ModifiedDate = file.lastModified();
        info.IsDir = file.isDirectory();
        info.canRead = file.canRead();
        info.canWrite = file.canWrite();
        info.isHidden = file.isHidden();
        // ModifiedDate here is in milliseconds from lastModified, so it is formatted as is.
        // setFileInfo gets seconds instead.
        info.fileUpdateTime = formatDate(info.ModifiedDate);
        if (info.IsDir) {
            // listFiles returns null when the folder cannot be listed, and both counts then stay
            // at their starting values.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Only the direct children are counted, with no recursion. For example, Music
                    // holding Old/, a.mp3, b.mp3 and .cache gives 1 folder and 2 files.
                    if (!showHidden && child.getName().startsWith(".")) {
                        continue;
                    }
                    if (child.isDirectory()) {
                        info.dirNumber++;
                    } else {
                        info.fileNumber++;
                    }
                }
            }
        } else {
            // Folders skip this branch, so their fileSize and fileSuffix keep the values new
            // FileInfo() gave them.
            info.fileSize = file.length();
            info.fileSuffix = getSuffix(info.fileName);
        }
        info.fileShowSize = bytes2kb(info.fileSize);
        return info;
    }

    /**
     * Fills in what a MediaStore row leaves out: suffix, shown size and date (the row's
     * date_modified is in seconds), and whether the path is a folder.
     */
    public static void setFileInfo(String path, FileInfo info) {
        // The suffix comes from the last path segment only, so a dot in a folder name, as in
        // "/a.b/c", does not become a suffix.
        info.fileSuffix = getSuffix(getNameFromFilepath(path));
        info.fileShowSize = bytes2kb(info.fileSize);
        info.fileUpdateTime = formatDate(info.ModifiedDate * 1000);
        info.IsDir = new File(path).isDirectory();
    }

    /**
     * The MediaStore selection of a category; null where the URI already picks the kind.
     */
    public static String getBuildSelection(FileType fileType) {
        // IMAGES, VIDEOS, AUDIOS, FAVORITES and DELETED reach default and return null.
        switch (fileType) {
            case DOC:
                StringBuilder selection = new StringBuilder("(");
                for (String suffix : DOC_SUFFIXES) {
                    // A length above 1 means a term already follows "(", so " OR " only goes
                    // between terms. The result is (_data LIKE '%.txt' OR _data LIKE '%.pdf' OR
                    // …).
                    if (selection.length() > 1) {
                        selection.append(" OR ");
                    }
                    selection.append("_data LIKE '%.").append(suffix).append("'");
                }
                return selection.append(")").toString();
            case APK:
                return "_data LIKE '%.apk'";
            case ZIP:
                return "(_data LIKE '%.zip' OR _data LIKE '%.rar')";
            case DOWNLOAD:
                // The pattern matches anything under the download folder at any depth, because %
                // also matches slashes.
                return "_data LIKE '" + AppConfig.SDCARDDOWNLOADPATH + "/%'";
            default:
                return null;
        }
    }

    private static String getSuffix(String name) {
        // Returns the text after the last dot: "a.tar.gz" gives "gz", "README" gives "" and
        // ".cache" gives "cache".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getNameFromFilepath(String filepath) {
        // Without a slash, lastIndexOf returns -1 and the whole string comes back. With a trailing
        // slash the result is "".
        return filepath.substring(filepath.lastIndexOf('/') + 1);
    }

    /**
     * The folder that holds the path.
     */
    public static String getPathFromFilepath(String filepath) {
        int slash = filepath.lastIndexOf('/');
        // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM". "/a.jpg" also gives "", because the slash is
        // at index 0.
        return slash < 0 ? "" : filepath.substring(0, slash);
    }

    public static String makePath(String path1, String path2) {
        // Prevents a doubled separator: both "/sdcard/" with "x" and "/sdcard" with "x" give
        // "/sdcard/x".
        if (path1.endsWith(File.separator)) {
            return path1 + path2;
        }
        return path1 + File.separator + path2;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        File newFile = new File(newPath);
        // An existing target is refused before renameTo runs, so an existing file is never
        // replaced. renameTo returning false covers the other failures.
        return !newFile.exists() && new File(oldPath).renameTo(newFile);
    }

    public static SDCardInfo getSDCardInfo() {
        File root = Environment.getExternalStorageDirectory();
        // A total of 0 is taken to mean no usable storage, and the caller gets null.
        if (root.getTotalSpace() == 0) {
            return null;
        }
        SDCardInfo info = new SDCardInfo();
        info.total = root.getTotalSpace();
        info.free = root.getFreeSpace();
        return info;
    }

    /**
     * A readable size, such as "1.5 GB".
     */
    public static String bytes2kb(long bytes) {
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or has reached TB. For example, 3000 bytes
        // becomes 2.9296875 and shows as "2.93 KB". Math.abs lets negative values scale in the
        // same way.
        while (Math.abs(value) >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // The pattern "0.##" drops trailing zeros, so 1024 bytes shows as "1 KB" and 1536 bytes as
        // "1.5 KB".
        return new DecimalFormat("0.##").format(value) + " " + SIZE_UNITS[unit];
    }

    private static String formatDate(long millis) {
        // Uses the device's default locale and time zone and shows minutes without seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
