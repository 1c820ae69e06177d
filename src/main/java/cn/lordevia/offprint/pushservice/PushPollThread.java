/*
 * Loops without end beside MessageService. Every ten minutes it refreshes app data and, when push
 * is enabled and the network is up, asks the service whether an update is due and runs it. It
 * reads and clears the service's forcePoll flag to choose a full update over the due-time check.
 */
package cn.lordevia.offprint.pushservice;

import cn.lordevia.offprint.util.AppInitializer;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.PrefUtil;

class PushPollThread extends Thread {

	final MessageService service;

	PushPollThread(MessageService service) {
		this.service = service;
	}

	@Override
	public void run() {

		while (true) {

			try {

				if (service.forcePoll) {
					
					service.forcePoll = false;
					AppInitializer.getInstance().update();

				} else {

					AppInitializer.getInstance().updateIfDue(600);

				}

				// PushService MUST be Enable.
				if (!CacheStore.getBoolean("sp_push_service_control", true)) {
					Thread.sleep(600000);
					continue;
				}

				if (NetworkStateUtil.isAvailable()) {

					// update time come
					if (service.isUpdateDue()) {

						service.scheduleNextUpdate();
					}
				}

				Thread.sleep(600000);

			} catch (InterruptedException e) {
				// Exceptions, interrupts included, are recorded and the loop keeps running.
				e.printStackTrace();

				PrefUtil.record("PushNotification", "exp_sleep");
			}

			catch (Throwable t) {

				PrefUtil.record("PushNotification", "exp_unknown");
			}

		}
	}
}
