/*
 * Shows an image in an undecorated window owned by a frame, centered on the screen, and closes it
 * after four seconds or on stop. An image must be set, through a constructor or setImage, before
 * start, since start does nothing until initialize finds both the label and the icon. setImage
 * sizes the window to the icon, and locateWindow centers it using that size, so the image has to
 * come first.
 */
package gd2010;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A class that provides a splash screen window that
 * can be displayed when an application starts.
 */
public class SplashScreen extends Window {
  private Component imageComponent;
  private boolean showLoadedClasses;
  private boolean started = false;
  private boolean initialized;
  private Image splashImage;
  private ImageIcon splashIcon;
  private Thread thread;

  public SplashScreen(JFrame frame) {
    super(frame);
    setBackground(Color.white);
  }

  public SplashScreen(JFrame frame,URL imageURL) {
    super(frame);
    setBackground(Color.white);
    setImage(imageURL);
  }

  public SplashScreen(JFrame frame,Image image) {
    super(frame);
    setBackground(Color.white);
    setImage(image);
  }

  public void setImage(URL imageURL) {
    splashIcon = new ImageIcon(imageURL);
    splashImage = splashIcon.getImage();
    if (splashImage != null) {
        setSize(splashIcon.getIconWidth(),splashIcon.getIconHeight());
    }
    JLabel label = new JLabel(splashIcon);
    imageComponent = label;
  }

  public void setImage(Image image) {
    splashIcon = new ImageIcon(image);
    splashImage = image;
    if (splashImage != null) {
        setSize(splashIcon.getIconWidth(),splashIcon.getIconHeight());
    }
    JLabel label = new JLabel(splashIcon);
    imageComponent = label;
  }

  protected void initialize() {
    if (imageComponent == null || splashIcon == null) return;

    addImageComponent(imageComponent, splashIcon);
    locateWindow();
    initialized = true;
  }

  /**
   * Repeated calls while shown return at once; without an image the window is never shown.
   */
  public void start() {
    if (started) return;
    if (!initialized)  initialize();
    if (!initialized) return;
    started = true;
    setVisible(true);
    repaint();
    try {
        // Close the splash screen automatically after a few seconds
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The timer runs off the caller's thread, so start returns immediately. When
                    // stop interrupts it, sleep throws into the empty catch, so cleanUp then runs
                    // only from stop.
                    Thread.sleep(4000);
                    cleanUp();
            	  }
            	  catch (Exception ex) {}
            }
        });
        thread.start();
    }
    catch (Exception ex) {}
  }

  /**
   * This version only adds the label; the icon argument is there for subclasses that override it.
   */
  protected void addImageComponent(Component component, ImageIcon icon) {
    add(component);
  }

  public boolean isStarted() { return started; }

  public void stop() {
    if (thread != null) {
      thread.interrupt();
      thread = null;
      cleanUp();
    }
  }

  /**
   * Clears started and frees the image data before disposing the window.
   */
  private void cleanUp() {
    started = false;
    if (splashImage != null) splashImage.flush();
    dispose();
  }

  protected void locateWindow() {
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    // Example: a 1920 by 1080 screen and a 400 by 300 window give a top-left corner of (760, 390).
    Rectangle winDim = getBounds();
    setLocation( (screenDim.width - winDim.width) / 2,
      (screenDim.height - winDim.height) / 2);
  }

  public Component getImageComponent() {
    return imageComponent;
  }

  public Image getImage() {
    return splashImage;
  }

}
