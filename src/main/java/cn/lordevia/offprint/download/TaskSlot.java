/*
 * Holds at most one downloader with its state, starting as PAUSE. reset stops the downloader
 * first, with forcePause for a WAITING one and pauseDownload(true) otherwise, then empties the
 * slot.
 */
package cn.lordevia.offprint.download;

/**
 * 任务槽位
 * 封装下载任务及其状态
 */
class TaskSlot {
    private Downloader task;
    private TaskState state = TaskState.PAUSE;

    private void stopTask() {
        if (task != null) {
            if (state == TaskState.WAITING) {
                task.forcePause();
            } else {
                task.pauseDownload(true);
            }
        }
    }

    public int getRid() {
        if (task != null) {
            return task.getId();
        } else {
            // An empty slot reports rid 0.
            return 0;
        }
    }

    public Downloader getTask() {
        return task;
    }

    public void reset() {
        stopTask();
        this.state = TaskState.PAUSE;
        this.task = null;
    }

    public boolean hasTask() {
        return task != null;
    }

    public TaskSlot(Downloader task, TaskState state) {
        this.state = state;
        this.task = task;
    }

    public TaskSlot() {
    }
}
