package cn.welbeno.service;

enum ConnectionState {
	/**
	 * Only BINDING triggers the connected broadcast in ServiceBinder; REBINDING does not.
	 */
	NO_CONNECT, BINDING, CONNECTED, DISCONNECTED, REBINDING;
}
