package cn.lordevia.offprint.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the start and end fields of the download-all dialog and refreshes its selected count.
 */
class RangeTextWatcher implements TextWatcher {
    final BookDownloadListFragment owner;

    RangeTextWatcher(BookDownloadListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Mode 0 only recounts the selection.
        owner.handleDialogAction(0);
    }
}
