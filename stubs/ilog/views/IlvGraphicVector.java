// Stand-in for JViews' IlvGraphicVector: a list of graphics.
package ilog.views;

import java.util.ArrayList;
import java.util.Iterator;

public class IlvGraphicVector {
  private final ArrayList<IlvGraphic> list = new ArrayList<>();

  public void addElement(IlvGraphic g) {
    list.add(g);
  }

  public IlvGraphicEnumeration elements() {
    final Iterator<IlvGraphic> it = new ArrayList<>(list).iterator();
    return new IlvGraphicEnumeration() {
      public boolean hasMoreElements() { return it.hasNext(); }
      public IlvGraphic nextElement() { return it.next(); }
    };
  }
}
