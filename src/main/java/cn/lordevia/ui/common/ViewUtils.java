/*
 * View helpers. One finds a TextView by id under a root, sets its text and returns it. Another
 * redraws a single visible list row in place by handing its current child view back to the
 * adapter's getView.
 */
package cn.lordevia.ui.common;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.view.MainActivity;

public class ViewUtils {

    /**
     * 设置一个view的文本内容
     *
     * @param root
     * @param id
     * @param text
     */
    public static TextView setTextViewText(View root, int id, String text) {
        if (root != null) {
            View view = root.findViewById(id);
            if (view != null) {
                // The view with this id must be a TextView, or the cast throws.
                TextView textView = (TextView) view;
                textView.setText(text);
                return textView;
            }
        }
        // null is returned when root is null or no view has this id.
        return null;
    }

    /**
     * 刷新adapter中某一项的内容。注意：传入的position请不要加上Header个数，因为会自动加上。
     * @param listView
     * @param adapter
     * @param position
     */
    public static void refreshListItem(ListView listView, BaseAdapter adapter, int position) {
        if (listView != null && adapter != null) {
            //获取当前显示的第一项
            int fistVisiblePos = listView.getFirstVisiblePosition();
            //获取最后一个显示的项
            int lastVisiblePos = listView.getLastVisiblePosition();

            // ListView positions count header views, so the offset is added. For example, with 2
            // headers, position 3 becomes 5; if the first visible position is 4, the child index
            // is 1.
            int currentItem = position + listView.getHeaderViewsCount();
            //判断是否在可见范围内
            if (currentItem >= fistVisiblePos &&
                    currentItem <= lastVisiblePos) {
                //计算在可见子视图中的下标
                int childIndex = currentItem - fistVisiblePos;
                try {
                    View view = listView.getChildAt(childIndex);
                    if (view != null) {
                        // The existing child is passed as the convertView and the return value is
                        // ignored, so the adapter must rebind that same view in place.
                        adapter.getView(position, view, listView);
                    }
                } catch (Exception ex) {
                    Logger.e("initUI", "更新进度失败");
                }
                // Runs only when the row was visible.
                MainActivity.Instance.positionGlobalButton();
            }
        }
    }
}
