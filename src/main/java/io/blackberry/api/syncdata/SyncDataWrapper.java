/*
 * Request body for User.syncData; it adds nothing to BaseRequestWrapper.
 */
package io.blackberry.api.syncdata;

import io.blackberry.net.BaseRequestWrapper;

public class SyncDataWrapper extends BaseRequestWrapper {
}
