/*
 * Downloads one resource and reports its progress through an Android Handler. start() launches a
 * DownloadRunnable thread, which either resolves the URL through fetchRealUrl or calls download
 * directly; download opens the temp file at the resume offset, requests the remaining byte range
 * and copies the stream in buffered chunks. The volatile cancelled flag is the stop signal shared
 * between the caller's pause and cancel methods and the worker loop. Each report copies bean into
 * a fresh bufferBean, saves it through BookStore and posts it, so the handler thread never reads
 * the live bean. Errors pass through handleError, which may re-run the task within fixed retry
 * limits.
 */
package cn.lordevia.offprint.download;

import android.os.Handler;

import cn.lordevia.offprint.db.BookStore;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.http.HttpClient;
import cn.lordevia.offprint.http.HttpResult;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.util.AppInitializer;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.FileUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.offprint.util.StreamUtil;
import cn.lordevia.offprint.util.StringUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Download task executor. Incapsulates a logic of partial file fetching,
 * retries and multithreading
 */
public class Downloader
{

    private static final String logTag = "下载";

    /**
     * Format and bitrate text sent with the rid when asking the server for the real URL in
     * fetchRealUrl.
     */
    private static String defaultFormat = "aac";

    private static String defaultBitrateText = "48k";

    /**
     * Filled in by DownloadRunnable when a bean arrives with bitrate 0.
     */
    static int defaultBitrate = 48;

    /**
     * Bounds for bufferLength while it is resized during playback of this item: 262144 and 32768
     * bytes.
     */
    private static int maxBufferLength = 256 * 1024;

    private static int minBufferLength = 32 * 1024;

    private static String logPrefix = "";

    /**
     * Rate-limiter key that throttles the database writes in updateProgress.
     */
    private static String PROGRESS_REPORT_KEY = "db_report_progress_func";

    /**
     * Message handler, used to pass messages from async.task
     */
    private Handler handler;

    /**
     * Request bean
     */
    DownloadBean bean;

    /**
     * buffer bean: a new copy of bean for each report, as the handler reads it on another thread
     */
    private DownloadBean bufferBean = new DownloadBean();

    /**
     * Flag signalizing whether download task was cancelled
     */
    private volatile boolean cancelled = true;

    /**
     * real download url
     */
    String url;

    /**
     * counter of fails before download breaking
     */
    private int retryTimes = 0;

    /**
     * 总的重试次数
     */
    private int totalRetryTimes = 0;

    /**
     * Bytes collected per write. It starts at 32768 in Cache mode and 65536 otherwise, and
     * download may double or halve it between writes.
     */
    private int bufferLength;

    /**
     * Flag signalizing whether user pause download by force, false means
     * downloader change state by himself
     */
    private boolean forceResume = false;

    /**
     * One runnable serves both the thread made in start() and the synchronous re-runs in
     * retryDownload.
     */
    private Runnable startDownloadTask = new DownloadRunnable(this);

    /**
     * Constructor
     * 
     * @param bean
     * @param handler
     */
    public Downloader(DownloadBean bean, Handler handler)
    {
        super();
        this.handler = handler;
        this.bean = bean;
        // A null bean takes the 65536 branch here, but most other methods read bean without a null
        // check.
        if (bean != null && bean.dType == CacheMode.Cache)
        {
            bufferLength = 32768;
        } else
        {
            bufferLength = 65536;
        }
    }

    /**
     * get bean
     * 
     * @Return bean
     */
    public DownloadBean getBean()
    {
        return bean;
    }

    /**
     * Retries to download if fails and network is avaliable
     */
    // enable reconnect for download
    private boolean retryDownload()
    {
        Logger.trace();
        if (NetworkStateUtil.isAvailable())
        {
            Logger.info(logTag, "retry time:" + retryTimes);
            Logger.info(logTag, "network is avaliable");
            retryTimes++;
            totalRetryTimes++;
            // retryTimes counts consecutive failures and is reset to 0 by every chunk written in
            // download, while totalRetryTimes resets only in start(). So the task fails on the
            // fourth consecutive failure or on the eleventh overall.
            if (retryTimes > 3 || totalRetryTimes > 10)
            {
                return false;
            }

            // The first retry reuses the current URL. Later ones clear it, so DownloadRunnable
            // resolves a fresh one unless a resource path rebuilds it.
            if (retryTimes > 1)
            // 如果不是第一次重试，那么url需要重新获取
            {
                url = null;
            }

            cancelled = false;
            Logger.debug(logTag, bean.title + "  重试：" + retryTimes);
            // Runs on the calling thread, normally the worker that hit the error, so the new
            // attempt nests inside handleError and the caller's cleanup runs only after it
            // returns.
            startDownloadTask.run();
            return true;
        } else
        {
            return false;
        }
    }

