/*
 * Stand-in for the RongCloud IM SDK's message content base type (the SDK is served by no
 * registry): the body of a Message; TextMessage is the one kind the app sends and reads.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
