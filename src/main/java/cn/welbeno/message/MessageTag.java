package cn.welbeno.message;

/**
 * Marker type; every observer in MessageManager.observersByType is cast to it.
 */
public interface MessageTag {
}
