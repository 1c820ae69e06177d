/*
 * Splash screen that hands off to MainActivity. onCreate calls showSplash, which either shows an
 * ad through AdManager's default provider or posts launchTask to run after 3000 ms. The skip
 * button, the delayed task and the ad's dismissal all end in launchMain, and the no-ad path posts
 * the same delayed task. launchMain cancels any pending task, forwards the launching intent's
 * data, action and extras, starts MainActivity and finishes. The process-wide
 * AppEnvironment.mHasBoot flag makes any later visit go straight to launchMain.
 */
package cn.lordevia.offprint.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.util.AppEnvironment;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.ads.AdManager;

public class WelcomeActivity extends FragmentActivity {

    ImageView splashImage;
    /**
     * Created with the activity on the main thread, so the delayed launch runs on the UI thread.
     */
    Handler handler = new Handler();

    private Bitmap splashBitmap = null;
    /**
     * Set only when the ad path is chosen; onKeyDown reads it to swallow back and home keys.
     */
    private boolean splashAdShown = false;

    /**
     * A single shared instance, so removeCallbacks in launchMain cancels exactly the Runnable that
     * was posted, whether showSplash or the no-ad callback posted it.
     */
    Runnable launchTask = new WelcomeLaunchTask(this);

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);

        showSplash();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashBitmap != null) {
            splashImage.setImageBitmap(null);
            splashImage = null;
            if (!splashBitmap.isRecycled()) splashBitmap.recycle();
            splashBitmap = null;
        }
    }

    private void showSplash() {
        if (AppEnvironment.mHasBoot) {//防止出现多个闪屏页
            launchMain(null);
            return;
        }

        // The flag is set before any view work, so a second WelcomeActivity in the same process
        // takes the early return above.
        AppEnvironment.mHasBoot = true;
        findViewById(R.id.welcome_skip).setOnClickListener(new SkipClickListener(this));

        splashImage = (ImageView) findViewById(R.id.iv_welcome);
        splashImage.setImageResource(R.drawable.initiate_img);

        // With no stored value the default "1" applies and the ad is shown; any other stored value
        // uses the plain 3000 ms timer.
        if ("1".equals(PrefUtil.getValue("Ad_Splash", "1"))) {
            // Set before the provider call, so keys are swallowed even while the ad is still
            // loading.
            splashAdShown = true;
            AdManager.getDefault().getProvider().showSplash(this, (ViewGroup) findViewById(R.id.rv_welcome_up), new WelcomeSplashAdListener(this));
        } else {
            handler.postDelayed(launchTask, 3000);
        }
    }

    final void launchMain(final Bundle savedInstanceState) {
        // A skip or a dismissed ad hands on first: the pending 3000 ms launch must not run again.
        handler.removeCallbacks(launchTask);
        //设置启动Activity
        Intent intent = new Intent(this, MainActivity.class);
        // The bundle parameter is only a fallback; every caller in these files passes null.
        copyIntentExtras(intent, savedInstanceState);
        startActivity(intent);
        // Must follow startActivity directly to replace the default transition with the fade
        // animations.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    private void copyIntentExtras(Intent intent, Bundle extras) {
        intent.setData(this.getIntent().getData());
        intent.setAction(this.getIntent().getAction());

        final Bundle extrasIntent = getIntent().getExtras();
        // The launching intent's extras take priority; the passed bundle is used only when the
        // intent carries none.
        if (extrasIntent != null) {
            intent.putExtras(extrasIntent);
        } else if (extras != null) {
            intent.putExtras(extras);
        }

        intent.putExtras(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When an ad path was chosen, back and home return true and never reach super, so the user
        // cannot leave during the ad; every other key, or any key without an ad, goes to the
        // default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && splashAdShown || super.onKeyDown(keyCode, event);
    }
}
