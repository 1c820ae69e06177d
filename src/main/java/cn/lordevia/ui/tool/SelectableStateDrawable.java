package cn.lordevia.ui.tool;

import android.graphics.drawable.StateListDrawable;

/**
 * A StateListDrawable that is switched by one state value (0 matches the catch-all entry).
 */
public class SelectableStateDrawable extends StateListDrawable {

    public void setSelectedState(int state) {
        setState(new int[]{state});
    }
}
