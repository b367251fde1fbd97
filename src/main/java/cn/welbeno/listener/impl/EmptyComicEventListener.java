/*
 * Implements every ComicEventListener callback as an empty method. A subclass can override only
 * the events it cares about and inherit no-op handling for the rest.
 */
package cn.welbeno.listener.impl;

import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.listener.ComicEventListener;

public class EmptyComicEventListener implements ComicEventListener {
    @Override
    public void onComicPaused(Comic comic, PartItem part) {
    }

    @Override
    public void onComicFinished(Comic comic, PartItem part, boolean enabled) {
    }

    @Override
    public void onComicProgress(Comic comic, PartItem part, double progress) {
    }

    @Override
    public void onComicResumed(Comic comic, PartItem part) {
    }

    @Override
    public void onComicRemoved(Comic comic, PartItem part) {
    }
}
