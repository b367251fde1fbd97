/*
 * Callbacks for the life of one comic part: resume, pause, progress, removal and finish, each
 * given the Comic and PartItem. Implementers extend MessageTag so they can be held as observers.
 */
package cn.welbeno.listener;

import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.message.MessageTag;

public interface ComicEventListener extends MessageTag {
    void onComicResumed(Comic comic, PartItem partItem);

    void onComicPaused(Comic comic, PartItem partItem);

    void onComicProgress(Comic comic, PartItem partItem, double progress);

    void onComicRemoved(Comic comic, PartItem partItem);

    void onComicFinished(Comic comic, PartItem partItem, boolean enabled);
}
