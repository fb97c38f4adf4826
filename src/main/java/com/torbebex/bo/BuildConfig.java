package com.torbebex.bo;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
