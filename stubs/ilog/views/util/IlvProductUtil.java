// Stand-in for JViews' IlvProductUtil: the application declares the feature set it uses; this stand-in has no licensed code, checks no key and makes none.
package ilog.views.util;

public class IlvProductUtil {
  private static String featureSet;

  public static void DeploymentLicenseRequired(String feature) {
    featureSet = feature;
  }
}
