/*
 * Runs the account calls to the backend (user login, device registration and check-in), each built
 * from the shared Retrofit instance and sent asynchronously. Every response goes through
 * ParseManager, and on success the result is written to AccountCache or BlackberryCache before the
 * caller's callback fires, so later calls and status checks read it back. Login stores the token
 * that check-in then sends, and refreshToken is a login with its callbacks renamed. The network
 * and status methods throw a RuntimeException until init has run.
 */
package io.blackberry.api;

import android.content.Context;
import android.text.TextUtils;

import io.blackberry.api.base.ParseManager;
import io.blackberry.api.base.ServiceResponse;
import io.blackberry.api.checkin.CheckInResult;
import io.blackberry.api.checkin.CheckInService;
import io.blackberry.api.checkin.CheckInWrapper;
import io.blackberry.api.login.UserLoginBody;
import io.blackberry.api.login.UserLoginResult;
import io.blackberry.api.login.UserLoginService;
import io.blackberry.api.login.UserLoginWrapper;
import io.blackberry.api.register.DeviceRegisterResult;
import io.blackberry.api.register.DeviceRegisterService;
import io.blackberry.api.register.DeviceRegisterWrapper;
import io.blackberry.api.utils.Utils;
import io.blackberry.net.BlackberryCache;
import io.blackberry.net.DeviceUuidManager;
import io.blackberry.net.RetrofitManager;

import fentelio.support.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录管理
 */
public class AccountManager {
    /**
     * Set once by init and used for every preference read and write.
     */
    private Context mContext;
    /**
     * Login password; it stays empty until init supplies one.
     */
    private String mDefaultPwd = "";

