/*
 * Main screen of the app. onCreate reads preferences and startup configuration, sets up the status
 * bar and the floating button, starts services and the exit, fragment and play controllers, then
 * keeps the launch intent for onStart. The lifecycle methods share a few fields. onStop stamps
 * pausedAt and wasStopped, which onStart checks before reopening the splash screen after the
 * configured idle interval. pendingIntent carries an intent from onCreate or onNewIntent to
 * handleIntent. Key presses are routed to the play and exit controllers, and onDestroy uses
 * RateLimiter to choose between only unregistering the media receiver and exiting the app.
 */
package cn.lordevia.offprint.view;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.control.AppExitController;
import cn.lordevia.offprint.control.DownloadNotifier;
import cn.lordevia.offprint.control.MainFragmentLoader;
import cn.lordevia.offprint.control.MainPlayController;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.fragment.BookPlaylistFragment;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.manager.NightModeManager;
import cn.lordevia.offprint.media.CodecCapabilityTest;
import cn.lordevia.offprint.media.MediaBtnReceiver;
import cn.lordevia.offprint.pushservice.MessageService;
import cn.lordevia.offprint.service.KwService;
import cn.lordevia.offprint.util.ActionLog;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.AppEnvironment;
import cn.lordevia.offprint.util.AppInitializer;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.DateUtil;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.offprint.util.ScreenSize;
import cn.lordevia.offprint.welcome.WelcomeActivity;
import cn.lordevia.ui.common.DensityUtil;
import cn.lordevia.ui.common.FragmentUtils;
import cn.lordevia.ui.common.ShortcutCreator;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Set to the most recently created activity in onCreate; the installed-package check and
     * positionGlobalButton use it as their Context.
     */
    public static MainActivity Instance;

    private static final int DEFAULT_INTERVAL_MS = 1 * 60 * 1000;

    /**
     * One static receiver, so registerMediaButton registers and unregisters the same object across
     * activity instances.
     */
    public static MediaBtnReceiver mediaBtnReceiver = new MediaBtnReceiver();

    public static boolean isOpenBaiduAd = false;

    /**
     * Whether the floating button may be shown. setupGlobalButton resets it from the aboutUp
     * preference, and CloseButtonListener clears it.
     */
    public static boolean showGlobalButton = true;

    public boolean tingsuInstalled;

    /**
     * Time of the last onStop. Together with wasStopped, onStart uses it to decide whether enough
     * idle time has passed to show the splash screen again.
     */
    private long pausedAt = System.currentTimeMillis();

    private boolean wasStopped = false;

    private ScreenSize screenSize;
    private MainFragmentLoader fragmentLoader;
    private AppExitController exitController;

    private MainPlayController playController;

    /**
     * Intent not yet handled: set from getIntent in onCreate or from onNewIntent, then consumed
     * and cleared in onStart.
     */
    private Intent pendingIntent;

    private RelativeLayout globalButton;

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Instance = this;

        AppEnvironment.initScreenMetrics(this);

        // Must run before anything below reads PrefUtil, including setupGlobalButton and
        // applyStartupConfig.
        PrefUtil.init(this);

        AppInitializer initializer = AppInitializer.getInstance();
        initializer.start();

        setContentView(R.layout.main_activity);

        setupStatusBar();

        // Computed before setupGlobalButton, which keeps the button hidden when the package named
        // by app_tingsu_package is installed.
        tingsuInstalled = PackageUtils.isAppInstalled(Instance, PackageUtils.getResString(R.string.app_tingsu_package));

        // Must exist before setupGlobalButton, because positionGlobalButton reads its width and
        // height for the default position.
        this.screenSize = new ScreenSize();

        setupGlobalButton();

        applyStartupConfig();

        ActionLog.record(7);

        CodecCapabilityTest.checkAudioSupport(this);

        KwService.ensureRunning();

        // playController is created here, and onStart, onKeyDown and onDestroy all call it.
        initModules(bundle);

        createDesktopShortcut();

        registerMediaButton(true);

        // Left for onStart, which runs after onCreate, so the launch intent is handled once the
        // play controller exists.
        pendingIntent = getIntent();
    }

    /**
     * On KitKat and later the window draws under translucent system bars, so the app_statusbar
     * spacer is sized to the status bar height to keep the content below it.
     */
    private void setupStatusBar() {

        View statusBar = findViewById(R.id.app_statusbar);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.getLayoutParams().height = getStatusBarHeight();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    // 控制全局按钮
    private void setupGlobalButton() {
        // 初始化是否显示浮游按钮
        showGlobalButton = "1".equals(PrefUtil.get("aboutUp", "0"));
        // Only the string "1" in aboutUp enables the button; the default "0" and any other value
        // turn it off.
        globalButton = (RelativeLayout) findViewById(R.id.global_button);

        positionGlobalButton();

        ImageView icon = (ImageView) findViewById(R.id.openmarket);

        icon.setBackgroundResource(R.drawable.anim_global_button);
        // The cast holds only if the anim_global_button background is an AnimationDrawable; the
        // animation is started once here.
        AnimationDrawable frames = (AnimationDrawable) icon.getBackground();
        frames.start();

        globalButton.setOnTouchListener(new GlobalButtonTouchListener(this));

        findViewById(R.id.global_close).setOnClickListener(new CloseButtonListener(this));

        if (showGlobalButton && !tingsuInstalled) {
            showGlobalButtonView();
        } else {
            hideGlobalButtonView();
        }
    }

    public void positionGlobalButton() {
        if (globalButton != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) globalButton.getLayoutParams();

            // Uses the stored sp_dragX and sp_dragY values, falling back to 100 dp left of the
            // right edge and 100 dp above the vertical middle. E.g. on a 1080x1920 screen at 3x
            // density: left 1080-300=780, top 960-300=660.
            params.leftMargin = CacheStore.get("sp_dragX", screenSize.width - DensityUtil.dipToPx(Instance, 100.0F));
            params.topMargin = CacheStore.get("sp_dragY", screenSize.height / 2 - DensityUtil.dipToPx(Instance, 100.0F));

            globalButton.setLayoutParams(params);
        }
    }

    /**
     * The position is refreshed even when showGlobalButton is false, but the button is made
     * visible only when it is true, so a closed button stays hidden.
     */
    public void showGlobalButtonView() {
        if (globalButton != null) {
            if (showGlobalButton) {
                globalButton.setVisibility(View.VISIBLE);
            }
            positionGlobalButton();
        }
    }

    public void hideGlobalButtonView() {
        if (globalButton != null) {
            globalButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the platform dimension by name; an identifier of 0 means it was not found, and the
     * method then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initModules(Bundle bundle) {
        exitController = new AppExitController(this, bundle);

        fragmentLoader = new MainFragmentLoader(this, bundle);

        playController = MainPlayController.getInstance(this);
        playController.resume();

        DownloadNotifier.getInstance(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pendingIntent = intent;

        // Push-message intents are handled at once and cleared; any other intent waits in
        // pendingIntent for the next onStart.
        if (pendingIntent != null && intent.getIntExtra("type", -1) == MessageService.MSG_TYPE) {
            handleIntent(pendingIntent);

            pendingIntent = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        handleIntent(pendingIntent);
        pendingIntent = null;

        String welcomeInterval = PrefUtil.get("ShowWelcomeInterval", "1");
        // ShowWelcomeInterval is in minutes, e.g. "1" gives 60,000 ms; a non-numeric value throws
        // NumberFormatException.
        long intervalMs = Integer.parseInt(welcomeInterval) * 60 * 1000;

        // Requires a real onStop and at least the interval since then: with "1", a restart 30 s
        // after stopping shows nothing, while one 65 s after opens the splash screen. The flag and
        // time reset, so this happens once per stop.
        if (wasStopped && (System.currentTimeMillis() - pausedAt >= intervalMs)) {
            wasStopped = false;
            pausedAt = System.currentTimeMillis();

            if (showSplashAd()) {
            }
        }
    }

    private boolean showSplashAd() {
        // The switch defaults to "1", so the splash shows unless the preference holds another
        // value. AppEnvironment.mHasBoot is cleared first, and the "from" extra is set to "main".
        boolean on = "1".equals(PrefUtil.get("GDTAd_Splash_Switch", "1"));
        if (on) {
            AppEnvironment.mHasBoot = false;

            Intent splashIntent = new Intent(this, WelcomeActivity.class);
            splashIntent.putExtra("from", "main");
            startActivity(splashIntent);

            return true;
        }

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        wasStopped = true;
        pausedAt = System.currentTimeMillis();
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            // Routing by the type extra: a missing or negative type goes to the play controller,
            // MessageService.MSG_TYPE only stores PushNotification=open_msg, and any other type is
            // handled as a notification carrying the "data" string extra.
            int type = intent.getIntExtra("type", -1);

            if (type <= -1) {
                playController.onNewIntent(intent);
            } else if (type == MessageService.MSG_TYPE) {
                PrefUtil.put("PushNotification", "open_msg");
            } else {
                handleNotification(type, intent.getStringExtra("data"));
            }
        }
    }

    private void handleNotification(int type, String data) {
        // Types 1 and 2 open a book page from JSON, type 3 opens a URL, and any other type is
        // ignored.
        switch (type) {
            case 1:
                showPushPage(data, type, "推送");
                break;
            case 2:
                showPushPage(data, type, "欢迎页面");
                break;
            case 3:
                openAdUrl(data);
                break;
        }
    }

    private void showPushPage(String data, int type, String defaultTitle) {
        try {
            // Malformed JSON is printed and ignored, and a null parse result opens nothing;
            // otherwise the playlist fragment replaces what app_child_layout holds.
            JSONObject json = new JSONObject(data);
            BookInfo book = BookParser.Network.parse(json);
            if (book != null) {
                FragmentUtils.replaceFragment(R.id.app_child_layout, new BookPlaylistFragment(book));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openAdUrl(String url) {
        // A null URL, or one that no activity can view, is dropped; Welcome_Ad_Click is stored
        // only after a successful launch.
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            return;
        }

        PrefUtil.put("Welcome_Ad_Click", url);
    }

    private void registerMediaButton(boolean register) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Highest priority for media-button broadcasts; MediaBtnReceiver is also told whether the
        // receiver is registered.
        filter.setPriority(Integer.MAX_VALUE);

        if (register) {
            registerReceiver(mediaBtnReceiver, filter);
        } else {
            unregisterReceiver(mediaBtnReceiver);
        }

        MediaBtnReceiver.updateMediaButtonRegistration(this, register);
    }

    /**
     * Copies startup settings into static fields: the DNS server, a start-time key for each
     * version, the channel string, and the book filter that applies to some channels. Only
     * NameNotFoundException is caught here.
     */
    private void applyStartupConfig() {
        try {
            // DNS服务器地址格式(允许通配符*)
            String dnsPattern = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
            String kwDnsServerKey = "kw_dns_server_key";

            String dnsServerKey = PrefUtil.get(kwDnsServerKey, R.string.kw_dns_server);
            // Each of the four dot-separated parts must be 0-255 with no leading zero, or *; a
            // part such as "01" or "256" fails, and the fixed default is stored instead.
            Pattern pattern = Pattern.compile(dnsPattern);
            Matcher matcher = pattern.matcher(dnsServerKey);
            // DNS的地址格式是否正确
            if (matcher.matches()) {
                CacheStore.put(kwDnsServerKey, dnsServerKey);
            } else {
                CacheStore.put(kwDnsServerKey, "203.0.113.13");
            }

            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            if (packageInfo != null) {
                // The key is prefixed with versionName, so a new version finds no stored start
                // time and begins its own filter period.
                AppConstants.SP_START_MINS = packageInfo.versionName + "sp_start_mills";
            }

            ApplicationInfo applicationInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);

            if (applicationInfo != null) {
                // The manifest value may be a string or a number. When getString yields null, the
                // int is read and turned into a string, giving "-1" when it is absent.
                AppEnvironment.UMENG_CHANNEL_STR = applicationInfo.metaData
                        .getString("UMENG_CHANNEL");
                if (AppEnvironment.UMENG_CHANNEL_STR == null) {
                    AppEnvironment.UMENG_CHANNEL_STR = "" + applicationInfo.metaData.getInt("UMENG_CHANNEL", -1);
                }
            }

            String filterExpire = PrefUtil.get("FilterMins", R.string.filter_mins);
            if (filterExpire != null && !filterExpire.equals("")) {
                AppConstants.FLITER_EXPIRE_TIME = Integer.parseInt(filterExpire);
            }

            // Minutes since the epoch, e.g. 1,800,000,000,000 ms gives 30,000,000.
            int nowMins = (int) (System.currentTimeMillis() / (1000 * 60));
            // 开始使用应用的时间
            int startMins = CacheStore.get(AppConstants.SP_START_MINS, 0);
            // Filters on first run (startMins 0, which also records the start) and while fewer
            // than FLITER_EXPIRE_TIME minutes have passed. E.g. with 1440 and a start at minute
            // 30,000,000, minute 30,001,439 still filters and 30,001,440 does not.
            if (startMins == 0 || nowMins - startMins < AppConstants.FLITER_EXPIRE_TIME) {

                if (startMins == 0) {
                    CacheStore.put(AppConstants.SP_START_MINS, nowMins);
                }

                String filterMarket = PrefUtil.get("FilterMarket", R.string.filter_market);
                if (filterMarket != null && !filterMarket.equals("")) {
                    // 当前渠道是否在过滤的市场列表中
                    if (filterMarket.contains(AppEnvironment.UMENG_CHANNEL_STR)) {

                        // The channel check is a substring test against the whole FilterMarket
                        // string, not a comparison with each entry.
                        String books, bookText;

                        AppConstants.HAS_FILTER = true;

                        // 配置的书籍id
                        books = PrefUtil.get("FilterBooksId", R.string.filter_book);
                        if (books != null && !books.equals("")) {

                            // Ids are separated by "|", e.g. "12|7" adds 12 and 7; a non-numeric
                            // entry throws NumberFormatException, which is not caught here.
                            for (String story : books.split("\\|")) {

                                AppConstants.FILTER_BOOKS.add(Integer.parseInt(story));
                            }
                        }

                        // 配置的书籍文本
                        bookText = PrefUtil.get("FilterBooksText", R.string.filter_booktext);
                        if (bookText != null && !bookText.equals("")) {
                            AppConstants.FILTER_BOOKTEXT = bookText.split("\\|");
                        }
                    }
                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Calls RateLimiter with the SaveInstanceState key, which onDestroy queries again with 300
        // to decide between only unregistering the media receiver and exiting the app.
        RateLimiter.isAllowed("SaveInstanceState", 1L);

        try {
            // Each save dispatches an OBSERVER_APP event whose callback refreshes the AppObserver;
            // any failure is printed.
            EventBus.getInstance().dispatch(EventType.OBSERVER_APP,
                    new AppObserverListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Volume keys go to the play controller and back to the exit controller, and search is
            // swallowed; returning true consumes the key. Any exception falls back to the default
            // handling.
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    playController.adjustVolume(true);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    playController.adjustVolume(false);
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // 按退出键
                    exitController.onBackPressed();

                    return true;
                case KeyEvent.KEYCODE_SEARCH:
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        KwService.ensureRunning();

        registerMediaButton(true);

        MobclickAgent.onResume(getApplicationContext());

        long record = CacheStore.get("Record_KwTingShu4Time", 0L);
        // Runs at most once per DateUtil.getToday value: when that exceeds the stored record and
        // tingsuInstalled is true, Exist_KwTingShu_New is set and the record is updated.
        long today = DateUtil.getToday();
        if (today > record && tingsuInstalled) {
            PrefUtil.put("Exist_KwTingShu_New", "yes");
            CacheStore.put("Record_KwTingShu4Time", today);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        try {
            // The answer for the SaveInstanceState key picks the branch: false only unregisters
            // the media receiver, true calls AppExitController.exitApp. Playback stops in both
            // cases.
            if (!RateLimiter.isAllowed("SaveInstanceState", 300L)) {

                registerMediaButton(false);
            } else {
                AppExitController.exitApp(this);
            }

            playController.stop();

            if (isOpenBaiduAd) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createDesktopShortcut() {
        try {
            // created_shortcut is set only after create returns without throwing, so a failed
            // attempt is tried again on the next onCreate.
            if (CacheStore.get("created_shortcut", false)) {
                return;
            }

            ShortcutCreator.Instance.create(getString(R.string.app_name), R.drawable.app_logo);

        } catch (Exception e) {
            e.printStackTrace();

            Logger.error(TAG, "创建桌面快捷方式失败");

            return;
        }

        CacheStore.put("created_shortcut", true);
    }

    public final void setNightMode(boolean open) {
        LinearLayout nightLayer = (LinearLayout) findViewById(R.id.night_model);
        // If the layout has no night_model view, nothing changes, and NightModeManager is not
        // updated either.
        if (nightLayer != null) {
            if (open) {
                nightLayer.setVisibility(View.VISIBLE);
                NightModeManager.getInstance().setNightMode(true);
            } else {
                nightLayer.setVisibility(View.GONE);
                NightModeManager.getInstance().setNightMode(false);
            }
        }
    }

    /**
     * 获得当前屏幕亮度, 读取失败时返回0
     */
    public static int getScreenBrightness(FragmentActivity activity) {

        ContentResolver resolver = activity.getContentResolver();
        int defVal = 0;
        try {
            // SCREEN_BRIGHTNESS is the system brightness setting, in the platform's 0-255 range.
            defVal = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return defVal;
    }
}
