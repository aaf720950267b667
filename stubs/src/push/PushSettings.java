// Stand-in for the push SDK's init options: whether the user agreed to the privacy statement.
package push;

public class PushSettings {
    final boolean privacyAgreed;

    PushSettings(boolean privacyAgreed) { this.privacyAgreed = privacyAgreed; }

    public static class Builder {
        private boolean agreed;
        public Builder agreePrivacyStatement(boolean agreed) { this.agreed = agreed; return this; }
        public PushSettings build() { return new PushSettings(agreed); }
    }
}
