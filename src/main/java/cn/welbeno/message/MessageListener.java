package cn.welbeno.message;

/**
 * Extends MessageTag so it can sit in the observer lists that MessageRunnable walks.
 */
public interface MessageListener extends MessageTag {
    void onMessage(String messageId, String content);

    void onResult(boolean result);
}
