/*
 * Shows the chapters of one book in a list and ties them to the player. Construction binds the
 * views, registers a player listener and asks LocalDataManager for the chapters.
 * ChapterLoadCallback stores them and calls refreshData, and the message that sends makes
 * ChapterHandler redraw the list. Tapping a row plays the list from that position. The delete
 * button removes a chapter from the list, the player and the local store, and getView marks the
 * chapter now playing. Call unregisterObserver when the page goes away to drop the player
 * listener.
 */
package cn.lordevia.offprint.control;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.manager.LocalDataManager;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.offprint.util.PrefUtil;

import java.util.List;

/**
 * 章节列表管理
 */
public class ChapterController extends BaseListController {

    /**
     * Rows left above the playing chapter when the list first scrolls to it.
     */
    private static final int MAX_VISIBLE_OFFSET = 3;
    List<SongBean> chapters;
    BookInfo album;
    /**
     * -1 means no row; getView resets it after drawing the highlighted row once.
     */
    private int highlightPosition = -1;

    private PlaybackListener playerObserver = new ChapterPlayerListener(this); 

    Handler handler = new ChapterHandler(this);

    @Override
    public Object getItem(int position) {
        return getChapter(position);
    }
    
    /**
     * Uses bindViews and then calls onInit and onLoad itself, so album is set before loading
     * starts. When album is the player's current book and its index is above 3, the list scrolls
     * so the playing chapter sits 3 rows down. Example: index 10 selects row 7.
     */
    public ChapterController(final View view, final FragmentActivity activity,
            BookInfo album, boolean reloadOnly) {
        bindViews(view, activity);
        this.album = album;
        onInit();
        onLoad();
        if (this.album != null
                && PlayerController.getInstance().getCurrentBookId() == this.album.id) {
            if (PlayerController.getInstance().getCurrentIndex() > MAX_VISIBLE_OFFSET) {
                listView.setSelection(PlayerController.getInstance().getCurrentIndex()
                        - MAX_VISIBLE_OFFSET);
            }
        }
    }

    @Override
    public final void onInit() {
        // Stays registered until unregisterObserver removes it.
        EventBus.getInstance().register(EventType.OBSERVER_PLAYER, playerObserver);
        bindListView(R.id.chapter_lv);
    }

    @Override
    public final void onLoad() {
        // ChapterLoadCallback receives the result and fills chapters.
        LocalDataManager.getInstance().getChapters(album,
                new ChapterLoadCallback(this));

    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
        case R.id.chapter_local_delete_btn: {

            // getView stored the row position as the button's tag. The range check rejects a
            // position that no longer fits the list.
            int position = (Integer) v.getTag();
            if (position < chapters.size() && position > -1) {
                // rid is read before the removal, because afterwards the index no longer points to
                // this chapter. The player is stopped only when the deleted chapter is the current
                // one.
                int rid = chapters.get(position).rid;
                chapters.remove(position);
                adapter.notifyDataSetChanged();
                album.count--;
                // 如果当前播放的歌曲是要删除的歌曲
                if (PlayerController.getInstance().isCurrentItem(rid)) {
                    PlayerController.getInstance().stop();
                }
                PlayerController.getInstance().removeItem(album.id, rid);
                refreshData(chapters, handler);

                LocalDataManager.getInstance().removeChapter(album.id, rid);
            }
            break;
        }

        default:
            break;
        }
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // RateLimiter gates repeated taps under this key; a tap it blocks does nothing.
        if(RateLimiter.isAllowed("ChapterController-onItemClick")){
            // Plays the whole chapter list from the tapped position; the redraw then moves the
            // playing mark.
            PlayerController.getInstance().playList(album, chapters, position);
            adapter.notifyDataSetChanged();
            recordPlaySource();
        }
    }
    
    /**
     * Records the page title as the play source. For the category page ("分类") it also records the
     * subtitle, when that is not empty. source must be set before any row is tapped.
     */
    private void recordPlaySource(){
        PrefUtil.record("PlaySrc", source.pageTitle);
        if(source.pageTitle.equals("分类")){
            if(!StringUtil.isEmpty(source.pageSubtitle)){
                PrefUtil.record("CategorySrc", source.pageSubtitle);
            }
        }
    }

    public final SongBean getChapter(int position) {
        return chapters.get(position);
    }

    @Override
    public final int getCount() {
        // Before the chapters load, chapters is null and the list has 0 rows.
        return (chapters != null) ? chapters.size() : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder kept in convertView's tag; a new row is inflated only when there is no
        // row to recycle.
        ChapterViewHolder holder = null;

        // 如果是第一次加载这个listview item,那么将创建一个新的convertView并设置到convertView的tag中。
        if (convertView == null) {
            // inflating a convertView from the inflater copies the structure
            // defined in chapter_item.xml,
            convertView = inflater.inflate(R.layout.chapter_item, null);
            holder = new ChapterViewHolder();

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.chapter_load_name);
            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.chapter_local_delete_btn);
            holder.playingIcon = (ImageView) convertView
                    .findViewById(R.id.chapter_playing_sign);
            convertView.setTag(holder);
        }
        holder = (ChapterViewHolder) convertView.getTag();
        if (!(this.chapters == null || this.chapters.size() == 0)) {
            SongBean item = this.getChapter(position);
            String songName = item.name;

            // Strips a trailing .aac, .mp3 or .wma extension, so "ch01.mp3" shows as "ch01".
            if (songName.endsWith(".aac") || songName.endsWith(".mp3")
                    || songName.endsWith(".wma")) {
                songName = songName.substring(0, songName.lastIndexOf('.'));
            }
            holder.titleView.setText(songName);
            // Colours are applied in order and the last match wins: dark grey by default, blue for
            // the playing chapter, orange for a new chapter, then blue again for the highlight
            // row. A new chapter that is also playing shows orange with the playing icon.
            holder.titleView.setTextColor(Color.parseColor("#333333"));
            if (item.rid == PlayerController.getInstance()
                    .getCurrentItemId()) {
                holder.titleView.setTextColor(Color.parseColor("#00387f"));// 当前播放的章节字体变蓝
                holder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playingIcon.setVisibility(View.GONE);
            }
            if (item.newChapter) {
                holder.titleView.setTextColor(Color.parseColor("#ff9900"));// 更新了字体
            }
            if (highlightPosition == position) {
                holder.titleView.setTextColor(Color.parseColor("#00387f"));
                // Cleared after drawing, so the highlight shows only once.
                highlightPosition = -1;
            }

            // onClick reads this tag to find the chapter to delete.
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(this);
        }
        return convertView;
    }

    public final void unregisterObserver() {
        // Call this when the page closes; until then, player events keep reaching this controller.
        GlobalState.VIEW_LIST_SHOWED = false;
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, playerObserver);
    }

    
}
