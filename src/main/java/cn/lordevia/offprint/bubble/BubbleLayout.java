/*
 * Floating bubble view hosted in an overlay window. It takes every touch from its children and
 * moves its own window while a finger drags. On release it snaps to the left or right screen edge,
 * saves the position and treats a release with little vertical movement as a tap on the icon. The
 * owning service must call setWindowManager and setParams before touches arrive, because dragging
 * writes straight into those params.
 */
package cn.lordevia.offprint.bubble;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.service.KwService;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.PackageUtils;

public class BubbleLayout extends RelativeLayout implements View.OnClickListener{

	private static final String TAG = "BubbleLayout";
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	// 当前层距离屏幕的横向距离
	private float rawX;
	// 当前层距离屏幕的纵向距离,要减去状态栏
	private float posY;
	// 按下时触点在本层内的横向偏移
	private float touchOffsetX;
	// 按下时触点在本层内的纵向偏移
	private float touchOffsetY;
	// 按下时的纵向位置,用于判断是否为点击
	private float downY;
	// 状态栏高度
	private int statusBarOffset = (int) (25 * getResources().getDisplayMetrics().density);
	// 屏幕宽度
	private int screenWidth = getResources().getDisplayMetrics().widthPixels;
	// 屏幕高度(不包括虚拟键)
	private int screenHeight = getResources().getDisplayMetrics().heightPixels;


	ImageView iconView;
	private DefaultPlaybackListener playerListener;


	public BubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The observer holds this view and sets iconView's image on each state change; it stays
		// registered until onDetachedFromWindow.
		playerListener = new PlayStateObserver(this);
		EventBus.getInstance().register(EventType.OBSERVER_PLAYER, playerListener);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.kuwo.tingshugb.bubble.playing");
		filter.addAction("cn.kuwo.tingshugb.bubble.stop");
		// Receives the playing and stop actions that BubbleService broadcasts once the bubble
		// window is added.
		context.registerReceiver(new BubbleStateReceiver(this), filter);
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Off the window for good (BubbleService.onDestroy): the observer no longer holds this view.
		EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, playerListener);
	}

	public final void setParams(WindowManager.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}



	public final void setWindowManager(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	
	


	@Override
	public final void onClick(View v) {
		Log.d(TAG, "onClick()");
		// The toggle is not done here; it is handed to BubbleService as a com.play.controller
		// start command after KwService.ensureStarted runs.
		KwService.ensureStarted();
		Intent intent = new Intent(getContext(), BubbleService.class);
		intent.setAction("com.play.controller");
		getContext().startService(intent);
	}
	
	@Override
	protected final void onFinishInflate() {
		Log.d(TAG, "onFinishInflate()");
		super.onFinishInflate();
		iconView = (ImageView) findViewById(R.id.icon);
		// The content description is the app name followed by the play/pause text, for
		// accessibility services.
		StringBuffer cd = new StringBuffer(PackageUtils.getResString((R.string.app_name)));
		cd.append("播放暂停");
		iconView.setContentDescription(cd.toString());
		iconView.setOnClickListener(this);
	}
	
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepting everything means the icon never receives events itself; its click fires
		// only through performClick in onTouchEvent.
		return true;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// rawX and posY are refreshed on every event and read by updateLayoutPosition. Example:
		// raw (300, 650) with a 50 px status offset and down offsets (40, 30) places the window at
		// (260, 570).
		rawX = event.getRawX();
		// 减去状态栏的高度,否则高度不准
		posY = event.getRawY() - statusBarOffset;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			downY = posY;
			break;
		case MotionEvent.ACTION_MOVE:
			updateLayoutPosition();
			break;
			
		case MotionEvent.ACTION_UP:
			// The snapped rawX still has touchOffsetX subtracted, because the offsets are cleared
			// only after this update.
			snapToEdge((int) rawX, (int) posY);
			updateLayoutPosition();
			//保存到本地坐标
			CacheStore.putInt("sp_bubble_y", layoutParams.y);
			CacheStore.putInt("sp_bubble_x", layoutParams.x);
			
			touchOffsetY = 0;
			touchOffsetX = 0;
			// A tap is a release within 5 px vertically of the down position; horizontal movement
			// is not checked.
			if(posY - downY < 5f && posY -downY > -5f){//点击事件
				iconView.performClick();
			}
			break;
		}
		return true;
	}
	
	private void updateLayoutPosition() {
		layoutParams.x = (int) (rawX - touchOffsetX);
		layoutParams.y = (int) (posY - touchOffsetY);
		// Runs on every move event, so each move sends one window update.
		windowManager.updateViewLayout(this, layoutParams);
	}


	// 超过屏幕一半时贴到右边,否则贴到左边
	public final void snapToEdge(int x, int y) {
		// The pair (-1, -1) centers the bubble vertically at the left edge. Otherwise x is
		// compared with half the free width: with screenWidth 1080 and a 120 px icon the threshold
		// is 480, so x 600 snaps right (posY left as is) and x 300 snaps left.
		if (x == -1 && y == -1) {
			posY = (screenHeight - iconView.getMeasuredHeight()) / 2;
			rawX = 0;
		} else if (x > (screenWidth - iconView.getMeasuredWidth()) / 2) {
			rawX = screenWidth;
		} else {
			posY = y;
			rawX = 0;
		}
	}
	
}
