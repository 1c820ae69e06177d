/*
 * Shows a volume panel whose seek bar drives the music stream volume and, one step past the
 * stream's top level, switches to a boost mode that restyles the bar and raises the equalizer
 * bands to their maximum. The bar's range is the stream max plus one, so its last position exists
 * only for boost. Each progress change or show restarts an auto-hide timer whose callback hides
 * the panel, and any touch on the panel hides it at once. The activity, audio manager, seek bar
 * and saved band levels are static, so a later instance overwrites what an earlier one set.
 */
package cn.lordevia.offprint.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.AutoHideTimer;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.tool.KwSeekBar;
import cn.lordevia.ui.tool.SelectableStateDrawable;

/**
 * 音量控制
 */

public class VolumeController implements View.OnClickListener, OnSeekBarChangeListener
{
	private static final String TAG = "VolumeController";
	
	private static FragmentActivity activity;
	private static AudioManager audioManager;
	private View dialogView;
	private static KwSeekBar seekBar;
	private TextView indicateText;
	/**
	 * True while the bar sits at maxVolume; setPlusMode keeps the thumb, progress drawable, panel
	 * background and equalizer in step with it.
	 */
	private boolean plusMode = false;
	private SelectableStateDrawable volumeThumb = null;
	/**
	 * Seek bar max, the stream max plus one, e.g. 16 when the stream max is 15, leaving position
	 * 16 for boost.
	 */
	private int maxVolume;
	private Drawable normalProgressDrawable;
	private Drawable plusProgressDrawable;
	private View volumeLayout = null;
	private Equalizer equalizer;
	private AutoHideTimer autoHideTimer;

	public AudioManager getAudioManager() {
		return audioManager;
	}


	/* 预存drawable，避免频繁创建 */
	private SparseArray drawableCache = new SparseArray<>();
	/**
	 * Band levels read from the first equalizer built in the process and restored when boost is
	 * switched off; sized for six bands.
	 */
	public static short[] bandLevel = new short[6];
	/**
	 * Cleared after the first read, so bandLevel keeps the levels seen then and later equalizer
	 * builds leave it alone.
	 */
	private static boolean bandLevelPending = true;

	/**
	 * Requires MainActivity.Instance to be set and its layout to contain the volume dialog;
	 * otherwise the lookups below throw on a null reference.
	 */
	public VolumeController()
	{
		activity = MainActivity.Instance;
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

		volumeLayout = getDialogView().findViewById(R.id.volume_lr);

		//点击屏幕 失去焦点
		View maindialog = getDialogView();
		if (maindialog != null)
		{
            // Any touch on the dialog root hides the panel and consumes the event.
            maindialog.setOnTouchListener(new VolumeTouchListener(this));
		}

		indicateText = (TextView) getDialogView().findViewById(R.id.vol_indicate_tv);
		seekBar = (KwSeekBar) getDialogView().findViewById(R.id.volume_seekbar);


		// 音量设置
		seekBar.setOnSeekBarChangeListener(this);

		// The extra step is the boost position above the top stream level.
		int maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 1;
		setMaxVolume(maxSystemVolume);

		normalProgressDrawable = seekBar.getProgressDrawable();
		// Boost styling is taken from a second seek bar in the layout rather than built in code.
		plusProgressDrawable = ((KwSeekBar)getDialogView().findViewById(R.id.fake_volume_seekbar)).getProgressDrawable();
		// setThumb recalculates the offset from the new drawable's width, so the layout's value is
		// saved here and put back after.
		int thumbOffset = seekBar.getThumbOffset();
		volumeThumb = new SelectableStateDrawable();
		// setPlusMode selects state_volumn_plus for boost and state 0 for the normal thumb.
		volumeThumb.addState(new int[]{R.attr.state_volumn_plus}, getCachedDrawable(R.drawable.playing_slider_btn_volume2));
		volumeThumb.addState(new int[]{0}, getCachedDrawable(R.drawable.playing_slider_btn_volume1));
		seekBar.setThumb(volumeThumb);
		seekBar.setThumbOffset(thumbOffset);
	}

