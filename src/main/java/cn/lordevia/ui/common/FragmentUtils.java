/*
 * Swaps fragments in a MainActivity container through the support FragmentManager. Both replace
 * methods go through doReplaceFragment, which differs only in whether the transaction joins the
 * back stack. popBackStack removes the top back-stack entry. Both doReplaceFragment and
 * popBackStack call positionGlobalButton.
 */
package cn.lordevia.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.lordevia.offprint.view.MainActivity;

public class FragmentUtils {
    /**
     * 替换一个Fragment,不会添加到回退栈
     */
    public static final void replaceFragmentNoBackStack(int containerResId, Fragment newFragment) {
        doReplaceFragment(containerResId, newFragment, false);
    }

    /**
     * 替换一个Fragment
     */
    public static final void replaceFragment(int containerResId, Fragment newFragment) {
        doReplaceFragment(containerResId, newFragment, true);
    }

    private static final void doReplaceFragment(int containerResId, Fragment newFragment, boolean addBackStack) {
        // Called before the transaction is even built; the commit below runs asynchronously,
        // later.
        MainActivity.Instance.positionGlobalButton();
        FragmentManager fm = MainActivity.Instance.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerResId, newFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (addBackStack) {
            // A null name is used, so entries are told apart only by their ids.
            ft.addToBackStack(null);
        }
        // Does not throw after the activity has saved its state, but such a change may be lost if
        // the state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 当前窗口Fragment退栈
     */
    public static final void popBackStack() {
        FragmentManager fm = MainActivity.Instance.getSupportFragmentManager();
        // With an empty back stack nothing is popped, but the global button is still repositioned.
        if (fm.getBackStackEntryCount() > 0) {
            // Pops by the top entry's id with POP_BACK_STACK_INCLUSIVE, so exactly that top entry
            // is removed.
            fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        MainActivity.Instance.positionGlobalButton();
    }
}
