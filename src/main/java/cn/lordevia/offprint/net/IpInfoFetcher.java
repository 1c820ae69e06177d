/*
 * Asks the mobi service for IP and domain details and parses the plain-text reply into an
 * ItemInfo. fetch returns null without any request unless the SD card is mounted, reports more
 * than 10 available, and a network is available.
 */
package cn.lordevia.offprint.net;

import cn.lordevia.offprint.entity.ItemInfo;
import cn.lordevia.offprint.http.HttpClient;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.NetworkStateUtil;

import java.io.UnsupportedEncodingException;

public class IpInfoFetcher {
    private static final int MIN_LINES = 3;

    public final ItemInfo fetch() {
        ItemInfo ipItem = null;
        if (CommonUtils.isSdCardMounted() && CommonUtils.getSdCardAvailableSize() > 10 && NetworkStateUtil.isNetworkAvailable()) {
            String ipUrl = ApiUrls.ipDomainUrl();
            HttpClient client = new HttpClient();
            byte[] ret = client.fetchBytes(ipUrl);
            if (ret != null) {
                ipItem = parseIpInfo(ret);
            }
        }
        return ipItem;
    }

    /**
     * Decodes the bytes as GBK and splits them on LF or CRLF. Fewer than MIN_LINES lines gives
     * null; otherwise an ItemInfo is returned even if no known key appears. RESULT=0 sets enabled
     * to false, while any other number or a non-number sets it to true. IP= fills name and DOMAIN=
     * fills value, and a later line with the same key overwrites an earlier one.
     */
    private ItemInfo parseIpInfo(byte[] ret) {
        ItemInfo ipItem = null;
        if (ret != null && ret.length != 0) {
            String content = null;
            try {
                content = new String(ret, "gbk");
            } catch (UnsupportedEncodingException e) {
                return ipItem;
            }
            String lines[] = content.split("\\n|\\r\\n");
            if (lines.length >= MIN_LINES) {
                ipItem = new ItemInfo();
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].startsWith("RESULT=")) {
                        try {
                            int rt = Integer.parseInt(lines[i].substring("RESULT=".length()));
                            ipItem.enabled = rt != 0;
                        } catch (NumberFormatException e) {
                            ipItem.enabled = true;
                        }
                    } else if (lines[i].startsWith("IP=")) {
                        ipItem.name = lines[i].substring("IP=".length());
                    }
                    if (lines[i].startsWith("DOMAIN=")) {
                        ipItem.value = lines[i].substring("DOMAIN=".length());
                    }
                }
            }
        }
        return ipItem;
    }
}
