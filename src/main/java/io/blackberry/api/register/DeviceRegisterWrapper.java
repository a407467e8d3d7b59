/*
 * Request body for Device.register; it adds nothing to BaseRequestWrapper.
 */
package io.blackberry.api.register;

import io.blackberry.net.BaseRequestWrapper;

public class DeviceRegisterWrapper extends BaseRequestWrapper {
}
