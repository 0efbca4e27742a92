/*
 * An empty class with no fields or methods, so each instance carries no data.
 */
package com.tordalia.app.bean;

public class UpdateMessageEvent {
}
