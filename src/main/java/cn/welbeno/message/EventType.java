package cn.welbeno.message;

/**
 * Observer groups; the ordinal indexes MessageManager.observersByType.
 */
public enum EventType {
    OBSERVER_ID_RESERVE, OBSERVER_APP, OBSERVER_LOCALMGR, OBSERVER_CONF
}
