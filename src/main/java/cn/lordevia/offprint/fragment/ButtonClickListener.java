/*
 * Routes clicks on the title header's left and right buttons, by view id, to its owner's
 * onLeftButtonClick or onRightButtonClick. Clicks on any other id are ignored.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;

import cn.kuwo.dpcq.R;

class ButtonClickListener implements View.OnClickListener {

    final BaseTitleFragment owner;

    ButtonClickListener(BaseTitleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_btn:
                owner.onLeftButtonClick();
                break;
            case R.id.iv_right_btn:
                owner.onRightButtonClick();
                break;
        }
    }
}
