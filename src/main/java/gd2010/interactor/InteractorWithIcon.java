package gd2010.interactor;

import java.awt.Image;

/**
 * Interface for interactors having an icon image
 */
public interface InteractorWithIcon {
	/**
	 * The image to use as the icon
	 */
	public Image getIconImage(int width, int height);
}
