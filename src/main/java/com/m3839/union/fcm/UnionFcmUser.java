/*
 * Mutable holder for the logged-in user's id, nick, type and access token; the constructor sets
 * all four public fields.
 */
package com.m3839.union.fcm;

/**
 * 当前登录用户。
 */
public class UnionFcmUser {

    public String userId;

    public String nick;

    public String type;

    public String accessToken;

    public UnionFcmUser(String userId, String nick, String type, String accessToken) {
        this.userId = userId;
        this.nick = nick;
        this.type = type;
        this.accessToken = accessToken;
    }
}
