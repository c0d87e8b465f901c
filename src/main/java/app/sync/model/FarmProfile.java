/*
 * Carries the farm's settings, its name, contact and country, and the current user's account and
 * subscription state as one read-only value. With no setters or constructor, only deserialization
 * fills the fields, and any field the response leaves out keeps its Java default: 0, false or
 * null.
 */
package app.sync.model;

/**
 * The farm's settings and the user's account as get-settings, save-settings and
 * check-subscription return them.
 */
public class FarmProfile {
    /**
     * An int here, while WalletApplication reads the stored setting as a string that defaults to
     * "147". If this field is absent from the response, it deserializes to 0, not to that default.
     */
    private int gestationPeriod;
    private int heatCycle;
    private boolean stageTrackingEnabled;
    private String farmName;
    private String farmContact;
    private String farmCountry;
    private String userName;
    private String userStatus;
    private String userEmail;
    private String userAvatar;
    private String userRole;
    /**
     * One string, not a list. WalletApplication.hasPermission expects the stored permissions as
     * names separated by commas.
     */
    private String userPermissions;
    private String subscriptionStatus;
    private boolean subscriptionActive;
    private String defaultCurrency;

    public int getGestationPeriod() {
        return gestationPeriod;
    }

    public int getHeatCycle() {
        return heatCycle;
    }

    public boolean isStageTrackingEnabled() {
        return stageTrackingEnabled;
    }

    public String getFarmName() {
        return farmName;
    }

    public String getFarmContact() {
        return farmContact;
    }

    public String getFarmCountry() {
        return farmCountry;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUserPermissions() {
        return userPermissions;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public boolean isSubscriptionActive() {
        return subscriptionActive;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }
}
