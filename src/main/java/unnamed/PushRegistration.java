/*
 * Bundles a push token with its user, app version and ENABLE or DISABLE state. Platform starts as
 * FCM and extra as an empty string.
 */
package unnamed;

class PushRegistration {

    String extra = "";

    String platform = "FCM";

    String token;

    String userId;

    String appVersion;

    RegistrationState state;

    public PushRegistration(String token, String userId, String appVersion, RegistrationState state) {
        this.token = token;
        this.userId = userId;
        this.appVersion = appVersion;
        this.state = state;
    }

    public enum RegistrationState {
        ENABLE, DISABLE
    }
}
