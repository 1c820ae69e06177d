/*
 * Accepts a SongBean whose rid equals the given id, which lets PlayerController find a chapter's
 * position from its rid. A target of any other type fails the cast.
 */
package cn.lordevia.offprint.player;

import cn.lordevia.offprint.func.Filter;
import cn.lordevia.offprint.entity.SongBean;

class ItemIdFilter implements Filter {

    final PlayerController owner;
    final int itemId;

    ItemIdFilter(PlayerController player, int id) {
        owner = player;
        itemId = id;
    }

    @Override
    public boolean test(Object target) {
        return matchesItem((SongBean) target);
    }

    public boolean matchesItem(SongBean item) {
        if (item.rid == itemId) {
            return true;
        } else {
            return false;
        }
    }
}
