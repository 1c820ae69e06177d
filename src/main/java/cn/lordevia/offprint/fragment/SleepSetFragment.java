/*
 * Sets the sleep timer through radio buttons that stop playback after 1, 2, 3, 5 or 10 chapters,
 * after 10, 20, 30, 60 or 90 minutes, or never. createContentView copies the current modes from
 * GlobalState and checks the matching buttons. A click stores the choice in local fields, and
 * applySleepMode writes it back to GlobalState and cancels or restarts the SleepTimer before the
 * page pops itself. Applying a new value in one mode sets the other mode to -1.
 */
package cn.lordevia.offprint.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.control.SleepTimer;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.ui.common.FragmentUtils;

public class SleepSetFragment extends BaseTitleFragment implements View.OnClickListener{

	private View rootView;
	private FragmentActivity activity;

	/**
	 * Local copies of GlobalState.SLEEP_TIME_MODE and SLEEP_CHP_MODE; -1 means off, and other
	 * values are minutes or chapters.
	 */
	private int sleepTimeMode;
	private int sleepChpMode;


	/**
	 * selectedType starts at 0, which matches none of these three, so a click that sets no type
	 * changes nothing but the event count.
	 */
	private int modeNone = -1;
	private int modeChapter = 1;
	private int modeTime = 2;
	private int selectedType;

	@Override
	protected View createContentView() {
		View v = getInflater().inflate(R.layout.menu_sleepset_fragment, null);
		activity = getActivity();
		rootView = v;
		sleepTimeMode  =  GlobalState.SLEEP_TIME_MODE;
	    sleepChpMode  =  GlobalState.SLEEP_CHP_MODE;
		
		setupRadioButtons();
		return v;
	}
	
	@Override
	protected String getTitle() {
		return PackageUtils.getResString(R.string.menu_sleep_title);
	}


