package cn.lordevia.offprint.adapter;

import android.view.View;

public abstract interface OnItemClickListener
{

    /**
     * Receives the clicked view and the int the caller passes as pos.
     */
    public abstract void onItemClick(View view, int pos);
}
