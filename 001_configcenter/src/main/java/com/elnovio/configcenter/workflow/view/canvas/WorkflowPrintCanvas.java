package com.elnovio.configcenter.workflow.view.canvas;

import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.pl.system.workflow.config.WorkflowNode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Fits every shape onto a single page, scaled and centred, under the process id as a title.
 */
public class WorkflowPrintCanvas extends WorkflowCanvas implements Printable {

    private static final int INNER_TOP_PADDING = 70;

    public WorkflowPrintCanvas(WorkflowProcessController controller) {
        super(controller, null, 0, 0, 8);
        setDoubleBuffered(false);
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws
            PrinterException {
        if (pageIndex > 0) {  // we don't support multiple pages
            return NO_SUCH_PAGE;
        } else {
            // Define the drawable area of the page (rect)
            // i.e. theRect.x, theRect.y, theRect.width, theRect.height
            Rectangle rect = new Rectangle(
                    (int) pageFormat.getImageableX(),
                    (int) pageFormat.getImageableY(),
                    (int) pageFormat.getImageableWidth(),
                    (int) pageFormat.getImageableHeight());

            // we need to do two passes -- one to get the bounding rectangle for all the shapes,
            // and one to do the paint after we've figured out the scale
            Rectangle boundingRect = GeometryUtil.getBoundingRect(getShapes());
            // Integer division gives a whole-number scale. For example, a 500 wide page over 120
            // wide shapes gives 4.
            _scale = Math.min(rect.width / boundingRect.width, (rect.height - INNER_TOP_PADDING - 5) / boundingRect.height);
            // Caps magnification so a small diagram is not blown up past 20 times.
            if (_scale > 20) {
                _scale = 20;
            }
            // Centres horizontally. With width 500, scale 4 and bounding width 120, the offset is
            // (500 - 480) / 2 = 10.
            _paddingX = rect.x + (rect.width - _scale * boundingRect.width) / 2;
            _paddingY = rect.y + INNER_TOP_PADDING;
            Graphics shapes = g;
            // Shapes larger than the page give scale 0. They are drawn at scale 1 on a copy of the
            // graphics shrunk by the fitting fraction, the padding given in its shrunk units.
            if (_scale == 0) {
                double fit = Math.min((double) rect.width / boundingRect.width, (double) (rect.height - INNER_TOP_PADDING - 5) / boundingRect.height);
                shapes = g.create();
                ((Graphics2D) shapes).scale(fit, fit);
                _scale = 1;
                _paddingX = (int) ((rect.x + (rect.width - fit * boundingRect.width) / 2) / fit);
                _paddingY = (int) (_paddingY / fit);
            }
            paintShapes(shapes);

            // Draw a title
            WorkflowNode process = getController().getWorkflowProcess();
            g.setColor(Color.BLACK);
            g.setFont(g.getFont().deriveFont(Font.BOLD, 24f));
            // The title baseline sits 30 above the diagram, inside the 70-high top band.
            g.drawString(process.getResourceId(), rect.x, rect.y + INNER_TOP_PADDING - 30);

            return PAGE_EXISTS;
        }
    }

    /**
     * Always true here, which turns off hover, press and selection styling for printed shapes.
     */
    public boolean isPrinting() {
        return true;
    }

}
