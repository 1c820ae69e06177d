/*
 * Runnable posted with a 3000 ms delay by WelcomeActivity and by the splash listener's no-ad path;
 * running it opens the main screen.
 */
package cn.lordevia.offprint.welcome;

class WelcomeLaunchTask implements Runnable {
    final WelcomeActivity activity;

    WelcomeLaunchTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.launchMain(null);
    }
}
