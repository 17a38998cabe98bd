/*
 * Event with no data; its arrival alone is the signal.
 */
package com.callavel.hzyjkd.event;

public class JPushInitEvent {

    public JPushInitEvent() {
    }
}
