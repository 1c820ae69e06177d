/*
 * Turns download state changes into ticker notifications, using DownloadNotifier's static
 * activity. File length, progress and book updates are ignored.
 */
package cn.lordevia.offprint.control;

import cn.lordevia.offprint.download.CacheMode;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.util.NotificationHelper;

final class DownloadProgressListener implements DownloadObserver {
    
    @Override
    public void onFileLength(DownloadBean task, int fileLength) {
        
    }

    @Override
    public void onTaskProgress(DownloadBean task, int progress) {
        
    }

    @Override
    public void onTaskStateChanged(final DownloadBean task,
            final TaskState state) {
        // DownloadNotifier.getInstance must have run first, or the activity passed to showTicker
        // is null.
        switch (state) {
        case PREPARING:
            // Tasks of CacheMode.Cache never show a ticker. A start passes true as the last
            // argument and a completion passes false, each with the task title followed by its
            // message.
            if(task.dType != CacheMode.Cache){
                NotificationHelper.showTicker(DownloadNotifier.activity,
                        task.title + "开始下载~", true);
            }
            break;
        case COMPELETED:
            if(task.dType != CacheMode.Cache){
                NotificationHelper.showTicker(DownloadNotifier.activity,
                        task.title + "下载完成~",false);
            }
            
            break;
        default:
            break;
        }
    }

    @Override
    public void onBookUpdated(int bookId) {
        
    }

}
