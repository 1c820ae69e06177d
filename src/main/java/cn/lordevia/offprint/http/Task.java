/*
 * Holds a payload byte array together with a done flag.
 */
package cn.lordevia.offprint.http;

public class Task {
	public boolean done;
	public byte[] payload;

	public Task(boolean done, byte[] payload) {
		this.done = done;
		this.payload = payload;
	}
}
