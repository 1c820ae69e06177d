package cn.lordevia.ui.tool.pagerindicator;

/**
 * Gives the icon of each tab of a pager.
 */
public interface TabIconProvider {
    int getIconResId(int index);
}
