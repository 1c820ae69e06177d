/*
 * Holds one HTTP exchange's request details, timing, status and body. The valid flag gates
 * getText, which decodes data (UTF-8 by default) and returns null when invalid, empty or
 * undecodable.
 */
package cn.lordevia.offprint.http;

import cn.lordevia.offprint.util.TextDecoder;

import java.io.UnsupportedEncodingException;

public class HttpResult {
	public int type = 0;
	public long createTime = System.currentTimeMillis();
	public long lastTime = createTime;
	public long duration = 0;
	public long startTime;
	public long endTime;
	public String url = "";
	public String host = "";
	public String ua = "";
	public String referer = "";
	public String md5 = "";
	public String extra = "";
	public boolean valid;
	public byte[] data;
	public int code;
	public String message;
	public String errorMessage;

	public boolean isValid() {
		return valid;
	}

	/**
	 * isValid, isSuccess and isOk all return the same valid flag.
	 */
	public boolean isSuccess() {
		return valid;
	}

	public boolean isOk() {
		return valid;
	}

	public String getContent() {
		return getText();
	}

	public String getText() {
		return getText("UTF-8");
	}

	public String getText(String encoding) {
		if(isValid() && data != null) {
			TextDecoder decoder = new TextDecoder();
			try {
				return decoder.decode(data, encoding);
			}catch(UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch(Throwable e) {
			}
		}
		return null;
	}

	public long getSpeed() {
		if(data != null) {
			// Bytes per second: 2000 bytes over 500 ms gives 4000, and a zero duration returns the
			// raw byte count.
			return duration > 0 ? data.length * 1000L / duration : data.length;
		}
		return 0;
	}
}
