/*
 * Keeps DownPartListAdapter current by redrawing it on each of five local-manager events: pause,
 * progress, finish, resume and removal. It ignores the comic, part and percent the event carries,
 * so an event for any comic triggers a full redraw, and getView then re-reads each part's status.
 */
package cn.welbeno.ui.mycomic;

import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.listener.impl.EmptyComicEventListener;

class DownPartObserver extends EmptyComicEventListener {

    final DownPartListAdapter adapter;

    DownPartObserver(DownPartListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onComicPaused(Comic comic, PartItem item) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onComicProgress(Comic comic, PartItem item, double percent) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onComicFinished(Comic comic, PartItem item, boolean isPause) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onComicResumed(Comic comic, PartItem item) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onComicRemoved(Comic comic, PartItem item) {
        adapter.notifyDataSetChanged();
    }

}
