package com.tm.treasure.discuss.data.event;

/**
 * The user was logged in on another device; the event has no fields, only its arrival matters.
 */
public final class KickedOfflineEvent {
}
