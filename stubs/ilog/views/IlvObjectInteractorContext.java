// Stand-in for JViews' IlvObjectInteractorContext: what an object interactor may use of its view.
package ilog.views;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;

public interface IlvObjectInteractorContext {
  IlvTransformer getTransformer();

  void snapToGrid(IlvPoint p);

  void ensureVisible(IlvPoint p);

  void repaint(IlvRect rect);

  Graphics getGraphics();

  Color getDefaultGhostColor();

  Color getDefaultXORColor();

  void setCursor(Cursor c);

  Cursor getCursor();

  boolean isCursorSet();
}
