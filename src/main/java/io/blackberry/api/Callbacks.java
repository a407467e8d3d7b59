/*
 * Groups the success and failure listener pairs that AccountManager calls, one interface per
 * operation: login, token refresh, device registration and check-in.
 */
package io.blackberry.api;

public interface Callbacks {
    interface LoginCallback {
        void onUserLoginSuccess();

        void onUserLoginFail();
    }

    interface TokenRefreshCallback{
        void onRefreshSuccess();

        void onRefreshFail();
    }

    interface DeviceRegisterCallback {
        void onRegisterSuccess();

        void onRegisterFail();
    }

    interface CheckInCallback{
        void onCheckInSuccess();

        void onCheckInFail();
    }
}
