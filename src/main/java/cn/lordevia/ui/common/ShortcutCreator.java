package cn.lordevia.ui.common;

import android.content.Intent;

import cn.lordevia.offprint.App;
import cn.lordevia.offprint.welcome.WelcomeActivity;

/** Puts a shortcut that starts the app on the launcher's home screen. */
public enum ShortcutCreator {
    Instance;

    public void create(String label, int iconResId) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(App.getInstance(), WelcomeActivity.class);

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(App.getInstance(), iconResId));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        intent.putExtra("duplicate", false);
        App.getInstance().sendBroadcast(intent);
    }
}
