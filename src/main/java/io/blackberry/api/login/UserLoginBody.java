/*
 * Write-only bean for a login request, with account, password and loginWay; it has setters but no
 * getters, so only serialization reads its fields.
 */
package io.blackberry.api.login;

/**
 * Login details sent as the "body" of UserLoginWrapper.
 */
public class UserLoginBody {

    private String account;
    private String password;
    private String loginWay;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginWay(String loginWay) {
        this.loginWay = loginWay;
    }
}
