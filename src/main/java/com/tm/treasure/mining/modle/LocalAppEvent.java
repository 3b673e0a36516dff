/*
 * Posts an event on the default EventBus that carries only a code, with model left null.
 */
package com.tm.treasure.mining.modle;

public final class LocalAppEvent {
	public LocalAppModel model;
	public int eventCode;

	public static void post(int code) {
		LocalAppEvent event = new LocalAppEvent();
		event.model = null;
		event.eventCode = code;
		org.greenrobot.eventbus.EventBus.getDefault().post(event);
	}
}
