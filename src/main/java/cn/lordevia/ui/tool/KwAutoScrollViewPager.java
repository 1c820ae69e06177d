package cn.lordevia.ui.tool;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lordevia.offprint.entity.FocusImgBean;
import cn.lordevia.ui.common.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of images that turns to the next page every few seconds while started, wrapping to the
 * first page after the last. A click on page i calls listener.onItemClick(i, view).
 */
public class KwAutoScrollViewPager extends ViewPager {
    private static final long INTERVAL_MS = 4000;
    private List<FocusImgBean> dataList = new ArrayList<FocusImgBean>();
    private ItemClickListener listener;
    private boolean running;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (running && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            if (running) {
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public KwAutoScrollViewPager(Context context) {
        super(context);
    }

    public KwAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataList(List<FocusImgBean> list, ItemClickListener listener) {
        this.dataList = list;
        this.listener = listener;
        setAdapter(new ImagePagerAdapter());
    }

    public void start() {
        stop();
        running = true;
        postDelayed(scrollTask, INTERVAL_MS);
    }

    public void startAutoScroll() {
        start();
    }

    public void stop() {
        running = false;
        removeCallbacks(scrollTask);
    }

    private class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setTag(position);
            image.setOnClickListener(this);
            ImageLoaderUtils.displayImage(dataList.get(position).getImageUrl(), image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick((Integer) view.getTag(), view);
            }
        }
    }
}