    public TaskState getState()
    {
        return bean == null ? TaskState.FAILED : bean.status;
    }

    public boolean isRunning()
    {
        return !cancelled;
    }

    public int getId()
    {
        return bean == null ? 0 : bean.rid;
    }

    public int getBookId()
    {
        return bean == null ? 0 : bean.bookId;
    }

    /**
     * Starts a download task
     */
    public synchronized void start()
    {
        // cancelled starts out true, so a fresh downloader counts as not running, and a second
        // start while the worker is live is ignored.
        if (isRunning())
        {
            Logger.debug(logTag, "不要重复开始");
            return;
        }

        if (StringUtil.isEmpty(bean.downloadPath))
        {
            bean.downloadPath = DownloadManager.getInstance().getTargetPath(bean);
        }

        // A non-empty file already at the target path counts as finished. Its length becomes both
        // the downloaded and the total length, and COMPELETED is reported without starting a
        // thread.
        if (FileUtils.exists(bean.downloadPath))
        {
            long fileLength = FileUtils.getFileLength(bean.downloadPath);
            if (fileLength != 0)
            {
                bean.downloadLen = fileLength;
                bean.totalLen = fileLength;
                bean.progress = 100;
                reportFileLength((int) fileLength);
                changeState(TaskState.COMPELETED);
                return;
            }
        }

        // Both retry counters are reset here, so a manual restart gets the full retry budget.
        cancelled = false;
        retryTimes = 0;
        totalRetryTimes = 0;
        changeState(TaskState.PREPARING);

        Thread thread = new Thread(startDownloadTask);
        thread.setName("DownloadTask-" + bean.rid);
        thread.start();
    }

    /**
     * pause downloader
     * 
     * @param isThread
     */
    public void pauseTask(boolean isThread)
    {
        if (!cancelled)
        {
            // 线程还在运行 直接停止任务
            pauseDownload(isThread);
        } else
        {
            // 线程已退出，快速关闭,直接修改状态告知上层
            waitDownload(isThread);
        }
    }

    /**
     * Pauses downloading task
     * 
     * @param isThread
     */
    public void pauseDownload(boolean isThread)
    {
        Logger.debug(logTag, "用户暂停");
        if (bean.status == TaskState.COMPELETED)
        {
            return;
        }

        // While the worker is live, only the flag is raised. The loop in download sees it and
        // calls changeState(PAUSE). If isThread is false, status is already PAUSE by then, so that
        // call finds an unchanged state and posts no report.
        if (!cancelled)
        {
            if (!isThread)
            {
                bean.status = TaskState.PAUSE;
            }
            cancelled = true;
        } else
        {
            // The worker has already stopped. isThread chooses between a full report through
            // changeState and a silent status change.
            if (isThread)
            {
                this.changeState(TaskState.PAUSE);
            } else
            {
                bean.status = TaskState.PAUSE;
            }
        }
    }

    /**
     * Mark Failed
     */
    public void markFailed()
    {
        bean.status = TaskState.FAILED;
    }

    /**
     * Stops downloading task
     */
    public void cancel()
    {
        Logger.debug(logTag, "用户stop");
        cancelled = true;

        changeState(TaskState.DELET);
    }

    public void waitDownload(boolean isThread)
    {
        if (bean.status == TaskState.COMPELETED)
        {
            return;
        }
        // Only acts when no worker is running; a live task keeps its current state.
        if (cancelled)
        { // 线程没有在运行，直接修改状态
            if (isThread)
            {
                this.changeState(TaskState.WAITING);
            } else
            {
                bean.status = TaskState.WAITING;
            }
        }
    }

