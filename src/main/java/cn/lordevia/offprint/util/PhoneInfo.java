/*
 * Reads telephony details through a TelephonyManager obtained once in the constructor: the line-1
 * number, and an operator name derived from the subscriber ID.
 */
package cn.lordevia.offprint.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
	private TelephonyManager telephonyManager;
	private String subscriberId;

	public PhoneInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 取得手机号
	public String getPhoneNumber() {
		return telephonyManager.getLine1Number();
	}

	// 返回运营商
	public String getOperatorName() {
		String providerName = null;
		subscriberId = telephonyManager.getSubscriberId();
		// 如果用户没插卡，此处为null
		System.out.println(subscriberId);
		// Prefixes are checked in order and the first match wins. An ID with none of the four
		// prefixes also gives null.
		if (subscriberId != null) {
			if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
				providerName = "中国移动";
			} else if (subscriberId.startsWith("46001")) {
				providerName = "中国联通";
			} else if (subscriberId.startsWith("46003")) {
				providerName = "中国电信";
			}
		}
		return providerName;
	}
}
