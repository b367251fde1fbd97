/*
 * Copies storage mount broadcasts into AppState.sdcardMounted, then posts an AppStateNotifier
 * holding this receiver to the OBSERVER_APP observers.
 */
package cn.welbeno.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;

/**
 * Storage mount changes: updates AppState.sdcardMounted and tells the OBSERVER_APP observers.
 */
final class AppStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any registered action other than MEDIA_MOUNTED, such as EJECT, sets the flag false.
        AppState.sdcardMounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
        MessageManager.getInstance().post(EventType.OBSERVER_APP, new AppStateNotifier(this));
    }
}
