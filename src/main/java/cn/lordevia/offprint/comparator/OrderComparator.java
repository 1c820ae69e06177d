package cn.lordevia.offprint.comparator;

import cn.lordevia.offprint.download.Downloader;

import java.util.Comparator;

public class OrderComparator implements Comparator {

    /**
     * A shared instance; the comparator has no state.
     */
    private static OrderComparator INSTANCE = new OrderComparator();

    @Override
    public int compare(Object a, Object b) {
        return compareByOrder((Downloader) a, (Downloader) b);
    }

    /**
     * Null downloaders or beans sort first. A null on one side only gives -1 or 1; nulls on both
     * sides give 0. Otherwise the order is ascending by bean.index.
     */
    public int compareByOrder(Downloader as, Downloader bs) {
        // 下载项可能未初始化,所以会出现null的情况
        int asValue = (as == null || as.getBean() == null) ? -1 : 0;
        int bsValue = (bs == null || bs.getBean() == null) ? 1 : 0;
		
        if (asValue == 0 && bsValue == 0) {
            int numA = as.getBean().index;
            int numB = bs.getBean().index;
            if (numA > numB) {
                return 1;
            } else if (numA == numB) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return asValue + bsValue;
        }
    }

    public static OrderComparator getInstance() {
        return INSTANCE;
    }

}
