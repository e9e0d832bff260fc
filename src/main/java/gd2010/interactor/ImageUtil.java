package gd2010.interactor;

import ilog.views.util.IlvImageUtil;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;

/**
 * Utility class to obtain images.
 */
public class ImageUtil {
   /**
    * Loads an image through IlvImageUtil.getImageFromFile
    * or through Toolkit.getDefaultToolkit().getImage(fileName)
    * if IlvImageUtil fails.
    * @param fileName the file name
    * @return the image loaded, null otherwise
    */
	public static Image getImage(String fileName) {
		Image image = null;
		try {
			image = IlvImageUtil.getImageFromFile(ImageUtil.class, fileName);
		} catch (IOException e) {
			System.err.println("Image not found: "+fileName+" exception: "+e.getMessage());
		}
		// If the class-relative lookup threw or found nothing, the name is tried again with the
		// AWT toolkit; null comes back only if both yield nothing.
		if(image==null)
         image = Toolkit.getDefaultToolkit().getImage(fileName);
		if(image==null) System.err.println("Could not get image "+fileName+"!");
		
      return image;
    
	}
}
