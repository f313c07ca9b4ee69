package com.ixnotec;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.nettradex.tt2.ifc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ifc";
  public static final int VERSION_CODE = 2000477;
  public static final String VERSION_NAME = "2.0.4.77";
  public static final String ENV = "ifc";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
