package cn.lordevia.offprint.adapter;

import android.view.View;

public abstract interface OnViewClickListener
{

    /**
     * Receives the clicked view and an int passed by the caller.
     */
    public abstract void onViewClick(View view, int i);
}
