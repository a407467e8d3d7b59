/*
 * Holds the decoded envelope of every account-service reply: a status code plus an untyped result
 * that callers convert for each request.
 */
package io.blackberry.api.base;

/**
 * Common reply of the account services. Code "000000" means success; result is left untyped, so
 * Gson reads a JSON object into a LinkedTreeMap that ParseManager converts.
 */
public class ServiceResponse {

    private String code;

    private Object result;

    public String getCode() {
        return code;
    }

    public Object getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ServiceResponse{code=" + code + ", result=" + result + "}";
    }
}
