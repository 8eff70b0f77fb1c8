package com.renmera.bsdiff;

public final class R {
  private R() {}
}
