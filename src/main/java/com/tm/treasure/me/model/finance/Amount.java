package com.tm.treasure.me.model.finance;

/**
 * EventBus event: the user's balances changed (a withdrawal was made), so wallet screens reload.
 */
public final class Amount {
}
