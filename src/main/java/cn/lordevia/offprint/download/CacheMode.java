/*
 * Maps a download item's mode to a bit mask of TaskFlag bits, so a mode can be tested for one flag
 * or rebuilt from a flag set. Cache is 1, Download 2 and CAndD 3, the union of both bits.
 */
package cn.lordevia.offprint.download;

import java.util.EnumSet;
import java.util.Set;

/**
 * 缓存模式
 * 定义缓存和下载的不同模式
 */
public enum CacheMode {
    Cache(1), Download(2), CAndD(3);

    private int value;

    public static CacheMode fromValue(int value) {
        // Any value outside 1 to 3 falls back to Download, including 0 from an empty flag set.
        return value == 1 ? Cache : (value == 2 ? Download : (value == 3 ? CAndD : Download));
    }

    CacheMode(int value) {
        this.value = value;
    }

    public long getValue() {
        return this.value;
    }

    public boolean supports(TaskFlag t) {
        byte b = t.getValue();
        // A mode supports a flag only when all of the flag's bits are set: CAndD (3) & DOWNLOAD
        // (2) gives 2, so true, while Cache (1) & 2 gives 0.
        return (this.value & b) == b;
    }

    public EnumSet getTypes() {
        EnumSet<TaskFlag> types = EnumSet.noneOf(TaskFlag.class);
        for (TaskFlag t : TaskFlag.values()) {
            byte b = t.getValue();
            if ((this.value & b) == b) {
                types.add(t);
            }
        }
        return types;
    }

    public static CacheMode fromTypes(Set<TaskFlag> types) {
        int value = 0;
        for (TaskFlag t : types) {
            value |= t.getValue();
        }
        return fromValue(value);
    }
}
