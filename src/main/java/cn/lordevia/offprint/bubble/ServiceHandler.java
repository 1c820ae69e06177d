/*
 * Handler that runs the bubble's visibility loop for BubbleService, reading the service's
 * bubbleLayout and handler fields directly.
 */
package cn.lordevia.offprint.bubble;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.lordevia.offprint.util.CacheStore;

/**
 * 处理相关的的handler 消息请求
 */
class ServiceHandler extends Handler {

	final BubbleService service;
	
	ServiceHandler(BubbleService service) {
        this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        // The bubble shows only while a home screen is on top.
        case BubbleService.MSG_UPDATE_VISIBILITY:
        	if (CacheStore.getBoolean("sp_buble_control", false)) {
        		if (service.isLauncherForeground()) {
        			service.bubbleLayout.setVisibility(View.VISIBLE);
				} else {
					service.bubbleLayout.setVisibility(View.GONE);
				}
				// Re-posts every second only while the preference is on; once it reads false the
				// loop ends and the bubble keeps its last visibility.
				service.handler.sendEmptyMessageDelayed(BubbleService.MSG_UPDATE_VISIBILITY, 1000);
			}
            break;
        default:
            break;
        }
    }
}
