/*
 * Finds out which audio format the device can play and stores the result in CacheStore so the
 * probe runs only until a value is saved. checkAudioSupport tries bundled test assets in the order
 * aac, mp3, wma, and the first that passes sets the stored format and bitrate. probeAudioFile
 * copies each asset to storage and hands the copy to a shared MediaPlayerWrapper, which is
 * released and replaced after each probe.
 */
package cn.lordevia.offprint.media;

import android.content.res.AssetManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.StorageUtil;

public class CodecCapabilityTest {
	private static final String TAG = "CapabilitiesTest";
	/**
	 * Set by checkAudioSupport just before probing; while it is null, probeAudioFile returns false
	 * without touching storage.
	 */
	private static AssetManager assetManager = null;
	private static MediaPlayerWrapper tester = new MediaPlayerWrapper();
	public static int PLAY_RETRY_TIMES = 3;
	public static int BUFFER_DOWNLOADER_LEN = 128*1024;

	public static boolean checkAudioSupport(FragmentActivity activity) {
		boolean result = true;
		// -1 marks "not yet probed"; any stored value skips the probe and the method returns true.
		int media = CacheStore.getInt("sp_support_media", -1);
		if (media == -1) {
			String sdcard_status = Environment.getExternalStorageState();
			// This branch saves no media value, so the probe runs again on the next call;
			// meanwhile aac at 24k is stored as the default.
			if (!Environment.MEDIA_MOUNTED.equals(sdcard_status)) {
				Logger.warn(TAG, "SD卡未挂载");
				CacheStore.putString("sp_support_format", "aac");
				CacheStore.putString("sp_support_bitrate", "24k");
				CommonUtils.showShortToast(AppConstants.TIP_NO_SDCARD_INIT);
				result = false;
			} else {
				assetManager = activity.getAssets();
				if (probeAudioFile("test.aac")) {
					CacheStore.putInt("sp_support_media", 134217729);
					CacheStore.putString("sp_support_format", "aac");
					CacheStore.putString("sp_support_bitrate", "24k");
					Logger.warn(TAG, "系统支持音频格式 " + "aac");
				} else if (probeAudioFile("test.mp3")) {
					CacheStore.putInt("sp_support_media", 134217730);
					CacheStore.putString("sp_support_format", "mp3");
					CacheStore.putString("sp_support_bitrate", "32k");
					Logger.warn(TAG, "系统支持音频格式 " + "mp3");
				} else if (probeAudioFile("test.wma")) {
					CacheStore.putInt("sp_support_media", 134217731);
					CacheStore.putString("sp_support_format", "wma");
					CacheStore.putString("sp_support_bitrate", "32k");
					Logger.warn(TAG, "系统支持音频格式 " + "wma");
				} else {
					// Even when every probe fails a value is stored, so later calls skip probing
					// and mp3 at 32k is used.
					Logger.warn(TAG, "系统不支持任何音频格式");
					CacheStore.putInt("sp_support_media", 134217732);
					CacheStore.putString("sp_support_format", "mp3");
					CacheStore.putString("sp_support_bitrate", "32k");
				}
			}
		}
		
		return result;
	}

	public static boolean probeAudioFile(String fileName) {

		boolean result = false;
		if (assetManager == null || fileName == null || fileName.equals("")) {
			return result;
		}
		try {

			InputStream is = assetManager.open(fileName);
			// The copy keeps the asset's file name under the directory StorageUtil.getPath
			// returns.
			File file = new File(new File(StorageUtil.getPath(7)) , fileName);

			RandomAccessFile accessFile = new RandomAccessFile(new File(file.getAbsolutePath()), "rwd");
			byte[] buf = new byte[BUFFER_DOWNLOADER_LEN];
			int size = 0;
			int offset = 0;
			// Reads fill buf from offset until it holds BUFFER_DOWNLOADER_LEN bytes, then flush
			// it; a 200 KB asset writes one full 128 KB block here and the remaining 72 KB after
			// the loop.
			while ((size = is.read(buf, offset, BUFFER_DOWNLOADER_LEN - offset)) != -1) {
				offset  += size;
				if(offset == BUFFER_DOWNLOADER_LEN){
					accessFile.write(buf, 0, offset);
					offset = 0;
				}
			}

			if(offset != 0){
				accessFile.write(buf, 0, offset);
			}			
			is.close();
			accessFile.close();

			 result = tester.checkSource(file.getAbsolutePath());
			// At most one retry happens, and only when PLAY_RETRY_TIMES is above 1.
			if(!result && 1 < PLAY_RETRY_TIMES){
				Logger.warn(TAG,
						"播放重试 " + fileName + " " + 2 + "次");
				 result = tester.checkSource(file
						.getAbsolutePath());				
			}
			CodecCapabilityTest.releaseTester();
		} catch (Exception e) {
			// Any IO or player failure, including a missing asset, reports the format as
			// unsupported.
			Logger.logException(e);
			result = false;
		}
		return result;
	}

	private static void releaseTester() {
		if (tester != null) {
			tester.stopAndRelease();
			// A fresh tester for the next format's probe.
			tester = new MediaPlayerWrapper();
		}
	}
}
