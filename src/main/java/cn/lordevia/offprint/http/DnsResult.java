package cn.lordevia.offprint.http;

/**
 * ip is empty for ignored domains; isp receives the port line from the reply.
 */
public class DnsResult {
	public String ip;
	public boolean proxy;
	public String isp;

	public DnsResult(String ip, boolean proxy, String isp) {
		this.ip = ip;
		this.proxy = proxy;
		this.isp = isp;
	}
}
