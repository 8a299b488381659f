/*
 * Wraps one string, fixed at construction and read back through getMassge.
 */
package com.client;

/**
 * EventBus 事件
 */
public class EventMessage {
    private String message;

    public EventMessage(String message) {
        this.message = message;
    }

    public String getMassge() {
        return message;
    }
}
