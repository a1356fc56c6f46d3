/*
 * Holds shared storage paths, string keys and file-suffix lookups for the file manager. Paths are
 * built from the external storage root when the class loads. getResourceForFileType maps a suffix
 * to an icon resource, and isVideoForEnd groups the suffixes that get the video icon. isFileType
 * reports whether a suffix is in the known set. Suffixes are compared without a leading dot and
 * without regard to case.
 */
package com.tencent.manager.filemanager.applications;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.manager.filemanager.R;

import java.io.File;

public class AppConfig {
   /**
    * Mutable global flag that any caller can read or change, and that is not synchronized.
    */
   public static boolean FILELISTISEDIT = false;
   public final static String SDCARDPERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
   public final static String UPDATEFILEORDIR = "com.update.filedir.listdata";
   public final static String UPDATESEARCHDATA = "com.update.search.list";
   public final static String MANAGEDELETEFILE = "renamefilenames";
   public final static String DEFAULTEND = "/";
   /**
    * Storage root plus a trailing separator, so a name can be appended directly.
    */
   public final static String DEFAULTBASEPATH = getExternalStorageDirectoryPath() + DEFAULTEND;
   public final static String SDCARDDOWNLOADPATH = Environment.getExternalStoragePublicDirectory(
           Environment.DIRECTORY_DOWNLOADS).getPath();
   /**
    * Computed once at class load from the storage root, so it is a fixed absolute path.
    */
   private static final String BASESAVEDIR = getExternalStorageDirectoryPath() + "/tencentfilemsg";

   public static String getExternalStorageDirectoryPath() {
      return Environment.getExternalStorageDirectory().getAbsolutePath();
   }

   /**
    * Yields the storage root followed by "/tencentfilemsg/mydata/", always ending in a separator.
    */
   public static String getFileSavePath() {
      return BASESAVEDIR + "/mydata" + DEFAULTEND;
   }

   /**
    * mkdirs also creates the missing parent folder, and its false result (the folder already
    * exists or cannot be made) is ignored.
    */
   public static void creatAllDir() {
      new File(getFileSavePath()).mkdirs();
   }

   /**
    * Checks run in order and the first match wins; a suffix is expected without its dot, so "MP3"
    * gives the music icon while ".mp3" falls through to default_no_type.
    */
   public static int getResourceForFileType(String fileSuff) {
      if (TextUtils.isEmpty(fileSuff)) {
         return R.mipmap.default_no_type;
      }

      if ("mp3".equalsIgnoreCase(fileSuff) || "aac".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_music;
      }

      // The video group also holds wma, wav and mid, so for example "wav" gets default_video here
      // and not the music icon.
      if (isVideoForEnd(fileSuff)) {
         return R.mipmap.default_video;
      }

      if ("jpg".equalsIgnoreCase(fileSuff) || "jpeg".equalsIgnoreCase(fileSuff) || "gif".equalsIgnoreCase(fileSuff) || "png".equalsIgnoreCase(fileSuff) || "wbmp".equalsIgnoreCase(fileSuff) || "bmp".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_image;
      }

      if ("txt".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_txt;
      }

      if ("xls".equalsIgnoreCase(fileSuff) || "xlsx".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_xls;
      }

      if ("doc".equalsIgnoreCase(fileSuff) || "docx".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_doc;
      }

      // These text, document and slide suffixes share one generic file icon.
      if ("log".equalsIgnoreCase(fileSuff) || "xml".equalsIgnoreCase(fileSuff) || "ini".equalsIgnoreCase(fileSuff)
              || "lrc".equalsIgnoreCase(fileSuff) || "epub".equalsIgnoreCase(fileSuff) || "ppt".equalsIgnoreCase(fileSuff) || "pptx".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_file;
      }

      if ("pdf".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_pdf;
      }

      if ("apk".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_apks;
      }

      if ("zip".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_zip;
      }

      // rar reuses the zip icon.
      if ("rar".equalsIgnoreCase(fileSuff)) {
         return R.mipmap.default_zip;
      }
      return R.mipmap.default_no_type;
   }

   /**
    * Returns true for the six video suffixes and also for wma, wav and mid; null or empty input
    * returns false.
    */
   public static boolean isVideoForEnd(String fileSuff) {
      if (TextUtils.isEmpty(fileSuff)) {
         return false;
      }

      if ("wma".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("wav".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("mid".equalsIgnoreCase(fileSuff)) {
         return true;
      }
      if ("mp4".equalsIgnoreCase(fileSuff) || "wmv".equalsIgnoreCase(fileSuff)
              || "m4v".equalsIgnoreCase(fileSuff) || "3gpp".equalsIgnoreCase(fileSuff)
              || "3g2".equalsIgnoreCase(fileSuff) || "asf".equalsIgnoreCase(fileSuff)
      ) {
         return true;
      }

      return false;
   }

   /**
    * Accepts exactly the suffixes that get a specific icon in getResourceForFileType. For any
    * suffix, this is true exactly when that method returns something other than default_no_type.
    * Both lists must be edited together to keep that match.
    */
   public static boolean isFileType(String fileSuff) {
      if (TextUtils.isEmpty(fileSuff)) {
         return false;
      }
      //音频
      if ("mp3".equalsIgnoreCase(fileSuff) || "aac".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("wma".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("wav".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("mid".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      //视频
      if ("mp4".equalsIgnoreCase(fileSuff) || "wmv".equalsIgnoreCase(fileSuff)
              || "m4v".equalsIgnoreCase(fileSuff) || "3gpp".equalsIgnoreCase(fileSuff)
              || "3g2".equalsIgnoreCase(fileSuff) || "asf".equalsIgnoreCase(fileSuff)
      ) {
         return true;
      }

      if ("jpg".equalsIgnoreCase(fileSuff) || "jpeg".equalsIgnoreCase(fileSuff)
              || "gif".equalsIgnoreCase(fileSuff) || "png".equalsIgnoreCase(fileSuff)
              || "wbmp".equalsIgnoreCase(fileSuff) || "bmp".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("txt".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("xls".equalsIgnoreCase(fileSuff) || "xlsx".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("doc".equalsIgnoreCase(fileSuff) || "docx".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("log".equalsIgnoreCase(fileSuff) || "xml".equalsIgnoreCase(fileSuff) || "ini".equalsIgnoreCase(fileSuff)
              || "lrc".equalsIgnoreCase(fileSuff) || "epub".equalsIgnoreCase(fileSuff) || "ppt".equalsIgnoreCase(fileSuff) || "pptx".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("pdf".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("apk".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("zip".equalsIgnoreCase(fileSuff)) {
         return true;
      }

      if ("rar".equalsIgnoreCase(fileSuff)) {
         return true;
      }
      return false;
   }
}
