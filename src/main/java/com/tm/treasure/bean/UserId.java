/*
 * Holds a single user identifier as a public, mutable long field.
 */
package com.tm.treasure.bean;

/**
 * 用户id
 */
public final class UserId {
    public long userId;
}
