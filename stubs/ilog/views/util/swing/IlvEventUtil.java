// Stand-in for JViews' IlvEventUtil: converts old AWT modifier masks to extended ones.
package ilog.views.util.swing;

import java.awt.event.InputEvent;

public class IlvEventUtil {
  private static final int[][] MASKS = {
      {InputEvent.SHIFT_MASK, InputEvent.SHIFT_DOWN_MASK},
      {InputEvent.CTRL_MASK, InputEvent.CTRL_DOWN_MASK},
      {InputEvent.META_MASK, InputEvent.META_DOWN_MASK},
      {InputEvent.ALT_MASK, InputEvent.ALT_DOWN_MASK},
      {InputEvent.ALT_GRAPH_MASK, InputEvent.ALT_GRAPH_DOWN_MASK},
      {InputEvent.BUTTON1_MASK, InputEvent.BUTTON1_DOWN_MASK}};

  public static int convertModifiersMask(int modifiers) {
    int ex = 0;
    for (int[] m : MASKS)
      if ((modifiers & m[0]) != 0)
        ex |= m[1];
    return ex;
  }
}
