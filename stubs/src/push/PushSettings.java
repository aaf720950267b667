// Stands for the vivo push SDK's client settings.
package push;

public class PushSettings {
    boolean privacyAgreed;

    public static class Builder {
        private final PushSettings settings = new PushSettings();

        public Builder agreePrivacyStatement(boolean agreed) {
            settings.privacyAgreed = agreed;
            return this;
        }

        public PushSettings build() {
            return settings;
        }
    }
}
