package com.tordalia.app.bean;

/**
 * Posted when a task's state changed, so the task list reloads.
 */
public class DriverTaskEvent {
}
