package cn.lordevia.offprint.http;

/**
 * ip is empty for ignored domains; port is the port line from the reply.
 */
public class DnsResult {
	public String ip;
	public boolean proxy;
	public String port;

	public DnsResult(String ip, boolean proxy, String port) {
		this.ip = ip;
		this.proxy = proxy;
		this.port = port;
	}
}
