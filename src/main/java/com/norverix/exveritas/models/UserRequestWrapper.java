/*
 * Carries one User on top of BaseRequest; setUser returns this for chaining.
 */
package com.norverix.exveritas.models;

public class UserRequestWrapper extends BaseRequest {
    private User User;

    public User getUser() {
        return User;
    }

    public UserRequestWrapper setUser(User user) {
        User = user;
        return this;
    }
}
