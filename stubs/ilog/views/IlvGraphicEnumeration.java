// Stand-in for JViews' IlvGraphicEnumeration: an enumeration of graphics.
package ilog.views;

public interface IlvGraphicEnumeration {
  boolean hasMoreElements();

  IlvGraphic nextElement();
}
