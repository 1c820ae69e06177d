/*
 * Holds one category entry and carries it between Android components as a Bundle. toBundle and
 * fromBundle make a round trip over all eight fields. isBookList separates book-list categories,
 * type 2, from the others.
 */
package cn.lordevia.offprint.entity;

import android.os.Bundle;

/**
 * Category record; its Bundle keys are its field names capitalised.
 */
public class CategoryBean {
    public int catId;
    public int count;
    public String des;
    public String img;
    public int lisCount;
    public int pId;
    public String name;
    public int type;

    public boolean isBookList() {
        // Only type 2 counts, so every other value, including the default 0, is not a book list.
        return this.type == 2;
    }

    @Override
    public String toString() {
        return "CategoryBean [CatId=" + this.catId + ", PId=" + this.pId + ", Img=" + this.img + ", Des=" + this.des + ", LisCount=" + this.lisCount + ", Count=" + this.count + ", Name=" + this.name + ", Type=" + this.type + "]";
    }

    /**
     * Every field is stored under its capitalised name, and fromBundle reads the same keys. Rename both
     * together to keep the round trip intact.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("CatId", this.catId);
        bundle.putInt("PId", this.pId);
        bundle.putString("Img", this.img);
        bundle.putString("Des", this.des);
        bundle.putInt("LisCount", this.lisCount);
        bundle.putInt("Count", this.count);
        bundle.putString("Name", this.name);
        bundle.putInt("Type", this.type);
        return bundle;
    }

    public static CategoryBean fromBundle(Bundle bundle) {
        CategoryBean categoryBean = new CategoryBean();
        // A null bundle gives a bean with every field at its default: 0 for ints and null for
        // strings.
        if (bundle != null) {
            // Keys missing from the bundle read back as 0 or null, so a partial Bundle still
            // yields a bean.
            categoryBean.catId = bundle.getInt("CatId");
            categoryBean.pId = bundle.getInt("PId");
            categoryBean.img = bundle.getString("Img");
            categoryBean.des = bundle.getString("Des");
            categoryBean.lisCount = bundle.getInt("LisCount");
            categoryBean.count = bundle.getInt("Count");
            categoryBean.name = bundle.getString("Name");
            categoryBean.type = bundle.getInt("Type");
        }
        return categoryBean;
    }
}
