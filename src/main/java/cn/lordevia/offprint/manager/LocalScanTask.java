/*
 * Rebuilds the manager's local library by walking the selected storage folders depth-first. Each
 * folder holding .aac, .mp3 or .wma files becomes a local book. It empties chaptersByBook and
 * replaces books before anything else and fills both as it goes, so a cancelled or failed scan
 * leaves a partial library. The manager's dirty flag is checked before each top folder and at each
 * recursion step, and it stops the scan with false. On success the result goes out through
 * dispatchResult, then the playlist is refreshed and everything is persisted.
 */
package cn.lordevia.offprint.manager;

import android.os.Environment;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.comparator.NumericNameComparator;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.ListType;
import cn.lordevia.offprint.entity.LocalFolder;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.util.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class LocalScanTask implements Runnable {
    private ResultConsumer callback;
    private List folders;
    final LocalDataManager manager;

    public LocalScanTask(LocalDataManager localDataManager, ResultConsumer resultConsumer, List list) {
        this.manager = localDataManager;
        this.callback = resultConsumer;
        this.folders = list;
    }

    /**
     * A name containing "towords" or "cache" anywhere, such as "mycache", is skipped. name must be
     * non-null.
     */
    private boolean isScannable(String str) {
        return !(str.contains("towords") || str.contains("cache"));
    }

    @Override
    public void run() {
        this.manager.chaptersByBook.clear();
        this.manager.books = new ArrayList();
        try {
            // Without mounted storage, false is reported directly on this thread.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                int i = 0;
                while (i < this.folders.size()) {
                    // Unselected folders are passed over without a dirty check, and a selected one
                    // with a null file is skipped.
                    if (((LocalFolder) this.folders.get(i)).selected && isScannable(((LocalFolder) this.folders.get(i)).name)) {
                        if (this.manager.dirty) {
                            notifyFailure();
                            return;
                        }
                        File file = ((LocalFolder) this.folders.get(i)).file;
                        if (file != null && !scanFolder(file)) {
                            notifyFailure();
                            return;
                        }
                    }
                    i++;
                }
                // Success is dispatched before refreshPlaylist and persistAll run.
                this.manager.dispatchResult(this.callback, true);
                this.manager.refreshPlaylist();
                this.manager.persistAll();
                return;
            }
            this.callback.onResult(Boolean.valueOf(false));
        } catch (Exception e) {
            // Errors go through dispatchResult, while the cancel and unmounted paths call the
            // consumer directly.
            this.manager.dispatchResult(this.callback, false);
        }
    }

    /** Adds the folder's audio files as a local book, then scans its subfolders; false if cancelled. */
    private boolean scanFolder(File file) {
        if (this.manager.dirty) {
            return false;
        }
        List list = listMusicFiles(file);
        if (list != null && list.size() > 0) {
            BookInfo book = BookInfo.create();
            String path = file.getPath();
            // The folder's last path segment becomes the title, so "/sdcard/Books/Tale" gives
            // "Tale".
            book.title = path.substring(path.lastIndexOf("/") + 1);
            // Ids are zero or negative: negating Math.abs(Integer.MIN_VALUE) overflows back to
            // MIN_VALUE, which is still negative. The same path always gives the same id.
            book.id = -Math.abs(path.hashCode());
            book.cacheSuffix = path;
            book.artist = "本地资源";
            book.type = ListType.LOCAL_LIST;
            List chapters = new ArrayList();
            for (File musicFile : (List<File>) list) {
                path = musicFile.getPath();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                SongBean songBean = new SongBean();
                songBean.artist = "本地资源";
                // Chapter ids hash only the file name, so the same name in two folders gives the
                // same rid.
                songBean.rid = -Math.abs(fileName.hashCode());
                songBean.id = book.id;
                songBean.loadStatus = 2;
                songBean.name = fileName;
                songBean.localPath = path;
                chapters.add(songBean);
            }
            // count is taken before sorting, which only reorders the list.
            book.count = chapters.size();
            Collections.sort(chapters, NumericNameComparator.getInstance());
            this.manager.chaptersByBook.put(book.id, chapters);
            this.manager.books.add(book);
        }
        // Subfolders are scanned even when this folder held no audio. A cancel deep in the tree
        // unwinds as false through every level.
        for (File subfolder : (List<File>) listSubfolders(file)) {
            if (!scanFolder(subfolder)) {
                return false;
            }
        }
        return true;
    }

    private List listMusicFiles(File file) {
        List result = new ArrayList();
        // The app's own cache folder yields null, which scanFolder treats like an empty list, and
        // its subfolders are still scanned.
        if (file.getAbsolutePath().endsWith(PackageUtils.getResString(R.string.app_home_path) + "/cache")) {
            result = null;
        } else if (file != null) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    if (child.isFile()) {
                        String lowerName = child.toString().toLowerCase(Locale.getDefault());
                        // Matching is case-insensitive on the whole path, so "Ch1.MP3" passes and
                        // other formats are ignored.
                        if (lowerName.endsWith(".aac") || lowerName.endsWith(".mp3") || lowerName.endsWith(".wma")) {
                            result.add(child);
                        }
                    }
                }
            }
        }
        return result;
    }

    private List listSubfolders(File file) {
        List result = new ArrayList();
        if (file != null) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    // Hidden folders, and lost.dir, android and dcim in any case, are skipped
                    // using the manager's locale. downloaded_rom is matched case-sensitively.
                    if (child.isDirectory() && !child.getName().toLowerCase(this.manager.locale).startsWith(".") && !child.getName().toLowerCase(this.manager.locale).equals("lost.dir") && !child.getName().toLowerCase(this.manager.locale).equals("android") && !child.getName().toLowerCase(this.manager.locale).equals("dcim") && !child.getName().equals("downloaded_rom")) {
                        result.add(child);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reports false directly on the scanning thread and accepts a null consumer.
     */
    private void notifyFailure() {
        if (this.callback != null) {
            this.callback.onResult(Boolean.valueOf(false));
        }
    }
}
