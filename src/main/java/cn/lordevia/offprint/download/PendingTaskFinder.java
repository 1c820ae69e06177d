/*
 * Serves as a fold step over downloaders to choose the next one to start. The first unfinished
 * item whose mode supports DOWNLOAD becomes task, and later matches are set waiting. If the
 * manager already reports a running download, nothing is chosen and every match is set waiting.
 */
package cn.lordevia.offprint.download;

import cn.lordevia.offprint.func.BinaryFunction;

/**
 * 待处理任务查找器
 * 用于查找未完成的下载任务
 */
class PendingTaskFinder implements BinaryFunction {
    public Downloader task;
    final DownloadManager manager;
    private boolean found = false;

    PendingTaskFinder(DownloadManager manager) {
        this.manager = manager;
        this.found = manager.isAnyDownloading();
        task = null;
    }

    @Override
    public Object apply(Object accumulator, Object element) {
        return find((Downloader) accumulator, element);
    }

    // 选中第一个未完成的下载任务，其余的置为等待
    public Downloader find(Downloader candidate, Object extra) {
        if (candidate.getState() != TaskState.COMPELETED &&
            candidate.getBean().dType.supports(TaskFlag.DOWNLOAD)) {
            if (!found) {
                this.task = candidate;
                found = true;
            } else {
                candidate.waitDownload(false);
            }
        }
        // Returns null on every call; the chosen downloader is read from the task field.
        return null;
    }
}
