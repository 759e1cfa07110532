/*
 * Keeps one static, process-wide list of listeners in the order they were added; none is removed
 * here, and one added twice is called twice.
 */
package com.renlebex.app;

import java.util.LinkedList;

/**
 * Tells the registered listeners how a Facebook login ended.
 */
public class SessionEvents {

    private static final LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();

    public static void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    public static void onLoginSuccess() {
        // Iterates a copy, so a listener that registers another during its callback doesn't break
        // the loop.
        for (AuthListener listener : new LinkedList<AuthListener>(authListeners)) {
            listener.onAuthSucceed();
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : new LinkedList<AuthListener>(authListeners)) {
            listener.onAuthFail(error);
        }
    }

    public interface AuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }
}
