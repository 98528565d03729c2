package com.engine.googleplayservice;

public final class R {
  public static final class string {
    public static int app_name = 2131623966;
  }
}
