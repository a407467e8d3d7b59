/*
 * Request body for User.login that carries a UserLoginBody, serialized under the key body, beside
 * the BaseRequestWrapper fields.
 */
package io.blackberry.api.login;

import io.blackberry.net.BaseRequestWrapper;

public class UserLoginWrapper extends BaseRequestWrapper {

    private UserLoginBody body;

    public UserLoginBody getBody() {
        return body;
    }

    public void setBody(UserLoginBody body) {
        this.body = body;
    }
}
