package org.telmetix.apicsmagazine.auth;

import org.telmetix.apicsmagazine.signal.Signal;

/**
 * Tells whether the user is signed in; the signal carries the new state on each change.
 */
public interface AuthenticationProvider
{
    boolean isAuthenticated();

    Signal<Boolean> getAuthenticationChangedSignal();
}
