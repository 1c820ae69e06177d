/*
 * Handles the back key and app exit for the main activity. The constructor resolves the default
 * home-screen activity and applies the night-mode and floating-bubble settings from CacheStore.
 * Each back press dismisses an open dialog, or pops fragments, or shows a three-button dialog. The
 * exit button reaches the static exitApp through ExitConfirmListener, and the hide button reaches
 * goHome through HomeLaunchListener; both read this controller's activity field.
 */
package cn.lordevia.offprint.control;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.lordevia.offprint.bubble.BubbleService;
import cn.lordevia.offprint.core.AppManager;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.media.MediaBtnReceiver;
import cn.lordevia.offprint.service.KwService;
import cn.lordevia.offprint.util.AppExiter;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.util.SettingStore;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.DialogUtils;
import cn.lordevia.ui.tool.ButtonItem;

public class AppExitController {
    
    /**
     * Package-visible so the two dialog listeners can reach it; it must be a MainActivity, because
     * applySettings casts it.
     */
    FragmentActivity activity;

    private ResolveInfo homeResolveInfo;

    public AppExitController(final FragmentActivity activity, final Bundle savedInstanceState) {
         this.activity = activity;
         // Resolved once, here. goHome uses its package and class name and does nothing when no
         // home activity resolved.
         homeResolveInfo = this.activity.getPackageManager().resolveActivity(
         new Intent(Intent.ACTION_MAIN)
         .addCategory(Intent.CATEGORY_HOME), 0);
         applySettings();
    }

    /**
     * Both flags default to false, so missing settings leave night mode off and the bubble service
     * unstarted. The service is started through MainActivity.Instance rather than the stored
     * activity, so that static field must already be set.
     */
    private void applySettings(){
        // 夜间模式
        boolean nightMode = CacheStore.getBoolean("sp_night_model",
                false);
        ((MainActivity) activity)
                .setNightMode(nightMode);

        // 是否开启悬浮控制球
        boolean bubbleEnabled = CacheStore.getBoolean(
                "sp_buble_control",
                false);

        if (bubbleEnabled) {
            MainActivity.Instance.startService(new Intent(
                    MainActivity.Instance,
                    BubbleService.class));
        }
    }

    public final boolean isDialogShowing() {
        return DialogUtils.getInstance().isShowing();
    }

    /**
     * Works in priority order: a visible dialog is dismissed and nothing else happens; otherwise
     * the top back-stack entry is popped; with an empty stack the exit dialog is shown.
     */
    public final void onBackPressed() {
        // check if any dialogs shown
        FragmentManager fm = activity.getSupportFragmentManager();
        if (!DialogUtils.getInstance().dismissIfShowing()) {
            if (fm.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(fm
                        .getBackStackEntryCount() - 1);
                int id = entry.getId();
                fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // SUB_FILE_COUNT above 2 is only decremented; at exactly 2 it is reset to 0 and
                // one more entry is popped. popBackStack is asynchronous, so the entry count still
                // includes the entry just popped, and index count-2 is the entry below it.
                if (GlobalState.SUB_FILE_COUNT > 2) {
                    --GlobalState.SUB_FILE_COUNT;
                } else if (GlobalState.SUB_FILE_COUNT == 2) {
                    GlobalState.SUB_FILE_COUNT = 0;
                    entry = fm
                            .getBackStackEntryAt(fm
                                    .getBackStackEntryCount() - 2);
                    id = entry.getId();
                    fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } else {
                // An exception while building or showing the dialog is only printed, so that back
                // press has no visible effect.
                try {
                    DialogUtils.getInstance().showDialog("提示", "您确定要退出么？",
                            new ButtonItem("确定", new ExitConfirmListener(this)),
                            new ButtonItem("隐藏", new HomeLaunchListener(this)),
                            new ButtonItem("取消", null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        
    }
    
    /**
     * Starts the resolved home activity, which moves this app to the background without ending it.
     */
    final void goHome() {
        if (this.homeResolveInfo != null) {
            ActivityInfo activity = this.homeResolveInfo.activityInfo;
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(activity.packageName,
                        activity.name));

                startIntent(intent);
            }
        }
    }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is added to every intent started here. A failure to start is printed
     * and ignored.
     */
    private void startIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkExit() {
        if (isDialogShowing()) {
        }

    }
    
    /**
     * Order: headset record, media button receiver, flush preferences, release the app manager,
     * save settings, shut down the service, tell the app observers, and end the app last.
     */
    public static void exitApp(FragmentActivity activity){
        // The headset counter is recorded only when GlobalState.SEND_HEADSET_MSG is set.
        if (GlobalState.SEND_HEADSET_MSG) {
            PrefUtil
                    .record("HeadsetCount");
        }
        
        // Unregistering a receiver that is not registered throws IllegalArgumentException, and
        // that is swallowed so the exit continues. When the first call throws, the media-button
        // registration update is skipped as well.
        try {
            activity.unregisterReceiver(MainActivity.mediaBtnReceiver);
            MediaBtnReceiver.updateMediaButtonRegistration(activity, false);
        } catch (IllegalArgumentException e) {}

        PrefUtil.flush();
        AppManager.getInstance().release();
        SettingStore.saveIfDirty();
        
        KwService.shutdown();

        EventBus.getInstance().dispatch(EventType.OBSERVER_APP, new AppExitNotifyTask());
        // Runs after the observers are dispatched, so they hear of the exit before the app ends.
        AppExiter.getInstance(activity).exitApp();
    }
}
