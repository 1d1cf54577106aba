/*
 * Builds paths under the app's external files folder, grouped into subfolders whose names are in
 * PATH.
 */
package cn.synelix.yuedong.oa.util;

import java.io.File;

import cn.synelix.yuedong.oa.helper.CheckApp;

/**
 * Files of the app on external storage (covered by the FileProvider's paths).
 */
public class FileUtil {

    public static class PATH {
        /** 拍照的照片 */
        public static final String ETC_PHOTO = "photo";
    }

    /**
     * The file name in the app's folder dir on external storage, its folder created.
     */
    public static File createFile(String dir, String name) {
        File folder = new File(CheckApp.getContext().getExternalFilesDir(null), dir);
        // mkdirs() also makes missing parent folders and does nothing when the folder already
        // exists. Only the folder is created, never the file: createFile(PATH.ETC_PHOTO, "a.jpg")
        // gives photo/a.jpg under the external files folder.
        folder.mkdirs();
        return new File(folder, name);
    }
}
