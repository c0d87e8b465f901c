/*
 * Carries the values for a request body: a subscription token, a date-time string, a user name and
 * two int settings. It has setters only, so no shown method reads the values back, and
 * gestationPeriod or heatCycle left unset stays 0.
 */
package app.sync.model;

/**
 * The JSON body of save-settings and check-subscription.
 */
public class FarmRequest {
    private String subscriptionToken;
    private String dateTime;
    private String userName;
    private int gestationPeriod;
    private int heatCycle;

    public void setSubscriptionToken(String subscriptionToken) {
        this.subscriptionToken = subscriptionToken;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGestationPeriod(int gestationPeriod) {
        this.gestationPeriod = gestationPeriod;
    }

    public void setHeatCycle(int heatCycle) {
        this.heatCycle = heatCycle;
    }
}
