/*
 * Turns a RecyclerView row into a banner-ad slot: it looks up the banner_ad container and fixes
 * the row's height.
 */
package cn.lordevia.offprint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.DensityUtil;

public class BannerAdHolder extends RecyclerView.ViewHolder {

    public final ViewGroup bannerContainer;
    private ViewGroup.LayoutParams layoutParams;

    public BannerAdHolder(final View itemView) {
        super(itemView);
        bannerContainer = (ViewGroup) itemView.findViewById(R.id.banner_ad);
        if (layoutParams == null) {
            layoutParams = itemView.getLayoutParams();
            // The height is whatever DensityUtil.dip2px returns for 50 with MainActivity.Instance,
            // so that activity must be set before any holder is built.
            layoutParams.height = DensityUtil.dip2px(MainActivity.Instance, 50.0F);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
