package com.ut.eld;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vendor.eld";
  public static final String BUILD_TYPE = "release_prod_url";
  public static final String FLAVOR = "vendorEld";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "1.5.9";
  public static final String VERSION_KEY = "master_eld";
  public static final String PROD_URL = "https://app.eld-vendor.example/api/eld/";
  public static final String GPSTAB_URL = "https://app.eld-vendor.example/api/";
  public static final String HEADER_FLAG = "VendorELD";
  public static final boolean CRASHLYTICS_ENABLED = true;
}
