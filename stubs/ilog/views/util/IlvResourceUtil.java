// Stand-in for JViews' IlvResourceUtil: this program never runs as an applet in a browser.
package ilog.views.util;

public class IlvResourceUtil {
  private static String suffixes = "";

  public static boolean isInApplet() {
    return false;
  }

  public static void setAvailableResourceSuffixes(String s) {
    suffixes = s;
  }
}
