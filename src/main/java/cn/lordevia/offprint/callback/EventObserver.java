package cn.lordevia.offprint.callback;

/**
 * Marker of the observers that EventBus holds; it declares no method.
 */
public interface EventObserver {
}
