package cn.lordevia.offprint.entity;

import android.os.Bundle;

/**
 * Category record whose field names double as its Bundle keys.
 */
public class CategoryBean {
    public int CatId;
    public int Count;
    public String Des;
    public String Img;
    public int LisCount;
    public int PId;
    public String Name;
    public int Type;

    public boolean isType2() {
        return this.Type == 2;
    }

    @Override
    public String toString() {
        return "CategoryBean [CatId=" + this.CatId + ", PId=" + this.PId + ", Img=" + this.Img + ", Des=" + this.Des + ", LisCount=" + this.LisCount + ", Count=" + this.Count + ", Name=" + this.Name + ", Type=" + this.Type + "]";
    }

    /**
     * Every field is stored under its own name, and fromBundle reads the same keys. Rename both
     * together to keep the round trip intact.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("CatId", this.CatId);
        bundle.putInt("PId", this.PId);
        bundle.putString("Img", this.Img);
        bundle.putString("Des", this.Des);
        bundle.putInt("LisCount", this.LisCount);
        bundle.putInt("Count", this.Count);
        bundle.putString("Name", this.Name);
        bundle.putInt("Type", this.Type);
        return bundle;
    }

    /**
     * A null bundle, or a missing key, leaves ints at 0 and strings at null.
     */
    public static CategoryBean fromBundle(Bundle bundle) {
        CategoryBean categoryBean = new CategoryBean();
        if (bundle != null) {
            categoryBean.CatId = bundle.getInt("CatId");
            categoryBean.PId = bundle.getInt("PId");
            categoryBean.Img = bundle.getString("Img");
            categoryBean.Des = bundle.getString("Des");
            categoryBean.LisCount = bundle.getInt("LisCount");
            categoryBean.Count = bundle.getInt("Count");
            categoryBean.Name = bundle.getString("Name");
            categoryBean.Type = bundle.getInt("Type");
        }
        return categoryBean;
    }
}
