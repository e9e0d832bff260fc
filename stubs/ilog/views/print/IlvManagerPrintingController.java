// Stand-in for JViews' IlvManagerPrintingController: a print-preview window for a document, printing it through java.awt.print.
package ilog.views.print;

import ilog.views.IlvManagerView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class IlvManagerPrintingController {
  private final IlvManagerView view;
  private IlvManagerPrintableDocument document;

  public IlvManagerPrintingController(IlvManagerView view) {
    this.view = view;
  }

  public void setDocument(IlvManagerPrintableDocument d) {
    document = d;
  }

  /** Prints the document through the system's print dialog. */
  public void print() throws PrinterException {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setJobName(document.getName());
    job.setPrintable(document);
    if (job.printDialog())
      job.print();
  }

  /** Opens a modeless window that shows the page, with a Print button. */
  public JDialog printPreview(Frame owner) {
    final PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
    final JDialog dialog = new JDialog(owner, "Print Preview - " + document.getName(), false);
    JPanel page = new JPanel() {
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        double s = Math.min((getWidth() - 20) / pf.getWidth(), (getHeight() - 20) / pf.getHeight());
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(10, 10);
        g2.scale(s, s);
        g2.setColor(Color.white);
        g2.fillRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
        g2.setColor(Color.gray);
        g2.drawRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
        document.print(g2, pf, 0);
        g2.dispose();
      }
    };
    page.setBackground(Color.lightGray);
    page.setPreferredSize(new Dimension(420, 560));
    JButton print = new JButton("Print");
    print.addActionListener(e -> {
      try {
        print();
      } catch (PrinterException ex) {
        Object why = ex.getCause() != null ? ex.getCause() : ex;
        JOptionPane.showMessageDialog(dialog, String.valueOf(why), "Print Error",
            JOptionPane.ERROR_MESSAGE);
      }
    });
    JButton close = new JButton("Close");
    close.addActionListener(e -> dialog.dispose());
    JPanel buttons = new JPanel();
    buttons.add(print);
    buttons.add(close);
    dialog.getContentPane().add(page, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
    return dialog;
  }
}