    /**
     * Forces pause to download
     */
    public void forcePause()
    {
        if (bean.status == TaskState.COMPELETED)
        {
            return;
        }
        // With status already PAUSE, the worker's later changeState(PAUSE) sees forceResume and
        // reports WAITING instead, then clears the flag.
        bean.status = TaskState.PAUSE;
        forceResume = true;

        cancelled = true;
    }

    /**
     * Fetch real url
     */
    final void fetchRealUrl()
    {
        if (bean == null)
        {
            handleError(DownloadError.PARAM_ERROR);
            return;
        }
        // Asks the server for the playable URL. The reply body is parsed as CRLF-separated
        // key=value lines.
        String antiUrl = ApiUrls.convertUrl(bean.rid, defaultFormat, defaultBitrateText);

        HttpClient client = new HttpClient();
        client.setTimeout(10000L);

        Logger.debug(logTag, "防盗链url:" + antiUrl);
        HttpResult result = client.get(antiUrl);
        if (result != null && result.isOk())
        {
            String msg = result.getContent();
            Logger.debug(logTag, "防盗链数据：" + msg);
            String[] lines = null;
            // 解析数据
            if (!StringUtil.isEmpty(msg))
            {
                lines = msg.split("\r\n");
            }
            if (lines != null && lines.length > 0)
            {
                // The recognised keys are url, format, sig and bitrate, and a later duplicate
                // overwrites an earlier one. A bitrate that does not parse leaves the old value.
                // For example, "url=U\r\nbitrate=64" sets url to U and bitrate to 64.
                for (String line : lines)
                {
                    if (line.startsWith("url="))
                        url = line.substring(4);
                    if (line.startsWith("format="))
                        bean.format = line.substring(7);
                    if (line.startsWith("sig="))
                        bean.sig = line.substring(4);
                    if (line.startsWith("bitrate="))
                    {
                        try
                        {
                            bean.bitrate = Integer.parseInt(line.substring(8));
                        } catch (Throwable e)
                        {
                        }
                    }
                }
                // The temp path depends on the format the server returned, so it is recomputed,
                // and the offset is clamped to that file, before the transfer starts.
                if (url != null)
                {
                    bean.cachePath = DownloadManager.getInstance().getTempFilePath(bean.rid,
                            bean.format);
                    bean.downloadLen = Math.min(bean.downloadLen,
                            FileUtils.getFileLength(bean.cachePath));
                    download(url, bean.cachePath);
                    // The Request_Anti preference records the outcome of the latest resolution
                    // attempt.
                    PrefUtil.putString("Request_Anti", "SUCCESS");
                    return;
                }
            }

            // An OK reply without a url line counts as a parse failure. The state goes to FAILED
            // first, but handleError may still retry, because URL_PARSE_ERROR is not one of its
            // immediate-failure codes.
            bean.exception = new Exception("防盗链解析失败");
            PrefUtil.putString("Request_Anti", "Data Parse Error");
            // 解析错误
            changeState(TaskState.FAILED);
            handleError(DownloadError.URL_PARSE_ERROR);
        } else
        {
            if (result != null && !StringUtil.isEmpty(result.errorMessage))
            {
                PrefUtil.putString("Request_Anti", result.errorMessage);
            } else
            {
                PrefUtil.putString("Request_Anti", "Network Error");
            }
            // 其它错误
            handleError(DownloadError.URL_GET_ERROR);
        }
    }

