// Stand-in for JViews' IlvAccelerator: an action run on a key stroke in a view.
package ilog.views;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public abstract class IlvAccelerator {
  private static final int MODIFIERS = InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK
      | InputEvent.ALT_MASK | InputEvent.META_MASK;
  private final int type, keyCode, modifiers;

  protected IlvAccelerator(int type, int keyCode, int modifiers) {
    this.type = type;
    this.keyCode = keyCode;
    this.modifiers = modifiers;
  }

  boolean matches(KeyEvent e) {
    return e.getID() == type && e.getKeyCode() == keyCode
        && (e.getModifiers() & MODIFIERS) == modifiers;
  }

  /** Runs the action; true when it was done. */
  protected abstract boolean handleEvent(IlvManagerView view);
}
