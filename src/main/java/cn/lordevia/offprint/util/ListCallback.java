/*
 * Callback interface that delivers an untyped List result through its single method.
 */
package cn.lordevia.offprint.util;

import java.util.List;

public interface ListCallback {
    public void onResult(List list);
}
