package com.tm.netapi.downlaod;

/**
 * State of a download; DownInfo stores it in DOWN_INFO as its ordinal (stateInte).
 */
public enum DownState {
    /**
     * Stored by ordinal, so new states must go after FINISH.
     */
    START,
    DOWN,
    PAUSE,
    STOP,
    ERROR,
    FINISH
}
