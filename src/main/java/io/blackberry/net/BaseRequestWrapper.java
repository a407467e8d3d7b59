/*
 * Base body for every request. The constructor takes a fresh head from the RetrofitManager
 * singleton, and callers set the device MAC separately before the request is sent.
 */
package io.blackberry.net;

/**
 * Common request fields. Sent as {"head":{...},"mac":"...", ...} plus any subclass fields such as
 * "body".
 */
public class BaseRequestWrapper {

    /**
     * Filled from RetrofitManager when the wrapper is created, so RetrofitManager.init must run
     * first.
     */
    private HeadBean head;

    private String mac;

    public BaseRequestWrapper() {
        head = RetrofitManager.getDefault().generateHead();
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
