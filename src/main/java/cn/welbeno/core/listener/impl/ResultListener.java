package cn.welbeno.core.listener.impl;

/**
 * Outcome of a request; fromCache tells whether the answer came from stored data.
 */
public abstract class ResultListener {
    public abstract void onResult(boolean ok, boolean fromCache);
}
