/*
 * Turns a Retrofit response holding a ServiceResponse into calls on a typed callback. Both parse
 * overloads take the body and treat code 000000 as success. On success they either report no data
 * when the target class is Object, or copy a map result into the target class with Gson. A null
 * body, any other code or a non-map result ends in onFail. The AuthCallback overload also handles
 * code 010012: it asks AccountManager for a token refresh and reports only how the refresh went.
 */
package io.blackberry.api.base;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import io.blackberry.api.AccountManager;
import io.blackberry.api.Callbacks;

import fentelio.support.log.Logger;

import retrofit2.Response;

public class ParseManager<T> {

    /**
     * Receives the outcome of parse; callers may pass null, and then no method is called.
     */
    public interface NoAuthCallBack<T> {
        void onSuccess(T t);
        void onFail();
    }

    /**
     * Adds a signal with no data that the token was refreshed; the request that got 010012 is not
     * sent again for the caller.
     */
    public interface AuthCallback<T> extends NoAuthCallBack<T> {
        void onRefreshTokenSuccess();
    }


    public void parse(Response<ServiceResponse> response, Class<T> clazz, NoAuthCallBack<T> callback) {

        // Retrofit gives a null body for non-2xx responses, so HTTP errors end in onFail here.
        final ServiceResponse serviceResponse = response.body();
        Logger.log(serviceResponse);
        if (serviceResponse == null) {
            if (null != callback) {
                callback.onFail();
            }
            return;
        }

        String code = serviceResponse.getCode();
        // 返回码处理
        if (!"000000".equals(code)) {
            // 业务失败
            if (null != callback) {
                callback.onFail();
            }
        } else {



            // Passing Object.class means no payload is wanted, so success is reported with null
            // whatever result holds.
            if (clazz == Object.class) {
                if (null != callback) {
                    callback.onSuccess(null);

                }
                return;
            }
            Object result = serviceResponse.getResult();
            // Only a map result is converted; a null, list or plain value ends in onFail.
            if (null != result && result instanceof LinkedTreeMap) {
                Gson gson = new Gson();

                // Writing the map back to JSON lets Gson bind it to clazz by field name.
                String jsonResult = gson.toJson(result);

                // 成功，返回处理结果
                T t = gson.fromJson(jsonResult, clazz);
                if (null != callback) {
                    callback.onSuccess(t);
                }
            } else {
                if (null != callback) {
                    callback.onFail();
                }
            }
        }

    }


    public void parse(Response<ServiceResponse> response, Class<T> clazz, AuthCallback<T> callback) {
        final ServiceResponse serviceResponse = response.body();
        Logger.log(serviceResponse);
        if (serviceResponse == null) {
            if (null != callback) {
                callback.onFail();
            }
            return;
        }

        String code = serviceResponse.getCode();
        // 返回码处理
        if ("000000".equals(code)) {
            if (clazz == Object.class) {
                if (null != callback) {
                    callback.onSuccess(null);

                }
                return;
            }
            Object result = serviceResponse.getResult();
            if (null != result && result instanceof LinkedTreeMap) {
                Gson gson = new Gson();

                String jsonResult = gson.toJson(result);

                // 成功，返回处理结果
                T t = gson.fromJson(jsonResult, clazz);
                if (null != callback) {
                    callback.onSuccess(t);
                }
            } else {
                if (null != callback) {
                    callback.onFail();
                }
            }
        } else if ("010012".equals(code)) {
            // On this code the result is never parsed; the callback learns only whether the
            // refresh worked.
            AccountManager.getInstance().refreshToken(new Callbacks.TokenRefreshCallback() {
                @Override
                public void onRefreshSuccess() {
                    if (null != callback) {
                        callback.onRefreshTokenSuccess();
                    }
                }

                @Override
                public void onRefreshFail() {
                    if (null != callback) {
                        callback.onFail();
                    }
                }
            });
        } else {
            // 业务失败
            if (null != callback) {
                callback.onFail();
            }
        }
    }

}
