/*
 * Timer callback registered by ListManagerImpl.init; each tick calls refreshAll, which schedules
 * saves for lists with unsaved changes.
 */
package cn.welbeno.list;

import cn.welbeno.base.utils.UiTimer;
import cn.welbeno.base.utils.TimerListener;

class ListManagerUpdater implements TimerListener {
    final ListManagerImpl manager;

    ListManagerUpdater(ListManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onTimer(UiTimer timer) {
        this.manager.refreshAll();
    }
}
