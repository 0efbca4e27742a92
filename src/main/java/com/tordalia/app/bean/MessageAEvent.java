package com.tordalia.app.bean;

/**
 * Posted (sticky) by MessageService once the unread counts in MyApplication.messageCounts are
 * refreshed.
 */
public class MessageAEvent {
}
