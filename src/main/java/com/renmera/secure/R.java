package com.renmera.secure;

public final class R {

    private R() {}
}
