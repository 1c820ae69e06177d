/*
 * Events for NotifyTask: start leads to onBlock, then failed and finish.
 */
package cn.lordevia.offprint.http;

enum NotifyType {
	NOTIFY_START, NOTIFY_FAILED, NOTIFY_FINISH
}
