package com.anythink.core.api;

/**
 * Stand-in for the ad network's SDK (com.anythink), written from the calls this project makes.
 * Why a load or a show failed; the code is a string, as the project compares it.
 */
public class AdError {
    private final String code;

    public AdError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
