/*
 * Forwards visibility-hint changes to an overridable hook and lazily creates one LayoutInflater
 * from MainActivity.Instance for subclasses to inflate their layouts.
 */
package cn.lordevia.offprint.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import cn.lordevia.offprint.view.MainActivity;

/** Fragment基类。 */
public class BaseFragment extends Fragment {

	protected Bundle extras = new Bundle();

	public String pageTitle = "";
	public String pageSubtitle = "";


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		onVisibilityChanged(isVisibleToUser);
	}

	protected void onVisibilityChanged(boolean isVisible) {
		;// Do Nothing.
	}

	private LayoutInflater inflater = null;

    /**
     * Built on first call and reused afterwards, so MainActivity.Instance must already be set when
     * a subclass first inflates.
     */
    protected LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(MainActivity.Instance);
        }
        return inflater;
    }
}
