package cn.welbeno.base.utils;

/**
 * IMMEDIATELY work gets its own thread at once; NORMAL work runs one after another.
 */
public enum TaskPriority {
    IMMEDIATELY, NORMAL
}