	/**
	 * A value that matches no button, such as -1, leaves every button in that group unchecked.
	 */
	private void setupRadioButtons() {
		switch (sleepChpMode) {
		case 1:
			((RadioButton)rootView.findViewById(R.id.menu_sets_1)).setChecked(true);
			break;
		case 2:
			((RadioButton)rootView.findViewById(R.id.menu_sets_2)).setChecked(true);
			break;
		case 3:
			((RadioButton)rootView.findViewById(R.id.menu_sets_3)).setChecked(true);
			break;
		case 5:
			((RadioButton)rootView.findViewById(R.id.menu_sets_5)).setChecked(true);
			break;
		case 10:
			((RadioButton)rootView.findViewById(R.id.menu_sets_10)).setChecked(true);
			break;

		}
		
		switch (sleepTimeMode) {
		case 10:
			((RadioButton)rootView.findViewById(R.id.menu_sleep_10min)).setChecked(true);
			break;
		case 20:
			((RadioButton)rootView.findViewById(R.id.menu_sleep_20min)).setChecked(true);
			break;
		case 30:
			((RadioButton)rootView.findViewById(R.id.menu_sleep_30min)).setChecked(true);
			break;
		case 60:
			((RadioButton)rootView.findViewById(R.id.menu_sleep_60min)).setChecked(true);
			break;
		case 90:
			((RadioButton)rootView.findViewById(R.id.menu_sleep_90min)).setChecked(true);
			break;
		}
		
		((RadioButton)rootView.findViewById(R.id.menu_sleep_none)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sets_1)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sets_2)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sets_3)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sets_5)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sets_10)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sleep_10min)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sleep_20min)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sleep_30min)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sleep_60min)).setOnClickListener(this);
		((RadioButton)rootView.findViewById(R.id.menu_sleep_90min)).setOnClickListener(this);

	}

	/**
	 * Each button sets its group type and value. For example, tapping 30 minutes sets selectedType
	 * to modeTime and sleepTimeMode to 30, applySleepMode applies it, and the page closes.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu_sleep_none:
			selectedType = modeNone;
			// Only the local time value is reset here; applySleepMode clears both global modes for
			// this choice.
			sleepTimeMode = -1;
			break;
		case R.id.menu_sets_1:
			selectedType = modeChapter;
			sleepChpMode = 1;
			break;
		case R.id.menu_sets_2:
			selectedType = modeChapter;
			sleepChpMode = 2;
			break;
		case R.id.menu_sets_3:
			selectedType = modeChapter;
			sleepChpMode = 3;
			break;
		case R.id.menu_sets_5:
			selectedType = modeChapter;
			sleepChpMode = 5;
			break;
		case R.id.menu_sets_10:
			selectedType = modeChapter;
			sleepChpMode = 10;
			break;
		case R.id.menu_sleep_10min:
			selectedType = modeTime;
			sleepTimeMode = 10;
			break;
		case R.id.menu_sleep_20min:
			selectedType = modeTime;
			sleepTimeMode = 20;
			break;
		case R.id.menu_sleep_30min:
			selectedType = modeTime;
			sleepTimeMode = 30;
			break;
		case R.id.menu_sleep_60min:
			selectedType = modeTime;
			sleepTimeMode = 60;
			break;
		case R.id.menu_sleep_90min:
			selectedType = modeTime;
			sleepTimeMode = 90;
			break;
	}
		applySleepMode();
		FragmentUtils.popBackStack();
	}
	
	/**
	 * Applies a time or chapter choice only when it differs from the active one, so re-picking the
	 * current value leaves the timer running. The none choice always cancels, and the event
	 * counter is incremented on every call.
	 */
	private void applySleepMode(){
		if (selectedType == modeTime) {
			if (GlobalState.SLEEP_TIME_MODE != sleepTimeMode) {	//如果不相同，更改数据
				GlobalState.SLEEP_TIME_MODE = sleepTimeMode;
				GlobalState.SLEEP_CHP_MODE = -1;
				// The old countdown is cancelled before the new one starts; switching from 30 to
				// 60 minutes restarts the countdown at 60.
				SleepTimer.getInstance(activity).cancelSleep();
				SleepTimer.getInstance(activity).startSleep(GlobalState.SLEEP_TIME_MODE);	//新定时器开始计时
			} 

		}else if(selectedType == modeChapter) {
			if (GlobalState.SLEEP_CHP_MODE != sleepChpMode) {
				GlobalState.SLEEP_CHP_MODE = sleepChpMode;
				if (GlobalState.SLEEP_CHP_MODE != -1) {
					// The time countdown is cancelled and the chapter counter restarts at 0, so
					// only the chapter limit remains; the toast names the chapter count.
					GlobalState.SLEEP_TIME_MODE = -1;
					GlobalState.SLEEP_TIME_LEFT = -1;
					SleepTimer.getInstance(activity).cancelSleep();
					GlobalState.SLEEP_CHP_LEFT = 0;
					CommonUtils.showShortToast(PackageUtils.getResString(R.string.app_name) + "将在"+ GlobalState.SLEEP_CHP_MODE + "集后退出");
				}
			}

		}else if(selectedType == modeNone){
			GlobalState.SLEEP_TIME_MODE = -1;
			GlobalState.SLEEP_CHP_MODE = -1;
			SleepTimer.getInstance(activity).cancelSleep();
		}
		PrefUtil.countEvent("SleepModeCount");
	}


	@Override
	protected void onLeftButtonReady() {
		leftButton.setImageResource(R.drawable.page_back_selector);
		leftButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLeftButtonClick() {
		FragmentUtils.popBackStack();
	}
	
	@Override
	protected void onRightButtonReady() {
		rightButton.setImageResource(R.drawable.page_search_selector);
		rightButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens the search page in the main child container.
	 */
	@Override 
	protected void onRightButtonClick() {
		FragmentUtils.replaceFragment(R.id.app_child_layout, new SearchFragment());
	}
}