    private static AccountManager instance;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static AccountManager getInstance() {
        if (null == instance) {
            synchronized (AccountManager.class) {
                if (null == instance) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private boolean isInit;

    /**
     * Only the first call stores its context and password; later calls leave both unchanged.
     */
    public void init(Context mContext, String pwd) {
        if (!isInit) {
            isInit = true;
            this.mContext = mContext;
            this.mDefaultPwd = pwd;
        }
    }

    public void callUserLogin(final Callbacks.LoginCallback callback) {
        if (!isInit) {
            throw new RuntimeException("AccountManager need init.");
        }
        // A new service proxy is created on every call from the shared Retrofit instance.
        UserLoginService service = RetrofitManager.getDefault().getRetrofit().create(UserLoginService.class);
        UserLoginWrapper wrapper = new UserLoginWrapper();
        wrapper.setMac(Utils.getMac());
        Logger.log("callUserLogin Mac:" + wrapper.getMac());
        UserLoginBody body = new UserLoginBody();
        // The account is not entered by a user; it is Utils.md5 applied to the device UUID.
        body.setAccount(Utils.md5(DeviceUuidManager.getDefault(mContext).getDeviceUuid()));
        body.setPassword(mDefaultPwd);
        body.setLoginWay("-1");
        wrapper.setBody(body);
        // enqueue returns at once, and the outcome arrives in one of the two methods below.
        service.userLogin(wrapper).enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                new ParseManager<UserLoginResult>().parse(response, UserLoginResult.class,
                        new ParseManager.NoAuthCallBack<UserLoginResult>() {
                            @Override
                            public void onSuccess(UserLoginResult data) {
                                // The token and check-in time are cached before the callback
                                // fires, so code in onUserLoginSuccess can call isLoggedIn or
                                // callCheckIn and see them.
                                AccountCache.cacheAuthToken(mContext, data.getAuthToken());
                                AccountCache.cacheLastCheckInTime(mContext, data.getLastCheckInTime());
                                Logger.logObject(data);
                                if (null != callback) {
                                    callback.onUserLoginSuccess();
                                }
                            }

                            @Override
                            public void onFail() {
                                // A response that ParseManager rejects and a transport failure
                                // below both end in onUserLoginFail, so the caller cannot tell
                                // them apart.
                                if (null != callback) {
                                    callback.onUserLoginFail();
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                if (null != callback) {
                    callback.onUserLoginFail();
                }
            }
        });
    }

    /**
     * token刷新，其实就是登录
     */
    public void refreshToken(final Callbacks.TokenRefreshCallback callback) {
        // Refreshing means logging in again; by the time onRefreshSuccess is called the login has
        // already overwritten the cached token.
        callUserLogin(new Callbacks.LoginCallback() {
            @Override
            public void onUserLoginSuccess() {
                if (null != callback) {
                    callback.onRefreshSuccess();
                }
            }

            @Override
            public void onUserLoginFail() {
                if (null != callback) {
                    callback.onRefreshFail();
                }
            }
        });
    }

    public void callDeviceRegister(final Callbacks.DeviceRegisterCallback callback) {
        if (!isInit) {
            throw new RuntimeException("AccountManager need init.");
        }
        DeviceRegisterService service = RetrofitManager.getDefault().getRetrofit()
                .create(DeviceRegisterService.class);
        DeviceRegisterWrapper wrapper = new DeviceRegisterWrapper();
        // Registration sends only the MAC address in the wrapper, with no token or password.
        wrapper.setMac(Utils.getMac());
        Logger.log("callDeviceRegister Mac:" + wrapper.getMac());
        service.deviceRegister(wrapper).enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                new ParseManager<DeviceRegisterResult>().parse(response, DeviceRegisterResult.class,
                        new ParseManager.NoAuthCallBack<DeviceRegisterResult>() {
                            @Override
                            public void onSuccess(DeviceRegisterResult data) {
                                Logger.logObject(data);
                                int id = data.getDeviceId();
                                // The id is stored so that isDeviceRegistered can later compare it
                                // with BlackberryCache.ERROR_DEVICE_ID.
                                BlackberryCache.cacheDeviceId(mContext, id);
                                if (null != callback) {
                                    callback.onRegisterSuccess();
                                }
                            }

                            @Override
                            public void onFail() {
                                if (null != callback) {
                                    callback.onRegisterFail();
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                if (null != callback) {
                    callback.onRegisterFail();
                }
            }
        });
    }

    public void callCheckIn(final Callbacks.CheckInCallback callback) {
        if (!isInit) {
            throw new RuntimeException("AccountManager need init.");
        }
        CheckInService service = RetrofitManager.getDefault().getRetrofit().create(CheckInService.class);
        CheckInWrapper wrapper = new CheckInWrapper();
        wrapper.setMac(Utils.getMac());
        Logger.log("callCheckIn Mac:" + wrapper.getMac());
        // The token is read from the cache when the request is built; before any login this is the
        // empty string that AccountCache.getAuthToken returns.
        service.checkIn(AccountCache.getAuthToken(mContext), wrapper).enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                // Unlike login and registration, this uses AuthCallback, which adds
                // onRefreshTokenSuccess alongside success and failure.
                new ParseManager<CheckInResult>().parse(response, CheckInResult.class, new ParseManager.AuthCallback<CheckInResult>() {
                    @Override
                    public void onRefreshTokenSuccess() {
                        // Retries the whole check-in with the same callback; because the request
                        // is rebuilt, the retry reads whatever token is cached at that moment.
                        // Each further onRefreshTokenSuccess report starts another retry.
                        callCheckIn(callback);
                    }

                    @Override
                    public void onSuccess(CheckInResult data) {
                        // Keeps the cached check-in time in step with the value in this response.
                        AccountCache.cacheLastCheckInTime(mContext, data.getLastCheckInTime());
                        if (null != callback) {
                            callback.onCheckInSuccess();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (null != callback) {
                            callback.onCheckInFail();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                // A transport failure reaches the caller as the same onCheckInFail as a rejected
                // response.
                if (null != callback) {
                    callback.onCheckInFail();
                }
            }
        });
    }

    public boolean isLoggedIn() {
        if (!isInit) {
            throw new RuntimeException("AccountManager need init.");
        }
        // Logged in means only that a non-empty token is cached; its validity with the server is
        // not checked here.
        return !TextUtils.isEmpty(AccountCache.getAuthToken(mContext));
    }

    public boolean isDeviceRegistered() {
        if (!isInit) {
            throw new RuntimeException("AccountManager need init.");
        }
        // Any stored id other than the error sentinel counts as registered.
        return BlackberryCache.getDeviceId(mContext) != BlackberryCache.ERROR_DEVICE_ID;
    }
}
