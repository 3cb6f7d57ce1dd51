/*
 * Plain data holder for a logged-in user's id, nickname, type and tokens, with a readable
 * toString.
 */
package thirdparty.login.account.user.model;

public class UserInfo {


    public String nick;

    public String userId;

    public String type;

    public String token;

    public String accessToken;

    /**
     * accessToken is not set here and stays null until assigned directly.
     */
    public UserInfo(String userId, String nick, String type, String token) {
        this.userId = userId;
        this.nick = nick;
        this.type = type;
        this.token = token;
    }


    @Override
    public String toString() {
        // The output includes both token values and starts with the HykbUser{ prefix.
        final StringBuilder sb = new StringBuilder("HykbUser{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", nick='").append(nick).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", token='").append(token).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
