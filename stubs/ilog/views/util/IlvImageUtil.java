// Stand-in for JViews' IlvImageUtil: loads an image resource next to a class.
package ilog.views.util;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class IlvImageUtil {
  public static Image getImageFromFile(Class c, String name) throws IOException {
    URL url = c.getResource(name);
    if (url == null)
      throw new IOException("no resource " + name + " beside " + c.getName());
    return ImageIO.read(url);
  }
}
