/*
 * Dispatches download reports on the handler's thread. msg.what picks a ReportType by ordinal and
 * msg.obj carries the DownloadBean. msg.arg1 carries a DownloadError ordinal, a file length or a
 * TaskState ordinal, depending on the type. Each case forwards to the DownloadManager, which may
 * suspend the item's whole book instead of failing one item.
 */
package cn.lordevia.offprint.download;

import android.os.Handler;
import android.os.Message;

import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.AppInitializer;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;

import java.util.Locale;

/**
 * 下载消息处理器
 * 处理下载相关的消息和事件
 */
class DownloadHandler extends Handler
{
	final DownloadManager controller;
	
	DownloadHandler(DownloadManager controller)
	{
		this.controller = controller;
	}
	
	/**
	 * 处理下载消息
	 */
	@Override
	public void handleMessage(Message msg)
	{
		DownloadBean entity=(DownloadBean)msg.obj;  
		// Messages without a bean are dropped before msg.what is read.
		if(entity==null)
			return;
		ReportType reportType=ReportType.values()[msg.what];
			switch (reportType) {
	   	     case ERROR:
	   	    	// With no network, any error suspends every task of the item's book instead of
	   	    	// marking this one failed.
	   	    	if (!NetworkStateUtil.isAvailable()) {
	   				controller.suspendAll(entity.bookId);
	   				return;
	   			}  
	   	    	try
				{
	   	    	 // An arg1 outside DownloadError's range throws here and is caught below, so the
	   	    	 // item is then reported as FAILED.
	   	    	 DownloadError error=DownloadError.values()[msg.arg1];
				if(error==DownloadError.NOT_ENOUGH_SPACE)
				{
					// The no-space toast is skipped when the item is the player's current item,
					// but the book is suspended either way.
					if(!PlayerController.getInstance().isCurrentItem(entity.rid))
						CommonUtils.showShortToast(AppConstants.TIP_NO_SPACE);
					controller.suspendAll(entity.bookId);
				}else if(error==DownloadError.LIMITED)
				{
					CommonUtils.showLongToast(String.format(Locale.getDefault(),"今天下载已到%d上限，明天再来哦",AppInitializer.getInstance().getDailyLimit()));
					controller.suspendAll(entity.bookId);
				}else
					controller.notifyState(entity, TaskState.FAILED.ordinal());
				}catch(Exception e)
				{
					Logger.error("下载", e);
	   	    	controller.notifyState(entity, TaskState.FAILED.ordinal());
				}
				break;

			case FILELENGTH_REPORT:
				controller.notifyFileLength(entity, msg.arg1);
				break;
		   	 case PROGRESS_REPORT:
		   		DownloadManager.onProgressReport(controller, entity);
		   		break;
		   	case STATE_CHANGED:
	   			controller.notifyState(entity, msg.arg1);
			    break;
	   	     default:
	   	    	 break;
			}//switch
	}
}
