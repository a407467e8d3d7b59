/*
 * Request body for User.checkIn; it adds nothing to BaseRequestWrapper.
 */
package io.blackberry.api.checkin;

import io.blackberry.net.BaseRequestWrapper;

public class CheckInWrapper extends BaseRequestWrapper {
}
