/*
 * Base for runnables that share a CountDownLatch passed at construction.
 */
package cn.lordevia.offprint.http;

import java.util.concurrent.CountDownLatch;

abstract class LatchTask implements Runnable {
	protected CountDownLatch latch;

	public LatchTask(CountDownLatch latch) {
		this.latch = latch;
	}
}
