/*
 * Shows, hides and removes a small badge on a view, keeping one BadgeView per view id in a static
 * SparseArray. Repeated calls on the same view reuse the same badge. showBadge creates and
 * registers a badge on first use. removeBadge hides the badge and drops it from the map, so the
 * next showBadge builds a fresh one.
 */
package cn.lordevia.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;

import cn.lordevia.ui.tool.BadgeView;

public class BadgeUtils {
    /**
     * Keyed by View.getId(), so two views with the same id, including views without an id
     * (View.NO_ID), share one badge.
     */
    private static SparseArray badgeViews = new SparseArray();

    public static void hideBadge(Context ctx, View contentView) {
        int viewId = contentView.getId();
        BadgeView badgeView = (BadgeView) badgeViews.get(viewId);
        if (badgeView != null) {
            badgeView.hide();
        }
    }

    public static void removeBadge(Context ctx, View contentView) {
        int viewId = contentView.getId();
        hideBadge(ctx, contentView);
        badgeViews.delete(viewId);
    }

    public static void showBadge(Context ctx, View contentView, String badgeCount) {
        // Defaults to position 2, white text and a red background.
        showBadge(ctx, contentView, badgeCount, 2, Color.WHITE,
                Color.RED);
    }

    public static void showBadge(Context ctx, View contentView,
                              String badgeCount, int position, int textColor, int badgeColor) {
        // A null view is ignored without creating or showing anything.
        if (contentView != null) {
            int viewId = contentView.getId();
            BadgeView badgeView = (BadgeView) badgeViews.get(viewId);
            if (badgeView == null) {
                badgeView = new BadgeView(ctx, contentView);
                badgeViews.append(viewId, badgeView);
            }

            badgeView.setText(badgeCount);
            // 设置标记字体颜色
            badgeView.setTextColor(textColor);
            // 设置标记背景颜色
            badgeView.setBadgeBackgroundColor(badgeColor);
            // The text size is always 12, whatever the caller passed.
            badgeView.setTextSize(12);
            badgeView.show();
        }
    }
}
