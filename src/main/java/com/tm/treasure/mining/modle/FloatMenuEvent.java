/*
 * Builds floating-menu events and posts them on the default greenrobot EventBus; postType sends a
 * bare type, and postPackage sends type 6 with a package name.
 */
package com.tm.treasure.mining.modle;

public final class FloatMenuEvent {
	public int type;
	public String pkg, label;
	/** Type 4: the MD5 of the installed package, which differs from the downloaded one. */
	public String md5;

	public FloatMenuEvent(int type) {
		this.type = type;
	}

	public static void postType(int type) {
		FloatMenuEvent event = new FloatMenuEvent(type);
		org.greenrobot.eventbus.EventBus.getDefault().post(event);
	}

	public static void postPackage(String pkg) {
		FloatMenuEvent event = new FloatMenuEvent(6);
		event.pkg = pkg;
		org.greenrobot.eventbus.EventBus.getDefault().post(event);
	}

	/**
	 * Prints only type and pkg; label and md5 are left out.
	 */
	@Override
	public final String toString() {
		return "FloatMenuEvent{" +
						"type=" + type +
						", pkg='" + pkg + '\'' +
						'}';
	}
}
