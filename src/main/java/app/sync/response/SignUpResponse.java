/*
 * The read-only session data returned by sign-up. Unlike LoginResponse, it carries no
 * stage-tracking flag, subscription status, permissions or currency. Only deserialization sets the
 * fields.
 */
package app.sync.response;

/**
 * The session that sign-up hands out.
 */
public class SignUpResponse {
    private String token;
    private boolean subscriptionActive;
    private String farmName;
    private String userEmail;
    private String userRole;
    private String userName;
    private boolean superUser;

    public String getToken() {
        return token;
    }

    public boolean isSubscriptionActive() {
        return subscriptionActive;
    }

    public String getFarmName() {
        return farmName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSuperUser() {
        return superUser;
    }
}
