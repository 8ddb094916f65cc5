// Stand-in for Chartboost Helium's HeliumAdError: an error message with its code.
package com.chartboost.heliumsdk.ad;

public class HeliumAdError {
    private final String message;
    private final int code;

    public HeliumAdError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
