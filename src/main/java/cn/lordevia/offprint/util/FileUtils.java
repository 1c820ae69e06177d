package cn.lordevia.offprint.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** File helpers on String paths. A null path counts as a missing file. */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isFile(String path) {
        return exists(path);
    }

    /** A file that exists and is not empty. */
    public static boolean isValidFile(String path) {
        return getFileLength(path) > 0;
    }

    /** Length in bytes, 0 for a missing file. */
    public static long getFileLength(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static long getFileSize(String path) {
        return getFileLength(path);
    }

    public static boolean copyFile(String src, String dst) {
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copy(String src, String dst) {
        return copyFile(src, dst);
    }

    /** Renames, or copies and deletes the source where renaming fails (e.g. across file systems). */
    public static boolean move(String src, String dst) {
        if (new File(src).renameTo(new File(dst))) {
            return true;
        }
        return copyFile(src, dst) && deleteFile(src);
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        return file.delete();
    }

    public static boolean createDir(String path) {
        return new File(path).mkdirs();
    }

    public static boolean mkdirs(String path) {
        return createDir(path);
    }

    /** Makes the folder that holds path. */
    public static boolean ensureDir(String path) {
        File parent = new File(path).getParentFile();
        return parent != null && parent.mkdirs();
    }

    public static String getParent(String path) {
        return new File(path).getParent();
    }

    /** Everything directly in dir; empty when dir is missing or not a folder. */
    public static ArrayList<File> listFiles(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
    }

    /** The files directly in dir whose names end with one of the suffixes; never null. */
    public static File[] listFiles(String dir, String[] suffixes) {
        ArrayList<File> result = new ArrayList<File>();
        for (File file : listFiles(dir)) {
            for (String suffix : suffixes) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    result.add(file);
                    break;
                }
            }
        }
        return result.toArray(new File[result.size()]);
    }
}