	/**
	 * 设置最大音量
	 */
	private void setMaxVolume(int maxVolume)
	{
		this.maxVolume = maxVolume;
		// Detaching the listener keeps setMax, which may clamp the progress, from running
		// onProgressChanged and toggling boost or restarting the hide timer.
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setMax(maxVolume);
		seekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * 设置当前音量
	 */
	public final void setCurrentVolume(int vol) {
		Logger.log("vol", "setCurVol:" + vol);
		// Re-read on each call; if it differs from the cached max the bar is rescaled and the old
		// position counts as 0.
		int currentMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 1;
		int oldProgress = seekBar.getProgress();
		int newProgress = oldProgress;
		if (currentMaxVolume != maxVolume)
		{
			setMaxVolume(currentMaxVolume);
			newProgress = 0;
		}
		
		// Example with maxVolume 16: bar at 15 or 16 and vol 15 gives progress 16, entering boost
		// through onProgressChanged; vol 15 from a lower bar gives 15. After a rescale newProgress
		// is 0, so the jump is skipped whenever maxVolume is above 1.
		if (newProgress >= (maxVolume - 1) && vol == (maxVolume - 1))
		{
			// 现在不在增音模式，但是音量已调到最高，向用户提示
			seekBar.setProgress(maxVolume);
		} else
		{
			seekBar.setProgress(vol);
		}
		// show also restarts the auto-hide countdown.
		show();
	}

	// 音量设置
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only user drags below the boost position change the stream; setProgress calls from
		// setCurrentVolume leave it alone.
		if (progress < maxVolume && fromUser)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

		// Example maxVolume 16, progress 16 turns boost on; once boost is on, the same progress
		// falls to the percentage branch and shows 100%.
		if (progress >= maxVolume && !plusMode)
		{
            setPlusMode(true);
			indicateText.setText("增音模式启动");
		} else if (maxVolume != 0)
		{
			// Integer percentage of the bar, e.g. progress 8 of 16 gives 50%.
			indicateText.setText(String.format("%d%%", progress * 100 / maxVolume));
		} else
		{
			indicateText.setText(String.format("%d", progress));
		}

		// Leaving boost runs after the text is set, so the percentage shown is for the new
		// position.
		if (progress < maxVolume && plusMode) {
			setPlusMode(false);
		}

		scheduleAutoHide();
	}

	/**
	 * Re-runs the boost styling and equalizer when boost is on; when it is off nothing happens, so
	 * normal styling is not reapplied.
	 */
	public void restorePlusMode()
	{
		if (plusMode) {
			setPlusMode(true);
		}
	}

	/**
	 * Sets the flag, switches thumb state, progress drawable and panel background together, then
	 * rebuilds the equalizer for the player PlayerController returns now.
	 */
	private void setPlusMode(boolean mode)
	{
		plusMode = mode;
		if (mode)
		{
			volumeThumb.setSelectedState(R.attr.state_volumn_plus);
			seekBar.setProgressDrawable(plusProgressDrawable);
			volumeLayout.setBackgroundResource(R.drawable.bg_volumn_panel_plus);
		} else
		{
			volumeThumb.setSelectedState(0);
			seekBar.setProgressDrawable(normalProgressDrawable);
			volumeLayout.setBackgroundResource(R.drawable.bg_volumn_panel_normal);
		}

		//Equalizer
		applyEqualizer(mode, PlayerController.getInstance().getMediaPlayer());
	}

	private void setDrawableState(Drawable drawable, int state)
	{
		// Only SelectableStateDrawable instances are changed; null or any other drawable is left
		// as is.
		if (drawable != null && drawable instanceof SelectableStateDrawable)
			drawable.setState(new int[]{state});
	}

	private Drawable getCachedDrawable(int id)
	{
		// Keyed by resource id; a miss loads through Resources.getDrawable, so repeated calls
		// return the same Drawable instance.
		if (drawableCache.get(id) == null)
			drawableCache.put(id, activity.getResources().getDrawable(id));
		return (Drawable) drawableCache.get(id);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Keeps the panel up for the whole drag; onStopTrackingTouch starts the countdown again.
		cancelAutoHide();
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar)
	{
		scheduleAutoHide();
		// 在seekbar上停止拖动...
		if (seekBar.getProgress() >= maxVolume && plusMode)
		{
			setDrawableState(seekBar.getSeekBarThumb(), R.attr.state_volumn_plus);
		}
	}

