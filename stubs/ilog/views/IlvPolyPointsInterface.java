// Stand-in for JViews' IlvPolyPointsInterface: a graphic defined by a list of points.
package ilog.views;

public interface IlvPolyPointsInterface {
  int getPointsCardinal();

  IlvPoint getPointAt(int index, IlvTransformer t);

  boolean allowsPointMove(int index);

  boolean allowsPointInsertion();

  boolean allowsPointRemoval();
}
