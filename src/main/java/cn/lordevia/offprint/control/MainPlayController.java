/*
 * Connects the activity's play, previous, next and loading views, the player bar and the volume
 * controls to the player. getInstance keeps one instance per activity. resume binds the views
 * once, pushes the saved positions to the player bar and registers an app-state listener; stop
 * removes both listeners. onNewIntent reads a book from the intent and then loads its chapters, or
 * sets pendingPlay for PlayerStateListener to act on. PlaylistCallback starts playback, and it
 * reads currentBook and playerBar through package access.
 */
package cn.lordevia.offprint.control;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.listener.AppStateListener;
import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.manager.BookChapterLoader;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.service.KwService;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.tool.KwImageView;

import java.lang.reflect.Field;

/**
 * Binds the main play controls of the activity to the player.
 */
public final class MainPlayController {
    private static final String TAG = "MainPlayController";

    private static MainPlayController instance = null;
    /**
     * Static so that getInstance can tell when the activity has changed.
     */
    static FragmentActivity activity;
    NotificationManager notificationManager;

    private boolean initialized = false;

    /**
     * Boxed, and null until onNewIntent sets it. PlayerStateListener's catch swallows the
     * exception a null value throws on unboxing.
     */
    Boolean pendingPlay;

    /**
     * Book from the last intent. PlaylistCallback plays a loaded list only when the id of its
     * first song matches this book's id.
     */
    BookInfo currentBook;
    
    private KwImageView pauseButton = null;
    private ImageView loadingView = null;

    /**
     * The last state setLoading applied, so repeat calls with the same value do nothing.
     */
    private boolean loadingShown = false;

    /**
     * The PlayerBar singleton, captured when the instance is created.
     */
    PlayerBar playerBar = PlayerBar.getInstance();
    
    /**
     * Static, so positions survive across instances and are pushed to the player bar on resume and
     * refreshPlayerBar.
     */
    private static long totalBuffer = 0;
    private static long currentPosition = 0;
    private static long bufferPosition = 0;
    private static long duration = 0;

    /**
     * Passed to BookChapterLoader; nothing in this class changes it from true.
     */
    private Boolean autoPlay = true;

    
    private AppStateListener appStateListener = new PlayerStateListener(this);
    private View.OnClickListener clickListener = new PlayControlClickListener(this);
    private PlaybackListener playerListener = new PlayerEventHandler(this);
    
    private AudioManager audioManager;
    private VolumeController volumeController;

    /**
     * Each call replaces the static activity. A new activity gets a new instance, so its views are
     * bound; PlayerController.mActivity is set when an instance is created.
     */
    public static MainPlayController getInstance(final FragmentActivity activity) {
        // Compares by reference. A recreated activity therefore drops the old instance and its
        // view references, and the new instance starts with initialized false.
        boolean newActivity = MainPlayController.activity != activity;
        MainPlayController.activity = activity;
        if (instance == null || newActivity) {
            instance = new MainPlayController();
        }
        return instance;
    }

    private MainPlayController() {
        PlayerController.mActivity = activity;
    }

    public void resume() {
        // Views are bound once. Later resumes only push state and register the app observer, which
        // stop removes.
        if (!initialized) {
            initViews();
        }
        // Runs on every resume, so the bar shows the positions held in the static fields.
        bindPlayerBar();
        EventBus.getInstance().register(EventType.OBSERVER_APP, appStateListener);
    }

    public void start() {
        resume();
    }
    
