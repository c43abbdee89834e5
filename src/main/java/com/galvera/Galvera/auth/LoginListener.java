/*
 * Receives the result of LoginManager.requireLogin: either the session or the exception.
 */
package com.galvera.Galvera.auth;

public interface LoginListener {
    boolean onLogin(Session session);

    boolean onError(Exception e);
}
