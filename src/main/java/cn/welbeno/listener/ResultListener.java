/*
 * Callback for an operation's outcome, given with or without a message text.
 */
package cn.welbeno.listener;

import cn.welbeno.message.MessageTag;

public interface ResultListener extends MessageTag {
    void onResult(boolean success);

    void onResultMessage(boolean success, String message);
}
