// Stand-in for JViews' IlvCursorFactory: a cursor by number (AWT's predefined ones, else the hand).
package ilog.views.util.swing;

import java.awt.Cursor;

public class IlvCursorFactory {
  public static Cursor getCursor(int type) {
    if (type >= Cursor.DEFAULT_CURSOR && type <= Cursor.MOVE_CURSOR)
      return Cursor.getPredefinedCursor(type);
    return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }
}
