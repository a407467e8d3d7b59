/*
 * Holds the time of the last check-in as a long, which stays 0 until set.
 */
package io.blackberry.api.checkin;

public class CheckInResult {

    private long lastCheckInTime;

    public long getLastCheckInTime() {
        return lastCheckInTime;
    }

    public void setLastCheckInTime(long lastCheckInTime) {
        this.lastCheckInTime = lastCheckInTime;
    }
}
