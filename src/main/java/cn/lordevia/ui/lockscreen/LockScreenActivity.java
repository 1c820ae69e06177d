/*
 * Shows a lock-screen window above the keyguard, with a clock, a slide-to-unlock bar and play,
 * previous and next controls for the current item. onCreate gives the slider a main-thread handler
 * that finishes the activity on a successful slide, attaches app and player observers to the event
 * bus and registers the unlock receiver. onDestroy detaches those observers and unregisters the
 * receiver. Player events come back through updatePlayState, setLoading and updateTrackInfo; the
 * first and last of these post runnables to the UI thread. onResume starts the arrow hint
 * animation after a short delay, and onPause stops it.
 */
package cn.lordevia.ui.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.AppStateListener;
import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.ui.tool.KwImageView;

public final class LockScreenActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Broadcast action that UnlockReceiverController registers the unlock receiver for.
	 */
	public static final String UNLOCK_RECEIVER_ACTION = "com.kuwo.player.intent.action.unlock";
	private static final String TAG = "LockScreenActivity";
	private SliderRelativeLayout sliderLayout = null;
	KwImageView playButton = null;
	private KwImageView preButton = null;
	private KwImageView nextButton = null;
	TextView songText = null;
	TextView artistText = null;
	TextView bookTitleText = null;
	AnimationDrawable arrowAnim = null;

	private ImageView loadingImage = null;

	/**
	 * Tracks whether the loading spinner is shown, so setLoading acts only when the state changes.
	 */
	private boolean loading = false;

	/** 屏幕分辨率 **/
	private DisplayMetrics metrics = new DisplayMetrics();

	/**
	 * Posted 300 ms after each resume and removed on pause, so the arrow animation starts only
	 * while the activity is in front.
	 */
	private Runnable animRunnable = new StartAnimRunnable(this);

	private AppStateListener appObserver = new FinishObserver(this);

	private DefaultPlaybackListener playerObserver = new PlayerObserver(this);
	/**
	 * Message code the slider sends on a successful release; LockHandler compares it against
	 * msg.what.
	 */
	public static int MSG_LOCK_SUCESS = 1;
	public static int UPDATE_BIG_PIC = 2;
	private KwImageView arrowImage;

	/** main thread handler **/
	private Handler handler = new LockHandler(this);

	/** unlock receiver **/
	ReceiverController unlockController = new UnlockReceiverController(this);
	/**
	 * Registered and unregistered through unlockController, whose flag makes repeated calls do
	 * nothing.
	 */
	BroadcastReceiver unlockReceiver = new UnlockReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView. The window flags let the activity appear over the
		// keyguard with the wallpaper behind it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		setContentView(R.layout.lock_screen);

		sliderLayout = (SliderRelativeLayout) findViewById(R.id.slider_layout);
		// Must be set before a touch can reach the slider, because a successful release sends its
		// unlock message through this handler.
		sliderLayout.setMainHandler(handler);

		// 控制栏
		playButton = (KwImageView) findViewById(R.id.play_play);
		playButton.setOnClickListener(this);
		preButton = (KwImageView) findViewById(R.id.play_pre);
		preButton.setOnClickListener(this);
		nextButton = (KwImageView) findViewById(R.id.play_nxt);
		nextButton.setOnClickListener(this);
		songText = (TextView) findViewById(R.id.song);
		songText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		artistText = (TextView) findViewById(R.id.artist);
		artistText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		bookTitleText = (TextView) findViewById(R.id.book_title);
		bookTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		loadingImage = (ImageView) findViewById(R.id.play_loading);
		loadingImage.setBackgroundResource(R.drawable.anim_playctr_loading);
		try {
            // Reads COLOR_STYLE by reflection, so a BuildConfig without that field only logs the
            // exception and keeps the default spinner; a value of 1 switches to the red animation.
            if(1 == BuildConfig.class.getField("COLOR_STYLE").getInt(BuildConfig.class)){
                loadingImage.setBackgroundResource(R.drawable.anim_playctr_loading_red);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

		arrowImage = (KwImageView) findViewById(R.id.getup_arrow);
		// Any failure to load the arrow animation leaves arrowAnim null, and onPause and
		// StartAnimRunnable both check for that.
		try {
			arrowAnim = (AnimationDrawable) getResources().getDrawable(
					R.anim.slider_tip_anim);
			arrowImage.setImageDrawable(arrowAnim);
		} catch (Throwable e) {

		}

		Display disp = getWindowManager().getDefaultDisplay();
		disp.getMetrics(metrics);
		EventBus.getInstance().attach(EventType.OBSERVER_APP, appObserver);
		EventBus.getInstance().attach(EventType.OBSERVER_PLAYER, playerObserver);

		// 注册解锁广播接收器
		unlockController.register();

		// Sets the button image and track text from the player's current state, because the
		// observers report only later changes.
		updatePlayState(PlayerController.getInstance().isPlaying());

		updateTrackInfo();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with onCreate: the receiver and both bus observers registered there are removed
		// here.
		unlockController.unregister();
		EventBus.getInstance().detach(EventType.OBSERVER_APP, appObserver);
		EventBus.getInstance().detach(EventType.OBSERVER_PLAYER, playerObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Waits 300 ms before starting the arrow animation and refreshing the track text.
		handler.postDelayed(animRunnable, 300);

	}

	@Override
	protected void onPause() {
		if (arrowAnim != null) {
			arrowAnim.stop();
		}
		// Removes a start still pending from onResume so that it cannot fire after the pause.
		handler.removeCallbacks(animRunnable);
		super.onPause();
	}

	@Override
	public final void onLowMemory() {
		// Passes the low-memory signal to the app observers on the bus before the framework's own
		// handling.
		EventBus.getInstance().dispatch(EventType.OBSERVER_APP, new LowMemoryNotifyTask(this));
		super.onLowMemory();
		System.gc();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving through Home or a similar action closes the lock screen instead of keeping it in
		// the background.
		finish();
	}

	final void updateTrackInfo() {
		// Wrapped in runOnUiThread so callers on any thread are allowed; on the UI thread it runs
		// at once.
		runOnUiThread(new UpdateInfoRunnable(this));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for KEYCODE_BACK skips the default handling, so Back does not dismiss
		// the lock screen; other keys go to the superclass.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK ? false : super
				.onKeyDown(keyCode, event);
	}

	final void setLoading(boolean loadstate) {
		// Acts only on a real change of state, and only when the spinner background is an
		// AnimationDrawable. For example, calling setLoading(true) twice starts the animation
		// once.
		if (loading != loadstate && loadingImage != null
				&& loadingImage.getBackground() instanceof AnimationDrawable) {
			loading = loadstate;
			if (loading) {
				AnimationDrawable ani = (AnimationDrawable) loadingImage
						.getBackground();
				// Stopping before starting makes the frame animation restart from its first frame.
				ani.stop();
				ani.start();
				loadingImage.setVisibility(View.VISIBLE);
				// While loading, the spinner takes the play button's place.
				playButton.setVisibility(View.INVISIBLE);
			} else {
				((AnimationDrawable) loadingImage.getBackground()).stop();
				loadingImage.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
			}
		}
	}

	final void updatePlayState(boolean play) {

		// The flag is captured in the runnable so the image swap happens on the UI thread.
		runOnUiThread(new PlayStatusRunnable(this, play));
	}

	private void togglePlay() {
		PlayerController.getInstance().togglePlay();
	}

	private void playNext() {
		PlayerController.getInstance().playNext();
	}

	private void playPrevious() {
		PlayerController.getInstance().playPrevious();
	}

	@Override
	public void onClick(View view) {
		// Chooses the player action by view id; ids other than the three buttons are ignored.
		switch (view.getId()) {
		case R.id.play_pre: {
			playPrevious();
			break;
		}
		case R.id.play_play: {
			togglePlay();
			break;
		}
		case R.id.play_nxt: {
			playNext();
			break;
		}
		default:
			break;
		}

	}

}
