package com.renmera.sdk.gson;

public final class R {

    private R() {
    }
}