    /**
     * Checks download parameters
     * 
     * @param url source url
     * @param cacheFilePath cache file path
     * @return false if parameters are invalid
     */
    private final boolean checkParams(String url, String cacheFilePath)
    {
        // Both failures use PARAM_ERROR, which handleError never retries.
        if (StringUtil.isEmpty(url))
        {
            bean.exception = new Exception("Url is null");
            handleError(DownloadError.PARAM_ERROR);
            return false;
        } else if (StringUtil.isEmpty(cacheFilePath))
        {
            bean.exception = new Exception("cacheFilePath is null");
            handleError(DownloadError.PARAM_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Opens cache file and writes a start position
     * 
     * @param cacheFilePath
     * @return RandomAccessFile - random access cache file object for writing to
     *         the middle of the file
     */
    private RandomAccessFile openCacheFile(String cacheFilePath)
    {
        RandomAccessFile cacheFile = null;
        long fileLen = 0;
        try
        {
            // The resume offset is the smaller of the recorded length and the temp file's size. A
            // null return covers both an already complete file and an error already reported, and
            // download simply stops on either.
            fileLen = Math.min(bean.downloadLen, FileUtils.getFileLength(cacheFilePath));
            // A temp file that already holds exactly totalLen bytes completes the task without
            // opening it.
            if (fileLen == bean.totalLen && fileLen != 0)
            {
                bean.downloadLen = bean.totalLen;
                bean.progress = 100;
                changeState(TaskState.COMPELETED);
                return cacheFile;
            } else
            {
                // Mode "rwd" writes file content to storage synchronously on each write.
                cacheFile = new RandomAccessFile(new File(cacheFilePath), "rwd");
                // An unknown total length, or a file longer than the total, restarts at offset 0.
                // totalLen of 0 makes openConnection ask the server for the length again.
                if (fileLen > bean.totalLen && bean.totalLen > 0 || bean.totalLen <= 0)
                {
                    // 文件错误，重置
                    bean.totalLen = 0;
                    bean.downloadLen = 0;
                    cacheFile.seek(0);
                } else
                {
                    // Example: with totalLen 10000, downloadLen 4000 and a 6000-byte file, fileLen
                    // is 4000, so writing resumes at byte 4000.
                    cacheFile.seek(fileLen);

                }
            }
        } catch (FileNotFoundException e)
        {
            Logger.error(logTag, e);
            reportError(DownloadError.FILE_NOT_FOUND, e);
            handleError(DownloadError.FILE_NOT_FOUND);
        } catch (IOException e)
        {
            // Closes the file when the seek fails after opening.
            StreamUtil.closeQuietly(new Closeable[] {
                cacheFile
            });
            cacheFile = null;
            handleError(DownloadError.FILE_IO_ERROR);
        }
        return cacheFile;
    }

    /**
     * open connection
     * 
     * @param requestUrl
     * @param downloadedLen
     * @return
     */
    private HttpURLConnection openConnection(String requestUrl, long downloadedLen)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        } catch (IOException e)
        {
            handleError(DownloadError.OPEN_CONNECTION_ERROR);
            PrefUtil.putString("CurPosition_Duration", logPrefix + ":"
                            + DownloadError.OPEN_CONNECTION_ERROR);
            return null;
        }
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Asking for identity encoding means the content length and the bytes read both describe
        // the uncompressed file.
        connection.setRequestProperty("Accept-Encoding", "identity");
        try
        {
            connection.setRequestMethod("GET");
        } catch (ProtocolException e)
        {
            handleError(DownloadError.PROTOCOL_ERROR);
            connection.disconnect();
            return null;
        }

        // With no known length, this request is a plain GET used to learn it. getResponseCode
        // connects, so no Range can be added afterwards; this matches openCacheFile, which seeks
        // to 0 whenever totalLen was unknown.
        if (bean.totalLen <= 0)
        {
            try
            {
                int code = connection.getResponseCode();
                Logger.debug(logTag, "Response code: " + code);
                if (code == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    handleError(DownloadError.NET_ERROR_404);
                    connection.disconnect();
                    return null;
                }
            } catch (Exception e)
            {
                Logger.error(logTag, e);
            }

            try
            {
                // getContentLength gives -1 when the header is absent, which falls into the
                // too-small branch below.
                bean.totalLen = connection.getContentLength();
            } catch (IllegalStateException e)
            {
                return null;
            }
            Logger.debug(logTag, "文件总大小：" + bean.totalLen);
            reportFileLength((int) bean.totalLen);
            // A length of 5120 bytes or less is rejected as UNKOWN_FILE_LENGTH, with totalLen
            // reset to 0 so that a retry asks again.
            if (bean.totalLen > 5 * 1024)
            {
                // If either the temp file or the target file already has exactly this length, the
                // task completes without reading the body.
                boolean cacheComplete = bean.totalLen == FileUtils.getFileLength(bean.cachePath);
                boolean downloadComplete = bean.totalLen == FileUtils.getFileLength(bean.downloadPath);
                if (downloadComplete || cacheComplete)
                {
                    changeState(TaskState.COMPELETED);
                    connection.disconnect();
                    return null;
                }
            } else
            {
                connection.disconnect();
                bean.totalLen = 0;
                handleError(DownloadError.UNKOWN_FILE_LENGTH);
                PrefUtil.putString("CurPosition_Duration", logPrefix + ":"
                        + DownloadError.UNKOWN_FILE_LENGTH);
                return null;
            }
        } else
        {
            // Example: downloadedLen 4000 and totalLen 10000 send "bytes=4000-10000".
            connection.setRequestProperty("Range", "bytes=" + downloadedLen + "-" + bean.totalLen);
        }
        return connection;
    }

    /**
     * Starts downloading to specified position in cache file
     * 
     * @param url
     * @param cacheFilePath absolute path of cache file
     */
    final void download(String url, String cacheFilePath)
    {
        if (!checkParams(url, cacheFilePath))
        {
            // 参数验证未成功 直接修改状态
            return;
        }

        // When openCacheFile returns null, it has already reported the error or the completion.
        RandomAccessFile cacheFile = openCacheFile(cacheFilePath);
        if (cacheFile == null)
        {
            return;
        }
        // From here on, downloadedLen tracks the file position. bean.downloadLen changes only
        // through updateProgress.
        long downloadedLen = bean.downloadLen;
        Logger.info("dev_user", url);

        HttpURLConnection connection = null;
        connection = openConnection(url, downloadedLen);
        if (connection == null)
        {
            StreamUtil.closeQuietly(new Closeable[] {
                cacheFile
            });
            return;
        }

        InputStream inputStream = null;
        try
        {
            inputStream = connection.getInputStream();
        } catch (IOException e1)
        {
            StreamUtil.closeQuietly(new Closeable[] {
                cacheFile
            });
            connection.disconnect();
            reportError(DownloadError.GET_NETSTREAM_ERROR, e1);
            handleError(DownloadError.GET_NETSTREAM_ERROR);
            return;
        }

        try
        {
            // A server that ignores the Range answers 200 with the whole file, so it is written
            // from the start.
            if (downloadedLen > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                downloadedLen = 0;
                cacheFile.seek(0);
            }
            int bytesRead = 0;
            byte[] data = new byte[bufferLength];
            do
            {
                // Network and cancel are checked once per read, so a pause takes effect after at
                // most one blocking read, which the 10-second read timeout bounds.
                if (!NetworkStateUtil.isConnected())
                {
                    bean.exception = new Exception("无网络连接");
                    handleError(DownloadError.NETWORK_DISCONNECTED);
                    break;
                }
                if (cancelled)
                {
                    changeState(TaskState.PAUSE);
                    break;
                }

                // Reads fill data up to bufferLength before a write, so one write may collect
                // several short reads, and bytesRead is the fill level. Example: with bufferLength
                // 65536, a first read of 40000 leaves a request for at most 25536 more.
                int count = inputStream.read(data, bytesRead, bufferLength - bytesRead);
                bytesRead += count == -1 ? 0 : count;
                // Writes a full buffer, or the partial remainder at end of stream.
                if (bytesRead >= bufferLength || count == -1 && bytesRead > 0)
                {
                    retryTimes = 0;
                    cacheFile.write(data, 0, bytesRead);
                    downloadedLen += bytesRead;
                    // Reaching totalLen leaves the loop before updateProgress, and changeState
                    // below reports the completion.
                    if (downloadedLen >= bean.totalLen)
                    {
                        break;
                    }
                    updateProgress((int) downloadedLen);

                    // 检测播放器
                    if (PlayerController.getInstance().isCurrentItem(bean.rid))
                    {
                        // 左右插值，原则300内增长，1000内减小
                        if (bufferLength < maxBufferLength
                                && !RateLimiter.isAllowed("Download_IO_TICK", 300L))
                        {
                            // 频繁成功could增大buffer

                            bufferLength *= 2;
                            // A new array is needed because the size changed. The old contents
                            // were already written and bytesRead is reset just after, so no data
                            // is lost.
                            data = new byte[bufferLength];
                        } else if (bufferLength > minBufferLength
                                && RateLimiter.isAllowed("Download_IO_TICK", 1000L))
                        {
                            bufferLength /= 2;
                            data = new byte[bufferLength];
                        }
                    }

                    bytesRead = 0;
                }
                if (count == -1)
                {
                    break;
                }
            } while (true);
            // A cancel or a network break leaves the loop short of totalLen, so only a full length
            // reaches COMPELETED. Cache-mode tasks are not added to the download count.
            if (downloadedLen >= bean.totalLen)
            {
                if (bean.dType != CacheMode.Cache)
                {
                    AppInitializer.getInstance().addDownloadCount(1);
                }
                changeState(TaskState.COMPELETED);
            } else if (!cancelled)
            {
                // The stream ended before the whole file arrived: retried like a read error.
                handleError(DownloadError.DOWNLOAD_IO_ERROR);
            }

            // 最后设置为true，用于防止重复下载
            this.cancelled = true;

        } catch (IOException e)
        {
            // Read and write failures go to handleError, which may retry on this same thread
            // before the finally block closes these handles.
            reportError(DownloadError.DOWNLOAD_IO_ERROR, e);
            handleError(DownloadError.DOWNLOAD_IO_ERROR);
        } catch (Exception e)
        {
            handleError(DownloadError.DOWNLOAD_WEB_ERROR);
        } finally
        {
            StreamUtil.closeQuietly(new Closeable[] {
                inputStream
            });
            if (connection != null)
            {
                connection.disconnect();
            }
            StreamUtil.closeQuietly(new Closeable[] {
                cacheFile
            });
        }
    }

    void handleError(DownloadError errorCode)
    {
        // Paused or completed tasks ignore late errors, such as a read that fails after the user
        // paused.
        if (bean.status == TaskState.PAUSE || bean.status == TaskState.COMPELETED)
        {
            return;
        }
        Logger.info(logTag, errorCode.toString());
        // The listed codes fail at once. Any other code tries retryDownload first and fails only
        // when it declines, which happens when the network is down or a retry limit is passed.
        if (errorCode == DownloadError.NETWORK_DISCONNECTED
                || errorCode == DownloadError.PARAM_ERROR
                || errorCode == DownloadError.NOT_ENOUGH_SPACE
                || errorCode == DownloadError.NET_ERROR_404
                || errorCode == DownloadError.LIMITED || !retryDownload())
        {
            this.cancelled = true;
            bean.status = TaskState.FAILED;
            bean.errorCode = errorCode;
            this.bufferBean = new DownloadBean();
            this.bufferBean.copyFrom(bean);
            BookStore.getInstance().updateBean(bufferBean);
            PrefUtil.putString("Download", errorCode.toString());
            if (handler != null)
            {
                // what is the report type, arg1 the error ordinal, obj this report's own
                // bufferBean snapshot.
                handler.sendMessage(handler.obtainMessage(ReportType.ERROR.ordinal(),
                        errorCode.ordinal(), 0, bufferBean));
            }
        }
    }

    private void updateProgress(int downloadedBytes)
    {
        // Once a pause is recorded, progress is no longer written, so a paused task's record keeps
        // its values.
        if (bean.status == TaskState.PAUSE)
            return;
        bean.downloadLen = downloadedBytes;
        if (bean.totalLen != 0)
        {
            // Example: 3000 of 12000 bytes gives 25. A zero totalLen leaves progress unchanged.
            int percent = (int) (bean.downloadLen * 100.0 / bean.totalLen);
            if (percent > 100)
            {
                percent = 100;
            }
            bean.progress = percent;
        }
        this.bufferBean = new DownloadBean();
        this.bufferBean.copyFrom(bean);

        // 数据库保存保留至少5s
        boolean ok = RateLimiter.isAllowed(PROGRESS_REPORT_KEY, 5000L);
        // Database writes go through the rate limiter with a 5000 ms period, except at 100
        // percent, while the handler receives every update.
        if (ok || bufferBean.progress == 100)
        {
            BookStore.getInstance().updateBean(bufferBean);
        }
        if (this.handler != null)
        {
            this.handler.sendMessage(handler.obtainMessage(ReportType.PROGRESS_REPORT.ordinal(), 0,
                    0, bufferBean));
        }
    }

    void changeState(TaskState newState)
    {
        Logger.debug(logTag, "notifyStateChanged: " + newState.toString());
        // Any state other than PREPARING or DOWNLODING raises cancelled, which stops the worker
        // loop at its next check.
        if (newState != TaskState.PREPARING && newState != TaskState.DOWNLODING)
            // 状态变化，结束线程
            this.cancelled = true;
        // Repeating the current state does nothing, except a PAUSE that follows forcePause, which
        // is turned into WAITING once.
        if (newState == bean.status)
        {
            if (newState == TaskState.PAUSE && forceResume)
            {
                // 不更新
                this.forceResume = false;
                newState = TaskState.WAITING; // 强制转为等待
            } else
                return;
        }

        // onComplete runs before the status is set and the snapshot is taken, so the report
        // carries the final path and lengths.
        if (newState == TaskState.COMPELETED)
        {
            this.onComplete();
        }
        bean.status = newState;
        this.bufferBean = new DownloadBean();
        this.bufferBean.copyFrom(bean);

        // 保存状态至数据库
        BookStore.getInstance().updateBean(bufferBean);

        if (this.handler != null)
        {
            this.handler.sendMessage(handler.obtainMessage(ReportType.STATE_CHANGED.ordinal(),
                    newState.ordinal(), 0, bufferBean));
        }
    }

    private void onComplete()
    {
        // Switched to the target path whether or not a copy is made below. The path set at enqueue
        // time is dropped first, so the name carries the format now known.
        bean.downloadPath = "";
        // Clearing the path first makes getTargetPath compute it afresh rather than keep the
        // stored one.
        bean.downloadPath = DownloadManager.getInstance().getTargetPath(bean);

        PrefUtil.putString("Download", AppConstants.SUCCESS);
        // 下载重要的状态设置
        bean.downloadLen = bean.totalLen;
        bean.progress = 100;
        bean.status = TaskState.COMPELETED;

        // Only modes that support DOWNLOAD copy out of the temp file. The temp file is removed
        // only when the player is not on this item and the copied file checks out as valid.
        if (this.bean.dType.supports(TaskFlag.DOWNLOAD)
                && FileUtils.exists(this.bean.cachePath))
        {
            // 将缓存文件拷贝到指定的下载目录
            FileUtils.copyFile(this.bean.cachePath, bean.downloadPath);

            // 删除临时文件 如果还在播放临时文件则不删除
            if (!PlayerController.getInstance().isCurrentItem(bean.rid))
            {
                if (FileUtils.isValidFile(bean.downloadPath))
                {
                    // 如果文件存在于下载目录则直接删除临时文件
                    FileUtils.deleteFile(this.bean.cachePath);
                }
            }
        }
    }

    private void reportError(DownloadError errorCode, Exception e)
    {

    }

    private void reportFileLength(int fileLength)
    {
        // Only the length column is saved, through updateFileLength, and the handler gets the
        // length in arg1.
        bean.totalLen = fileLength;
        this.bufferBean = new DownloadBean();
        this.bufferBean.copyFrom(bean);

        // 保存文件长度信息至数据库
        BookStore.getInstance().updateFileLength(bean.rid, fileLength);

        if (this.handler != null)
        {
            this.handler.sendMessage(handler.obtainMessage(ReportType.FILELENGTH_REPORT.ordinal(),
                    fileLength, 0, bufferBean));
        }
    }

    @Override
    public String toString()
    {
        return "Downloader [_handler=" + handler + ", _bean=" + bean + ", _bufBean="
                + bufferBean + ", _cancelDownload=" + cancelled + ", _url=" + url
                + ", _retryTimes=" + retryTimes + ", _totalRetryTimes=" + totalRetryTimes
                + ", BUFFER_DOWNLOADER_LEN=" + bufferLength + ", _forceResume=" + forceResume
                + ", _startDownloadFile=" + startDownloadTask + "]";
    }

}
