/*
 * Receives one string from an asynchronous call, either data or a status message.
 */
package com.telvato.offlinefree09.e;

public interface DataCallback {
    public void onResult(String result);
}
