/*
 * Click handler for the failed layer's reload button; it calls retry, which clears the loading
 * flag and requests again.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;

class ReloadClickListener
        implements View.OnClickListener {
    final LoadableFragment fragment;

    ReloadClickListener(LoadableFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.retry();
    }
}
