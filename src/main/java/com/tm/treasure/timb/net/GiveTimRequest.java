/*
 * Wraps the deal/give POST endpoint. giveTim tags the call with its method name before the base
 * class runs it, so the listener can tell which call answered.
 */
package com.tm.treasure.timb.net;

import com.tm.netapi.api.BaseApi;
import com.tm.netapi.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public final class GiveTimRequest extends BaseApi {

	private TimebRequestMethod service;

	public GiveTimRequest(
			HttpOnNextListener listener, RxAppCompatActivity activity) {
		super(listener, activity);
		service = this.getRetrofit().create(TimebRequestMethod.class);
	}

	public final void giveTim(String param) {
		this.method = "deal/give";
		this.executeRequest(this.service.giveTimCoins(param));
	}
}
