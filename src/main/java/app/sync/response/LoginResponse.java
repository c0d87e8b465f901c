/*
 * The read-only session data returned by log-in: the token, the subscription and stage-tracking
 * flags, the farm name, the user's identity, role, permissions and default currency, and the
 * super-user flag. There are no setters, so only deserialization sets the fields, and any field
 * left out keeps its Java default.
 */
package app.sync.response;

/**
 * The session that log-in hands out.
 */
public class LoginResponse {
    /**
     * WalletApplication.getAuthorizationHeader sends the stored token back prefixed with "Bearer
     * ".
     */
    private String token;
    private boolean subscriptionActive;
    private boolean stageTrackingEnabled;
    private String subscriptionStatus;
    private String farmName;
    private String userEmail;
    private String userRole;
    private String userPermissions;
    private String userName;
    private String defaultCurrency;
    /**
     * In WalletApplication.hasPermission, a super user passes every check, whatever the
     * permissions string holds.
     */
    private boolean superUser;

    public String getToken() {
        return token;
    }

    public boolean isSubscriptionActive() {
        return subscriptionActive;
    }

    public boolean isStageTrackingEnabled() {
        return stageTrackingEnabled;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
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

    public String getUserPermissions() {
        return userPermissions;
    }

    public String getUserName() {
        return userName;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public boolean isSuperUser() {
        return superUser;
    }
}
