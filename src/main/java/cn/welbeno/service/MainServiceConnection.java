/*
 * Tracks the binding to the main service in MainService.connectionState. On connect,
 * MainService.onBound runs and ConnectedRunnable is broadcast to app observers only when the state
 * is BINDING. The state becomes CONNECTED in every case, and a disconnect sets DISCONNECTED.
 */
package cn.welbeno.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.welbeno.base.log.Logger;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;

class MainServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.debug("MainService", "ServiceConnected");
		if (MainService.connectionState == ConnectionState.BINDING) {
			MainService.onBound();
			MessageManager.getInstance().broadcast(EventType.OBSERVER_APP,
					new ConnectedRunnable(this));
		}
		// This is set after the check, so the check above sees the state from before this
		// callback.
		MainService.connectionState = ConnectionState.CONNECTED;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MainService.connectionState = ConnectionState.DISCONNECTED;
	}
}
