/* Stand-in for the Easemob chat SDK (not served on Maven Central): only the members the app calls. */
package com.easemob.chat;

/** Told of the chat's events; this replacement has one, a new message for the logged-in user. */
public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
