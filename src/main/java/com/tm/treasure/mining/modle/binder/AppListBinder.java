/*
 * Hands bound data to the view by casting the delegate to MiningDelegate and the data to
 * AppListResult, then calling showAppInfo; any other types throw ClassCastException.
 */
package com.tm.treasure.mining.modle.binder;

import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.view.ViewDelegate;
import com.tm.treasure.mining.modle.AppListResult;
import com.tm.treasure.mining.view.MiningDelegate;

public final class AppListBinder implements DataBinder {

	@Override
	public final void bindData(ViewDelegate delegate, Object data) {
		((MiningDelegate) delegate).showAppInfo((AppListResult) data);
	}
}
