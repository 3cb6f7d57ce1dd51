/*
 * Public option fields for the exit notice, filled through the nested Builder's chained setters;
 * NoticeManager.show reads content and contact.
 */
package app.fcm.ui.notice;

/**
 * 提示框配置。
 */
public class NoticeConfig {

    public int orientation;
    public String defaultPassword;
    public String contact;
    public String content;

    public static class Builder {

        /**
         * Each Builder owns one config and build returns that same object, not a copy, so builder
         * calls made after build still change it.
         */
        private final NoticeConfig config = new NoticeConfig();

        public Builder orientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public Builder defaultPassword(String defaultPassword) {
            config.defaultPassword = defaultPassword;
            return this;
        }

        public Builder contact(String contact) {
            config.contact = contact;
            return this;
        }

        public Builder content(String content) {
            config.content = content;
            return this;
        }

        public NoticeConfig build() {
            return config;
        }
    }
}
