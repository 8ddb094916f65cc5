/*
 * Both fields are final, and RequestDispatcher fills them with the HTTP status or with 0 after an
 * exception.
 */
package com.chartboost.heliumsdk.impl;

/**
 * Why a request failed: the HTTP status (0 when no answer came) and a message.
 */
public class RequestError {
    public final int statusCode;
    public final String message;

    public RequestError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
