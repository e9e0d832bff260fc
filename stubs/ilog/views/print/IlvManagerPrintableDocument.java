// Stand-in for JViews' IlvManagerPrintableDocument: a one-page document with a view's drawing fitted to the page.
package ilog.views.print;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class IlvManagerPrintableDocument implements Printable {
  private final String name;
  private final IlvManagerView view;

  public IlvManagerPrintableDocument(String name, IlvManagerView view) {
    this.name = name;
    this.view = view;
  }

  public String getName() {
    return name;
  }

  public int print(Graphics g, PageFormat pf, int pageIndex) {
    // Only one page exists in this stub, so the whole drawing is shrunk onto it; the JViews
    // document can split a drawing over several pages.
    if (pageIndex > 0)
      return NO_SUCH_PAGE;
    IlvManager m = view.getManager();
    IlvRect r = m.boundingBox(null);
    if (r.isEmpty())
      return PAGE_EXISTS;
    // fit the drawing into the imageable area, keeping its aspect ratio
    double s = Math.min(pf.getImageableWidth() / r.width, pf.getImageableHeight() / r.height);
    IlvRect page = new IlvRect((float) pf.getImageableX(), (float) pf.getImageableY(),
        (float) (r.width * s), (float) (r.height * s));
    IlvTransformer t = new IlvTransformer();
    IlvTransformer.computeTransformer(r, page, t);
    Graphics2D g2 = (Graphics2D) g.create();
    g2.clipRect((int) pf.getImageableX(), (int) pf.getImageableY(),
        (int) Math.ceil(pf.getImageableWidth()), (int) Math.ceil(pf.getImageableHeight()));
    m.draw(g2, t);
    g2.dispose();
    return PAGE_EXISTS;
  }
}
