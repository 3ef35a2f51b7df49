package com.sysatia.owfp;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
