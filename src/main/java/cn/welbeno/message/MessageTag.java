package cn.welbeno.message;

/**
 * Marker type; every observer in BackgroundExecutor.observersByType is cast to it.
 */
public interface MessageTag {
}
