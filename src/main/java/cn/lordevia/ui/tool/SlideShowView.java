package cn.lordevia.ui.tool;

import android.content.Context;
import android.util.AttributeSet;

import cn.lordevia.offprint.entity.FocusImgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * An auto-scrolling image pager fed with plain image urls.
 */
public class SlideShowView extends KwAutoScrollViewPager {

    public SlideShowView(Context context) {
        super(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrls(String[] urls) {
        List<FocusImgBean> beans = new ArrayList<FocusImgBean>();
        for (String url : urls) {
            beans.add(new FocusImgBean(url));
        }
        setDataList(beans, null);
    }
}
