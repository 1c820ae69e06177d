/*
 * Shows a book's chapters, with ad rows mixed in. getView picks the kind of row, inflates or
 * reuses the view by its tag's class, and passes chapter rows to bindItem with a data index from
 * toDataPosition. bindItem colors and animates the chapter the player reports as current. It then
 * sets the load button from loadStatus: 0 offers a download through the shared itemClickListener,
 * 1 shows the download in progress, and 2 shows it done with a check mark.
 */
package cn.lordevia.offprint.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.ui.ads.AdManager;
import cn.lordevia.ui.ads.AdPosition;

public class PlayListAdapter extends BaseListAdapter {

    /**
     * Only stores the list view in the inherited field.
     */
    @Override
    public void attachListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterHolder chapterHolder = null;
        ViewGroup adContainer = null;
        int viewType = getItemViewType(position);
        View rootView = convertView;
        if (rootView == null || rootView.getTag() == null) {
            switch (viewType) {
                case TYPE_DATA:
                    rootView = getInflater().inflate(R.layout.book_detail_play_item, parent, false);
                    chapterHolder = new ChapterHolder(this);
                    chapterHolder.titleView = (TextView) rootView.findViewById(R.id.chapter_name);
                    chapterHolder.playingSign = (ImageView) rootView.findViewById(R.id.chapter_playing_sign);
                    chapterHolder.checkEndSign = (ImageView) rootView.findViewById(R.id.chapter_check_end);
                    chapterHolder.loadButton = (Button) rootView.findViewById(R.id.chapter_load_btn);
                    // The playing icon gets its animation drawable once, at inflation, so bindItem
                    // can cast getDrawable() to AnimationDrawable each time the row is reused.
                    chapterHolder.playingSign.setImageResource(R.drawable.anim_playing_play);
                    rootView.setTag(chapterHolder);
                    break;
                case TYPE_EXTRA:
                    rootView = getInflater().inflate(R.layout.ad_item_viewgroup, parent, false);
                    adContainer = (ViewGroup) rootView.findViewById(R.id.banner_ad);
                    rootView.setTag(adContainer);
                    break;
            }
        } else {
            Object tag = rootView.getTag();
            if (tag instanceof ChapterHolder) {
                chapterHolder = (ChapterHolder) tag;
            } else if (tag instanceof ViewGroup) {
                adContainer = (ViewGroup) tag;
            }
        }

        if (TYPE_EXTRA == viewType) {
            // Ad rows hand the tag's container to the provider under AdPosition.playList.
            AdManager.getDefault().getProvider().showBanner(AdPosition.playList, adContainer);
        } else if (viewType == TYPE_DATA) {
            // bindItem gets the data index, which also becomes the download button's tag.
            bindItem(chapterHolder, toDataPosition(position));
        }

        return rootView;
    }

    /**
     * Returns without touching the row when items is empty or the bean is null, so a recycled row
     * then keeps its old content.
     */
    private void bindItem(ChapterHolder holder, int position) {
        if (items == null || items.size() == 0)
            return;

        SongBean bean = (SongBean) getItem(position);
        if (bean == null)
            return;

        holder.titleView.setText(bean.name);
        // The normal title color is set first on every bind, because a recycled row may still have
        // the playing color.
        holder.titleView.setTextColor(App.getInstance().getResources().getColor(
                R.color.child_layout_list_name));

        if (holder.playingSign != null) {
            // highlight the chapter that is currently playing
            if (bean.rid == PlayerController.getInstance().getCurrentItemId()) {
                // start() has no effect on an AnimationDrawable that is already running, so
                // stopping it first restarts the animation on each bind.
                AnimationDrawable frameAnim = (AnimationDrawable) holder.playingSign.getDrawable();
                frameAnim.stop();
                frameAnim.start();
                holder.titleView.setTextColor(App.getInstance()
                        .getResources()
                        .getColor(R.color.child_layout_download_button_playing));
                holder.playingSign.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's space in the layout while the playing icon is
                // shown.
                holder.loadButton.setVisibility(View.INVISIBLE);
            } else {
                // Stops the animation, so a recycled row that once held the current chapter no
                // longer animates.
                AnimationDrawable frameAnim = (AnimationDrawable) holder.playingSign.getDrawable();
                frameAnim.stop();
                holder.playingSign.setVisibility(View.GONE);
                holder.loadButton.setVisibility(View.VISIBLE);
            }
        }

        // loadStatus decides the button. A value other than 0, 1 or 2 leaves the button as the
        // recycled row had it.
        switch (bean.loadStatus) {
            case 0:
                holder.loadButton.setBackgroundResource(R.drawable.download_button_selector);
                holder.loadButton.setPadding(0, 0, 0, 0);
                holder.loadButton.setText("下载");
                holder.checkEndSign.setVisibility(View.GONE);
                holder.loadButton.setTextColor(App.getInstance()
                        .getResources()
                        .getColor(R.color.child_layout_download_button_normal));
                // The tag carries the data index that bindItem received, not the list position,
                // alongside the shared itemClickListener.
                holder.loadButton.setTag(Integer.valueOf(position));
                holder.loadButton.setOnClickListener(itemClickListener);
                holder.loadButton.setContentDescription("下载" + bean.name);
                break;
            case 1:
                // #00000000 is fully transparent, so the button shows only its text while
                // downloading.
                holder.loadButton.setBackgroundColor(Color.parseColor("#00000000"));
                holder.loadButton.setPadding(0, 0, 0, 0);
                holder.loadButton.setText("下载中");
                holder.checkEndSign.setVisibility(View.GONE);
                holder.loadButton.setTextColor(App.getInstance()
                        .getResources()
                        .getColor(R.color.child_layout_download_button_playing));
                // Clears any listener left over from status 0, so this button no longer starts a
                // download for a chapter that is already downloading.
                holder.loadButton.setOnClickListener(null);
                break;
            case 2:
                holder.loadButton.setBackgroundColor(Color.parseColor("#00000000"));
                holder.loadButton.setPadding(0, 0, 0, 0);
                holder.loadButton.setText("已下载");
                // Status 2 is the only state that shows the check mark.
                holder.checkEndSign.setVisibility(View.VISIBLE);
                holder.loadButton.setTextColor(App.getInstance()
                        .getResources()
                        .getColor(R.color.child_layout_download_button_playing));
                holder.loadButton.setOnClickListener(null);
                break;
        }
    }

}
