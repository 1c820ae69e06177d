/*
 * Resolves a domain by sending a newline-separated UDP query to a server read from CacheStore and
 * parsing the plain-text reply into a DnsResult. Results, including empty-ip ones for ignored
 * domains, are kept per name in a map reached only through synchronized accessors. Failures return
 * null and cache nothing.
 */
package cn.lordevia.offprint.http;

import android.text.TextUtils;

import cn.lordevia.offprint.util.AppEnvironment;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public final class DnsResolver {
	private static DnsResolver INSTANCE = new DnsResolver();

	private HashMap cache = new HashMap();

	public static DnsResolver getInstance() {
		return INSTANCE;
	}

	public DnsResult resolve(String domainName) {
		Logger.trace();
		DnsResult result = getCached(domainName);
		if(result == null) {
			String server = CacheStore.get("kw_dns_server_key");
			InetAddress remote = null;
			try {
				remote = InetAddress.getByName(server);
			}catch(UnknownHostException e) {
				e.printStackTrace();
				return null;
			}
			DatagramSocket client = null;
			try {
				client = new DatagramSocket();
				// receive throws once 10 seconds pass with no reply; the catch below turns that
				// into null.
				client.setSoTimeout(10000);
			}catch(Exception e) {
				e.printStackTrace();
				return null;
			}
			// dnslookup\n域名\n分发渠道\n设备id
			StringBuilder builder = new StringBuilder("dnslookup\n")
					.append(domainName).append("\n")
					.append(AppEnvironment.INSTALL_SOURCE).append("\n")
					.append(AppEnvironment.DEVICE_ID).append("\n");
			String queryContent = builder.toString();
			DatagramPacket query = new DatagramPacket(
					queryContent.getBytes(), queryContent.length(),
					remote, 443);
			// A reply longer than 32 bytes is cut to its first 32 bytes by the datagram receive.
			byte[] buffer = new byte[32];
			DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
			try {
				client.send(query);
				client.receive(reply);
			}catch(Exception e) {
				e.printStackTrace();
				// client.send or client.receive fail.
				return null;
			}finally {
				// Runs on both success and failure, so the socket is closed on every path past
				// this point.
				client.disconnect();
				client.close();
			}
			String replyContent = new String(reply.getData(), 0, reply.getLength());
			if(TextUtils.isEmpty(replyContent)) {
				// Server no reply.
				return null;
			}
			String ip = "";
			boolean proxy = false;
			String port = "";
			if(replyContent.contains("ignore")){
				//表示这个域名不用解析，返回ip为空就可以
			}else{
				// The first line is the ip, and proxy and port need at least three lines; for
				// example, "a\nproxy\n80" gives ip "a", proxy true and port "80", while "a" alone
				// keeps proxy false and port "".
				String[] parts = replyContent.split("\n");
				if(parts.length > 0) {
					ip = parts[0];
				}
				if(parts.length > 2) {
					proxy = parts[1].contains("proxy");
					port = parts[2];
				}
			}
			result = new DnsResult(ip, proxy, port);
			putCache(domainName, result);
		}
		return result;
	}

	private synchronized DnsResult getCached(String key) {
		return (DnsResult)cache.get(key);
	}

	private synchronized void putCache(String key, DnsResult result) {
		cache.put(key, result);
	}
}