    public void stop() {
        EventBus.getInstance().unregister(EventType.OBSERVER_APP, appStateListener);
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, playerListener);
    }

    private void initViews() {
        // Set first, so later resumes never rebind, even when a lookup below throws.
        initialized = true;
        // Registered once per instance; stop unregisters it.
        EventBus.getInstance().register(EventType.OBSERVER_PLAYER, playerListener);

        // play buttons
        View nBtn = activity.findViewById(R.id.play_next_btn);
        // The next, previous and pause buttons share one click listener.
        nBtn.setOnClickListener(clickListener);

        nBtn = activity.findViewById(R.id.play_pre_btn);
        nBtn.setOnClickListener(clickListener);

        pauseButton = (KwImageView) activity.findViewById(R.id.play_pause_btn);

        PlayerController controller = PlayerController.getInstance();

        // While playing, the icon is set with true and the position moves to the full
        // duration.
        if (null != controller && controller.isPlaying()) {
            updatePlayIcon(true);
            currentPosition = controller.getDuration();
        } else {
            updatePlayIcon(false);
        }
        pauseButton.setOnClickListener(clickListener);

        loadingView = (ImageView) activity.findViewById(R.id.play_loading);
        loadingView
                .setImageResource(R.drawable.anim_playctr_loading);
        try {
            // COLOR_STYLE is read by reflection, so a build without that field keeps the default
            // animation. A value of 1 selects the red one.
            Field field = BuildConfig.class.getField("COLOR_STYLE");
            int code = field.getInt(BuildConfig.class);
            if (1 == code) {
                loadingView
                        .setImageResource(R.drawable.anim_playctr_loading_red);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only when the state changes, the loading view is bound and its drawable is an
     * AnimationDrawable; otherwise loadingShown is left unchanged. Showing restarts the animation
     * from its first frame, with stop then start, and puts the loading view in place of the pause
     * button. Hiding does the reverse.
     */
    final void setLoading(final boolean isLoading) {
        if (loadingShown != isLoading && loadingView != null) {
            Drawable drawable = loadingView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                loadingShown = isLoading;
                if (isLoading) {
                    AnimationDrawable ad = (AnimationDrawable) loadingView.getDrawable();
                    ad.stop();
                    ad.start();
                    loadingView.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                } else {
                    ((AnimationDrawable) loadingView.getDrawable()).stop();
                    loadingView.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /*
     * Volume
     */

    public void adjustVolume(final boolean volumeUp) {
        // FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the feedback sound. The new system music volume
        // is then read back and given to the volume controller.
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
                volumeUp ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // 同步播放器
        setVolume(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Shows the volume controller.
     */
    public void showVolumeController() {
        getVolumeController().show();
    }

    /**
     * Created on first use and reused afterwards; getAudioManager and setVolume both go through
     * it.
     */
    final VolumeController getVolumeController() {
        if (volumeController == null) {
            volumeController = new VolumeController();
        }
        return volumeController;
    }

    public void setVolume(final int currentVolume) {
        if (volumeController == null) {
            volumeController = getVolumeController();
        }
        volumeController.setCurrentVolume(currentVolume);
    }

    private AudioManager getAudioManager() {
        // Obtained once from the volume controller and cached.
        if (audioManager == null) {
            audioManager = getVolumeController().getAudioManager();
        }
        return audioManager;
    }

    public void onNewIntent(final Intent intent) {
        if (intent != null) {
            // An intent without a book is ignored. If the service is not ready, pendingPlay defers
            // loading until the service reports the player ready (or the network is restored).
            currentBook = BookParser.Local.fromIntent(intent);
            if (currentBook == null) {
                return;
            }
            if (KwService.isReady()) {
                // Chapters are not reloaded when the book is already the player's current book.
                if (!PlayerController.getInstance().isCurrentBook(currentBook.id)) {
                    loadChapters();
                }
            } else {
                pendingPlay = true;
            }
        }
    }
    
    final void loadChapters() {
        if (currentBook != null) {
            // PlaylistCallback receives the result. Without a currentBook nothing is loaded.
            BookChapterLoader.getInstance().loadChapters(currentBook, new PlaylistCallback(this), autoPlay);
        }
    }

    private void bindPlayerBar() {
        playerBar.bindViews();
        playerBar.updateAll(totalBuffer, currentPosition, bufferPosition, duration);
    }
    
    // 刷新播放到状态
    final void refreshPlayerBar() {
        // Pushes the static positions without rebinding the views.
        playerBar.updateAll(totalBuffer, currentPosition, bufferPosition, duration);
    }

    /**
     * Counts finished tracks for chapter-based sleep. When SLEEP_CHP_MODE is not -1,
     * SLEEP_CHP_LEFT goes up by one, and when it reaches SLEEP_CHP_MODE the sleep timer fires and
     * true is returned. Example: with mode 3 and left at 0, the third call returns true. This
     * method never resets SLEEP_CHP_LEFT.
     */
    final boolean onTrackEnded() {
        boolean shouldGoSleep = false;
        // 如果是按照章节退出，那么到了指定章节就退出，                
        if(GlobalState.SLEEP_CHP_MODE != -1){
            GlobalState.SLEEP_CHP_LEFT ++;
            Logger.debug("playend", GlobalState.SLEEP_CHP_LEFT+"");
            if(GlobalState.SLEEP_CHP_LEFT == GlobalState.SLEEP_CHP_MODE){
                SleepTimer.getInstance(MainActivity.Instance).triggerSleep();
                shouldGoSleep = true;
            }
        }       
        return shouldGoSleep;
    }

    /**
     * Sync playing display state of the play button;
     * 
     * @param isPlaying
     *            new state
     */
    final void updatePlayIcon(final boolean isPlaying) {
        if (pauseButton != null) {
            // Icons are looked up by name through KwImageView; a failed lookup is only printed.
            try {
                if (isPlaying) {
                    pauseButton.setStatusImage("omplayer_pause", activity);
                } else {
                    pauseButton.setStatusImage("omplayer_start", activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    
    
}
