/*
 * Click handler for the confirm button of the clear-cache dialog: it clears the PlaylistManager
 * cache and shows the returned string as a long toast.
 */
package cn.lordevia.ui.common;

import android.view.View;

import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.util.CommonUtils;

class ClearCacheListener implements View.OnClickListener {
    final SettingsPopupWindow popup;
    ClearCacheListener(SettingsPopupWindow settingsPopupWindow) {
        popup = settingsPopupWindow;
    }

    @Override
    public void onClick(View view) {
        // Whatever clearCache returns is shown directly as the toast text.
        CommonUtils.showLongToast(PlaylistManager.getInstance().clearCache());
    }
}
