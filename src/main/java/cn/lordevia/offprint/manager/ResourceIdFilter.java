/*
 * Filter that keeps chapters whose rid equals the given resource id. test must get a SongBean, or
 * the cast throws ClassCastException.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.func.Filter;
import cn.lordevia.offprint.entity.SongBean;

class ResourceIdFilter implements Filter {
    final LocalDataManager owner;
    final int resourceId;

    ResourceIdFilter(LocalDataManager localDataManager, int resourceId) {
        this.owner = localDataManager;
        this.resourceId = resourceId;
    }

    @Override
    public boolean test(Object obj) {
        return matches((SongBean) obj);
    }

    public boolean matches(SongBean songBean) {
        return songBean.rid == this.resourceId;
    }
}
