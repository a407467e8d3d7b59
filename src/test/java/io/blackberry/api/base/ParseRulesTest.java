/*
 * Feeds hand-made JSON bodies through ParseManager and records which callback fires, so each case
 * can be compared as a single string.
 */
package io.blackberry.api.base;

import can.mob.soft.AppTestCase;

import com.google.gson.Gson;

import io.blackberry.api.login.UserLoginResult;

import org.junit.Test;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;

public class ParseRulesTest extends AppTestCase {

    private static String parse(String json) {
        final StringBuilder outcome = new StringBuilder();
        // A null json stands for a successful response that has no body.
        ServiceResponse body = json == null ? null : new Gson().fromJson(json, ServiceResponse.class);
        new ParseManager<UserLoginResult>().parse(Response.success(body), UserLoginResult.class,
                new ParseManager.NoAuthCallBack<UserLoginResult>() {
                    @Override
                    public void onSuccess(UserLoginResult result) {
                        // The token and the check-in time are appended, so the string also shows
                        // that both fields were parsed.
                        outcome.append("ok ").append(result.getAuthToken()).append(' ').append(result.getLastCheckInTime());
                    }

                    @Override
                    public void onFail() {
                        outcome.append("fail");
                    }
                });
        return outcome.toString();
    }

    @Test
    public void onlyCodeZeroWithAnObjectResultSucceeds() {
        // Only code "000000" with an object result succeeds; another code, an array result or a
        // missing body each end in onFail.
        assertEquals("ok t1 1797400000", parse("{\"code\":\"000000\",\"result\":{\"authToken\":\"t1\",\"lastCheckInTime\":1797400000}}"));
        assertEquals("fail", parse("{\"code\":\"010002\",\"result\":null}"));
        assertEquals("fail", parse("{\"code\":\"000000\",\"result\":[1,2]}"));
        assertEquals("fail", parse(null));
    }
}
