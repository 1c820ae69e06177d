// Stand-in for the obfuscated name of the support library's RecyclerView.ViewHolder (hands on to the real one).
package android.support.v7.widget;

import android.view.View;

public abstract class cv extends RecyclerView.ViewHolder {

    /** itemView */
    public final View a;

    public cv(View itemView) {
        super(itemView);
        a = itemView;
    }

    /** getLayoutPosition */
    public final int e() {
        return getLayoutPosition();
    }
}
