/* Stand-in for the Easemob chat SDK (not served on Maven Central): only the members the app calls. */
package com.easemob.chat;

public class EMNotifierEvent {

    private final Object data;

    public EMNotifierEvent(Object data) {
        this.data = data;
    }

    /** The new EMMessage. */
    public Object getData() {
        return data;
    }
}
