/*
 * Per-token throttle keyed by the token's hash code. A call is allowed when at least the interval
 * has passed since the last allowed call.
 */
package cn.lordevia.offprint.util;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * 帮助限制相同地函数重复调用
 * 
 */
public class RateLimiter {
	private static long minIntervalMs = 500;

	private static Dictionary lastCallTimes = new Hashtable();

	public static Boolean isAllowed(String token) {
		return isAllowed(token, minIntervalMs);
	}

	public static Boolean isAllowed(String token, long interval) {
		int code = token.hashCode();
		long ts = System.currentTimeMillis();
		if (lastCallTimes.get(code) != null) {
			long sinceLastCall = ts - (Long) lastCallTimes.get(code);
			// A refused call leaves the stored time unchanged. With 500 ms, calls at 0, 300 and
			// 600 ms give true, false, true.
			if (sinceLastCall < interval) {
				return false;
			} else {
				lastCallTimes.put(code, ts);
			}
		} else {
			lastCallTimes.put(code, ts);
		}
		return true;
	}
}
