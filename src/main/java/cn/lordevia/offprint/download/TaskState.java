/*
 * States travel as ordinals in DownloadHandler messages, so the constant order matters.
 */
package cn.lordevia.offprint.download;

/**
 * 任务状态枚举
 * 定义下载任务的所有可能状态
 */
public enum TaskState
{
	WAITING, PREPARING, COMPELETED, DOWNLODING, FAILED, PAUSE, DELET;
}
