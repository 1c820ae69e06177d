package cn.lordevia.offprint.util;

import android.os.Environment;

import cn.kuwo.dpcq.R;

import java.io.File;

/**
 * Directory type to folder under the app's home folder on external storage
 * (R.string.app_home_path): 1 the home folder, 2 downloads, 3 file cache, 7 partial playback
 * files, 8 crash logs. The folder is made on demand; the path has no trailing separator.
 */
public class StorageUtil {

    public static String getPath(int type) {
        String sub;
        switch (type) {
            case 2: sub = "download"; break;
            case 3: sub = "cache"; break;
            case 7: sub = "temp"; break;
            case 8: sub = "crash"; break;
            default: sub = ""; break;
        }
        File home = new File(Environment.getExternalStorageDirectory(), PackageUtils.getResString(R.string.app_home_path));
        File dir = new File(home, sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getRootDir(int type) {
        return getPath(type);
    }

    public static String getStorageDir(int type) {
        return getPath(type);
    }

    public static String getDir(int type) {
        return getPath(type);
    }

    public static String getDirPath(int type) {
        return getPath(type);
    }
}
