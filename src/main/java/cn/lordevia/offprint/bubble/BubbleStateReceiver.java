package cn.lordevia.offprint.bubble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.kuwo.dpcq.R;

/**
 * Sets the bubble's icon from the play state that BubbleService broadcasts when it adds the bubble.
 */
class BubbleStateReceiver extends BroadcastReceiver {
	final BubbleLayout bubbleLayout;

	BubbleStateReceiver(BubbleLayout bubbleLayout) {
		this.bubbleLayout = bubbleLayout;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("cn.kuwo.tingshugb.bubble.playing".equals(intent.getAction())) {
			bubbleLayout.iconView.setImageResource(R.drawable.bubble_pause_selector);
		} else {
			bubbleLayout.iconView.setImageResource(R.drawable.bubble_start_selector);
		}
	}
}
