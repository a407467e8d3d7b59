/*
 * Read-only bean filled from the registration reply; deviceId stays 0 when it is absent.
 */
package io.blackberry.api.register;

/**
 * Registration payload: the id the server gives this device.
 */
public class DeviceRegisterResult {

    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }
}
