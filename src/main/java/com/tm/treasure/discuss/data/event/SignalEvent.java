package com.tm.treasure.discuss.data.event;

/**
 * Event with no fields; only its arrival matters.
 */
public final class SignalEvent {
}
