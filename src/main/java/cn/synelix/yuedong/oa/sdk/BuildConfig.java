package cn.synelix.yuedong.oa.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.synelix.yuedong.oa.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final String domain = "cn.synelix.yuedong.oa";
  public static final String apiKey = "YOUR_API_KEY";
  public static final String comApiKey = "YOUR_COM_API_KEY";
  public static final String tag = "prd";
  public static final boolean isShowLog = true;
  public static final String server = "https://api.vendor.example";
}
