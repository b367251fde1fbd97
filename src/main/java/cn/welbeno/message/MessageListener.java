/*
 * Observer callbacks for a changed config entry, named by section and key, and for a boolean state
 * change.
 */
package cn.welbeno.message;

public interface MessageListener extends MessageTag {
    void onConfigChanged(String section, String key);

    void onStateChanged(boolean state);
}
