/*
 * Slide-to-unlock bar that draws a translucent rounded track and a handle bitmap at the finger's x
 * position, and turns touches into an unlock or a slide back. A press counts only inside a widened
 * hit area near the icon, and moves update dragX and redraw. A release within the rightmost two
 * handle widths sends MSG_LOCK_SUCESS to the main handler set by the activity. Any other release
 * either animates the handle back through SliderAnimRunnable or resets at once. A dragX of -1
 * means idle, and reset restores that value and shows the hint views again.
 */
package cn.lordevia.ui.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kuwo.dpcq.R;

/**
 * 滑动锁屏框
 */
public class SliderRelativeLayout extends RelativeLayout {
	private static final int EDGE_PADDING = 20;
	static final int SLIDE_STEP = 18;
	private static final float SCALE_FACTOR = 0.9f;
	private final int padding = 4;
	/** 图标 **/
	ImageView sliderIcon = null;
	private ImageView arrowIcon = null;
	private TextView unlockDescView = null;
	private View playerController = null;

	/** sliding animation **/
	int offset = 0, dragX = -1;
	Bitmap sliderBitmap = null;

	private Context context = null;

	/** main thread handler **/
	private Handler mainHandler = null;

	/** handler messages **/
	Runnable slideRunnable = new SliderAnimRunnable(this);
	Handler slideHandler = new SliderHandler(this);

	/**
	 * Must be called before a release can succeed, because handleRelease sends the unlock message
	 * through this handler.
	 */
	public void setMainHandler(Handler handle) {
		mainHandler = handle;
	}

	public SliderRelativeLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		this.context = context;
		init();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		this.setBackgroundColor(context.getResources().getColor(
				android.R.color.transparent));

		// If decoding runs out of memory the bitmap stays null, and then drawing, release handling
		// and the slide-back animation all do nothing.
		if (sliderBitmap == null) {
			try {
				sliderBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.lock_bright);
			} catch (OutOfMemoryError e) {
				sliderBitmap = null;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		sliderIcon = (ImageView) findViewById(R.id.slider_icon);
		arrowIcon = (ImageView) findViewById(R.id.getup_arrow);
		unlockDescView = (TextView) findViewById(R.id.slider_unlock_desc);
		playerController = findViewById(R.id.player_controller);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;

		int x = ((int) event.getX());

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			dragX = x;
			result = checkDragHit(event);
			break;

		case MotionEvent.ACTION_UP:
			handleRelease(event);
			break;

		case MotionEvent.ACTION_MOVE:
			// dragX is set on the press and put back to -1 by reset on a miss, so only presses
			// that hit are followed here.
			if (dragX > 0)
				dragX = x;
			invalidate();
			break;
		default:
			// Other actions, such as cancel, fall through to RelativeLayout's handling.
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawSlider(canvas);
	}

	private void drawSlider(Canvas canvas) {

		if (sliderBitmap != null) {
			int left = getPaddingLeft();
			int bottom = getPaddingBottom();
			int top = getPaddingTop();
			int right = getWidth();
			int h = getHeight();
			int y = top + padding;

			int x = dragX;
			// Clamps the handle. Anything left of the padding, the idle -1 included, draws at left
			// + 4. Past right minus two bitmap widths, it snaps to right minus one width minus 4.
			// For example, with width 480 and bitmap 60, x = 400 exceeds 360, so the handle draws
			// at 416.
			if (x < left) {
				x = left + padding;
			}
			if (x > right - sliderBitmap.getWidth() * 2)
				x = right - sliderBitmap.getWidth() - padding;
			// Track height is the inner height plus 4 px above and below. For example, height 100
			// with top and bottom padding of 10 gives 88.
			int height = h - bottom - top + padding + padding;
			Paint pt = new Paint();
			pt.setStyle(Paint.Style.FILL);
			pt.setColor(context.getResources().getColor(
					android.R.color.black));
			pt.setAntiAlias(true);
			// An alpha of 64 out of 255 makes the black track about a quarter opaque.
			pt.setAlpha(64);

			// Each end clips a full circle to its outer half to form a rounded cap, and
			// save/restore keeps that clip from affecting later drawing.
			canvas.save();
			canvas.clipRect(new RectF(left, top, left + height / 2, top
					+ height));
			canvas.drawCircle(left + height / 2, top + height / 2, height / 2,
					pt);
			canvas.restore();

			canvas.save();
			canvas.clipRect(new RectF(right - height / 2, top, right, top
					+ height));
			canvas.drawCircle(right - height / 2, top + height / 2, height / 2,
					pt);
			canvas.restore();

			// This rectangle fills the space between the two caps.
			canvas.drawRect(new RectF(left + height / 2, top, right - height
					/ 2, top + height), pt);

			canvas.drawBitmap(sliderBitmap, x < 0 ? left + padding : x, y, null);
		}
	}

	/*
	 * 检查点击区域是否有效
	 */
	private boolean checkDragHit(MotionEvent event) {
		Rect hitRect = new Rect();
		getHitRect(hitRect);
		Log.i("invalidateDragImg", "befor hitrect :" + hitRect + "|raw x:"
				+ event.getRawX() + "-raw y:" + event.getRawY());
		// Takes the view's bounds in its parent, widens them to 50 px right of the icon and 1000
		// px downward, then tests them against raw screen coordinates.
		hitRect.right = sliderIcon.getRight() + 50;
		hitRect.bottom = hitRect.bottom + 1000;
		boolean hit = hitRect.contains((int) event.getRawX(),
				(int) event.getRawY());
		Log.i("invalidateDragImg", "after hitrect :" + hitRect + "|raw x:"
				+ event.getRawX() + "-raw y:" + event.getRawY());
		// A hit hides the hint arrow and text. A miss resets, and the false result makes the view
		// receive no more events from that gesture.
		if (hit) {

			arrowIcon.setVisibility(View.INVISIBLE);
			unlockDescView.setVisibility(View.INVISIBLE);
		} else {
			reset();
		}
		invalidate();
		return hit;

	}

	/*
	 * 滑动错误释放时处理是位置
	 */
	private void handleRelease(MotionEvent event) {
		if (sliderBitmap != null) {
			int x = ((int) event.getX());
			int sliderSize = 250;

			if (sliderBitmap != null)
				sliderSize = sliderBitmap.getWidth() * 2;

			// Unlocks when released within the rightmost two bitmap widths. For example, with
			// width 480 and bitmap 60, any x above 360 succeeds.
			boolean success = x > getWidth() - sliderSize;

			if (success) {
				mainHandler.obtainMessage(LockScreenActivity.MSG_LOCK_SUCESS)
						.sendToTarget();
				// Cancels any pending slide-back so it cannot reset the view after unlocking.
				slideHandler.removeCallbacks(slideRunnable);
			} else {
				dragX = x;
				// A release right of the icon animates back from that point; a release over or
				// left of the icon resets at once.
				if (x - sliderIcon.getRight() >= 0)
					slideHandler.postDelayed(slideRunnable, 0);
				else
					reset();
			}
		}
	}

	/*
	 * 解锁错误重置锁屏界面
	 */
	public void reset() {
		// Used by a missed press, a short release and the end of the slide-back; it needs the
		// views found in onFinishInflate.
		dragX = -1;
		arrowIcon.setVisibility(View.VISIBLE);
		unlockDescView.setVisibility(View.VISIBLE);
		invalidate();
	}
}
