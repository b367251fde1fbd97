package cn.welbeno.service;

enum ConnectionState {
	/**
	 * Only BINDING triggers the connected broadcast in MainServiceConnection; REBINDING does not.
	 */
	NO_CONNECT, BINDING, CONNECTED, DISCONNECTED, REBINDING;
}
