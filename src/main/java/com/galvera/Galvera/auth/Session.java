package com.galvera.Galvera.auth;

// The signed-in user, as the API knows it
public final class Session {
    public final String userId;

    Session(String userId) {
        this.userId = userId;
    }
}
