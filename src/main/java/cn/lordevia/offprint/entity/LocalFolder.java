/*
 * A folder entry with UI flags that sorts by name and can tell whether a directory holds visible
 * subfolders.
 */
package cn.lordevia.offprint.entity;

import cn.lordevia.offprint.util.StringUtil;

import java.io.File;

public class LocalFolder implements Comparable {
    public boolean checked;
    public File file;
    public String name;
    public boolean selected;

    @Override
    public int compareTo(Object obj) {
        // The argument must be a LocalFolder, or the cast throws ClassCastException.
        return compareName((LocalFolder) obj);
    }

    /**
     * An empty or null name sorts before a named one, and two empty names are equal.
     */
    public final int compareName(LocalFolder localFolder) {
        // A named folder compared with a null name returns 1. Between two named folders
        // String.compareTo decides, so "a" comes before "b".
        return !StringUtil.isEmpty(this.name) ? (localFolder.name == null ? 1 : this.name.compareTo(localFolder.name)) : StringUtil.isEmpty(localFolder.name) ? 0 : -1;
    }

    public static boolean hasSubfolder(File file) {
        if (file != null) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    // Names starting with a dot are skipped, so only visible directories count,
                    // and an unreadable folder gives false.
                    if (!child.getName().startsWith(".") && child.isDirectory()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
