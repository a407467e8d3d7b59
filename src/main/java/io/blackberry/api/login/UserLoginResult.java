/*
 * Read-only bean for the login reply's result, the auth token and the last check-in time, with no
 * setters, so only deserialization fills it.
 */
package io.blackberry.api.login;

/**
 * Login payload. Fields missing from the JSON stay null or 0.
 */
public class UserLoginResult {

    private String authToken;

    /**
     * Seconds since the epoch.
     */
    private long lastCheckInTime;

    public String getAuthToken() {
        return authToken;
    }

    public long getLastCheckInTime() {
        return lastCheckInTime;
    }
}