	@Override
	public final void onClick(View v)
	{
		// Only a click on main_layout hides the panel; other ids are ignored.
		switch (v.getId())
		{
		case R.id.main_layout:
			hide();
			break;

		default:
			break;
		}

	}

	private View getDialogView()
	{
		// Looked up in the activity on first use and cached; if the layout has no such view it
		// stays null and is searched again next call.
		if (dialogView == null)
		{
			dialogView = activity.findViewById(R.id.volume_controller_dialog);
		}
		return dialogView;
	}
	

	private void cancelAutoHide()
	{
		if (autoHideTimer != null)
		{
			autoHideTimer.cancel();
		}
	}
	
	private void scheduleAutoHide()
	{
		// One timer is reused: a pending run is cancelled, or the timer is created on first use,
		// then it is scheduled again with VolumeHideCallback hiding the panel.
		if (autoHideTimer != null)
		{
			autoHideTimer.cancel();
		} else
		{
			autoHideTimer = new AutoHideTimer(new VolumeHideCallback(this));
		}
		autoHideTimer.schedule(3000, 1);
	}

	public int getCurrentProgress() {
		// Returns 0 before any controller has set the static seek bar.
		return seekBar != null ? seekBar.getProgress() : 0;
	}
	
	public void show()
	{
		getDialogView().setVisibility(View.VISIBLE);
		scheduleAutoHide();
	}
	
	final void hide()
	{
		// INVISIBLE keeps the panel's layout space; any pending auto-hide is stopped too.
		getDialogView().setVisibility(View.INVISIBLE);
		cancelAutoHide();
	}

	/**
	 * 重新设置增音模式
	 */
	public void reapplyPlusEqualizer()
	{
		// Only the equalizer is rebuilt, against whatever MediaPlayer the PlayerController returns
		// now; visuals are untouched.
		if (plusMode) { 
			applyEqualizer(true, PlayerController.getInstance().getMediaPlayer());
		}
	}
	
	/**
	 * 设置均衡器
	 */
	private void applyEqualizer(boolean plus, MediaPlayer mPlayer)
	{
		// Each call builds a new Equalizer on the player's current audio session, releasing the
		// last one. Without a player, nothing changes.
		if (mPlayer != null)
		{
			try
			{
				if (equalizer != null)
					equalizer.release();
				// Priority 0; the audio session id ties the effect to this player's output.
				equalizer = new Equalizer(0, mPlayer.getAudioSessionId());
				equalizer.setEnabled(true);
				// get eq tone count
				short bandCount = equalizer.getNumberOfBands();
				// get eq level range
				short maxEQLevel = equalizer.getBandLevelRange()[1];
				
				if (bandLevelPending)
				{
					bandLevelPending = false;
					for (short i = 0; i < bandCount; i++)
					{
						try
						{
							bandLevel[i] = equalizer.getBandLevel(i);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				
				// Boost sets every band except band 0 to the top level, e.g. with five bands,
				// bands 1 to 4 go to max and band 0 keeps its level; normal mode writes back the
				// saved levels.
				for (short i = 0; i < bandCount; i++)
				{
					if (plus)
					{
                        if (i != 0) { //保留0带宽
							equalizer.setBandLevel(i, maxEQLevel);
						}
					} else
					{
						equalizer.setBandLevel(i, bandLevel[i]);
					}
				}
			} catch(IllegalStateException e) {
				// Equalizer construction and band calls can throw; each failure is only logged, so
				// the volume panel carries on without the effect.
				Logger.log(TAG, e == null ? "IllegalStateException" : e.getMessage());
			} catch (IllegalArgumentException e) {
				Logger.log(TAG, e == null ? "IllegalArgumentException" : e.getMessage());
			} catch (UnsupportedOperationException e) {
				Logger.log(TAG, e == null ? "UnsupportedOperationException" : e.getMessage());
			} catch (RuntimeException e) {
				Logger.log(TAG, e == null ? "RuntimeException" : e.getMessage());
			} catch (Throwable e) {
				Logger.log(TAG, e == null ? "Throwable" : e.getMessage());
			}
		}
		
	}
	
}
