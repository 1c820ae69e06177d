/*
 * Puts the activity's first screen into R.id.main_layout as soon as the loader is built. The
 * constructor stores the activity and calls init. init replaces whatever is in that container with
 * either ChannelHomeFragment or HomeFragment, chosen by an int read from BuildConfig.
 */
package cn.lordevia.offprint.control;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.fragment.ChannelHomeFragment;
import cn.lordevia.offprint.fragment.HomeFragment;

public class  MainFragmentLoader
{
  private FragmentActivity activity;

  public MainFragmentLoader(FragmentActivity activity, Bundle savedInstanceState)
  {
    this.activity = activity;
    init();
  }

  public final void init()
  {
    addHomeFragment();
  }

  private void addHomeFragment()
  {
    FragmentManager manager = this.activity.getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    // homeType may be absent from the build, so it is read reflectively
    int homeType = -1;
    try
	{
      // For a static field, getInt ignores its object argument. If the field is missing or can't
      // be read, the exception is printed and homeType stays -1.
      homeType = BuildConfig.class.getField("homeType").getInt(BuildConfig.class);
	}
    catch (NoSuchFieldException e)
	{
      e.printStackTrace();
	}
    catch (IllegalAccessException e)
	{
      e.printStackTrace();
	}
    // Only a positive value picks ChannelHomeFragment. Both 0 and the default -1 fall through to
    // HomeFragment.
    if (homeType > 0)
      transaction.replace(R.id.main_layout, new ChannelHomeFragment());
    else
      transaction.replace(R.id.main_layout, new HomeFragment());

    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    // commitAllowingStateLoss lets the replace go through even after the activity has saved its
    // state, where commit would throw. The change may then be lost on restore.
    transaction.commitAllowingStateLoss();
  }
}
