/*
 * Decoded from msg.what by ordinal, so the constant order matters.
 */
package cn.lordevia.offprint.download;

/**
 * 报告类型
 * 定义下载过程中的不同类型报告
 */
enum ReportType
{
	STATE_CHANGED, PROGRESS_REPORT, FILELENGTH_REPORT, ERROR
}
