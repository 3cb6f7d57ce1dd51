/*
 * Immutable start settings from the game: game id, screen orientation, mode, default password and
 * contact. They are stored as given, without checks, and read back only through getters.
 */
package com.m3839.union.fcm;

/**
 * 游戏启动SDK时传入的参数。
 */
public class UnionFcmParam {

    private final String gameId;
    private final int orientation;
    private final int mode;
    private final String defaultPassword;
    private final String contact;

    /**
     * @param mode 1 always takes the policy / direct-login path, whatever the login switch says.
     */
    public UnionFcmParam(String gameId, int orientation, int mode, String defaultPassword, String contact) {
        this.gameId = gameId;
        this.orientation = orientation;
        this.mode = mode;
        this.defaultPassword = defaultPassword;
        this.contact = contact;
    }

    public String getGameId() {
        return gameId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getMode() {
        return mode;
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public String getContact() {
        return contact;
    }
}
