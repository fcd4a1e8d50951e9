/*
 * Draws one workflow step as a resizable box on the canvas and turns mouse drags into moves or
 * corner resizes of the step's box geometry. Geometry lives in the step's BoxUINode in grid units.
 * paint converts it to pixels through the canvas, then draws the start arrow for the start step,
 * the filled box with shadow and border, a colored decorator strip chosen by step type, and the
 * step name. A drag must begin with beginDrag, which records the box and the grabbed corner; drag
 * then measures every change from that record. The constructor also creates one outgoing arrow for
 * each branch of the step.
 */
package com.elnovio.configcenter.workflow.view.canvas;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.workflow.StepUtil;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.AutoStepNode;
import com.elnovio.pl.system.workflow.config.BoxUINode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.MessageStepNode;
import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Visual representation of a Workflow box on the canvas.
 */
public class WorkflowBox extends WorkflowShape {
	/**
	 * Size limits in grid units, enforced by cleanUpGeometry and by the west and north resize
	 * clamps in drag.
	 */
	public static final int MIN_WIDTH = 8;
	public static final int MIN_HEIGHT = 4;
	public static final int MAX_WIDTH = 20;
	public static final int MAX_HEIGHT = 10;

	/**
	 * Pixel size of the start-arrow icon, used to center it above the box and to grow the bounding
	 * rectangle upward.
	 */
	public static final int SIZE_ARROW_WIDTH = 21;
	public static final int SIZE_ARROW_HEIGHT = 30;

	/**
	 * Codes returned by getCorner; CORNER_NONE makes a drag move the box instead of resizing it.
	 */
	public static final int CORNER_NONE = 0;
	public static final int CORNER_NW = 1;
	public static final int CORNER_NE = 2;
	public static final int CORNER_SW = 3;
	public static final int CORNER_SE = 4;

	/**
	 * Strip width in pixels when the step type sets no icon, as for outcome steps.
	 */
	private static final int DEFAULT_DECORATOR_WIDTH = 12;

	private StepNode _step;
	private WorkflowArrow[] _arrows;
	private Rectangle _scratchRect = new Rectangle();
	/**
	 * Box geometry recorded by beginDrag; drag computes each new position from it plus the total
	 * pointer offset rather than stepping from the current box.
	 */
	private Rectangle _boxDragFrom;
	private int _dragCorner;
	private Icon _startIcon;

	private Icon _decoratorIcon = null;
	private Color decoratorBackgroundColor = null;
	private int decoratorWidth = DEFAULT_DECORATOR_WIDTH;
	private boolean decoratorLeftAligned = true;

	/**
	 * Arrows are created in the same order as the step's branches; the canvas sets their target
	 * boxes afterwards.
	 */
	public WorkflowBox(WorkflowCanvas canvas, StepNode step) {
		super(canvas);
		_step = step;
		List<BranchNode> branches = _step.getAllBranches();
		_arrows = new WorkflowArrow[branches.size()];
		for (int i = 0; i < branches.size(); i++) {
			_arrows[i] = new WorkflowArrow(canvas, branches.get(i), this);
		}

		// Types are tested in this order, so a step matching several takes the first branch; a
		// step matching none gets no icon or background color.
		if (_step instanceof ActivityStepNode) {
			_decoratorIcon = StudioIcons.WORKFLOWICON_PERSON;
			decoratorBackgroundColor = WorkflowCanvasColors.ACTIVITY_STEP_DECORATOR_BACKGROUND_COLOR;
		}
		else if (_step instanceof MessageStepNode) {
			_decoratorIcon = StudioIcons.WORKFLOWICON_MESSAGE;
			decoratorBackgroundColor = WorkflowCanvasColors.MESSAGE_STEP_DECORATOR_BACKGROUND_COLOR;
		}
		else if (_step instanceof AutoStepNode) {
			_decoratorIcon = StudioIcons.WORKFLOWICON_ARROW;
			decoratorBackgroundColor = WorkflowCanvasColors.AUTO_STEP_DECORATOR_BACKGROUND_COLOR;
		}
		else if (_step instanceof ManualStepNode) {
			_decoratorIcon = StudioIcons.WORKFLOWICON_HOURGLASS;
			decoratorBackgroundColor = WorkflowCanvasColors.MANUAL_STEP_DECORATOR_BACKGROUND_COLOR;
		}
		else if (_step instanceof OutcomeNode) {
			decoratorBackgroundColor = WorkflowCanvasColors.OUTCOME_STEP_DECORATOR_BACKGROUND_COLOR;
			// Outcome steps draw the strip at the right edge, with no icon.
			decoratorLeftAligned = false;
		}
		
		if (_decoratorIcon != null) {
			// The strip is the icon plus 4 pixels on each side, e.g. a 16-pixel icon gives a
			// 24-pixel strip.
			decoratorWidth = _decoratorIcon.getIconWidth() + 8;
		}
	}

	public void paint(Graphics g) {
		WorkflowCanvas canvas = getCanvas();
		BoxUINode rect = getUI();

		// Grid coordinates become pixels by multiplying by the canvas scale and adding its
		// padding.
		int x = canvas.shapeToPixelCoordX(rect.getX());
		int y = canvas.shapeToPixelCoordY(rect.getY());
		int width = canvas.shapeToPixelSize(rect.getWidth());
		int height = canvas.shapeToPixelSize(rect.getHeight());

		if (isStartStep()) {
			if (_startIcon == null) {
				_startIcon = StudioIcons.WORKFLOW_START_ARROW;
			}

			// Centers the 21-pixel arrow over the box just above its top edge, e.g. width 80 puts
			// it at x + 30; it sits one pixel higher when printing.
			_startIcon.paintIcon(
			  getCanvas(), g, x + (width - SIZE_ARROW_WIDTH) / 2 + 1, y - SIZE_ARROW_HEIGHT - (getCanvas().isPrinting() ? 1 : 0));
		}

		// The decorator and label are drawn after the box fill so they land on top of it.
		drawBoxAndShadow(g, x, y, width, height);

		drawDecorator(g, x, y, height, width);
		drawStepName(g, x, y, width, height);
	}

	public boolean isPointInShape(Point pt){
		WorkflowCanvas canvas = getCanvas();

		// Rounds down so every pixel inside a grid cell maps to that cell.
		int x = canvas.pixelToShapeCoordX(pt.x, true);
		int y = canvas.pixelToShapeCoordY(pt.y, true);

		return getUI().contains(x, y);
	}

	public Rectangle getBoundingRect() {
		BoxUINode boxUI = getUI();

		// Bounds are in grid units, so the arrow's pixel height is converted and padded by one
		// cell; at scale 8 the 30-pixel arrow adds 30/8 + 1 = 4 cells above the box.
		if (isStartStep()) {
			Rectangle boundsIncludingStartArrow =
			  new Rectangle(boxUI.getX(), boxUI.getY(), boxUI.getWidth(), boxUI.getHeight());

			int arrowHeight = getCanvas().pixelToShapeSize(SIZE_ARROW_HEIGHT) + 1;

			boundsIncludingStartArrow.y -= arrowHeight;
			boundsIncludingStartArrow.height += arrowHeight;
			return boundsIncludingStartArrow;
		}

		return new Rectangle(boxUI.getX(), boxUI.getY(), boxUI.getWidth(), boxUI.getHeight());
	}

	public Point getMidPoint(){
		BoxUINode ui = getUI();
		return new Point(ui.getX() + ui.getWidth() / 2,
		  ui.getY() + ui.getHeight() / 2);
	}

	/**
	 * The canvas runs this on every shape after each drag, which is what bounds east and south
	 * resizes.
	 */
	public void cleanUpGeometry(){
		BoxUINode ui = getUI();
		if (ui.getWidth() < MIN_WIDTH) {
			ui.setWidth(MIN_WIDTH);
		}
		if (ui.getWidth() > MAX_WIDTH) {
			ui.setWidth(MAX_WIDTH);
		}
		if (ui.getHeight() < MIN_HEIGHT) {
			ui.setHeight(MIN_HEIGHT);
		}
		if (ui.getHeight() > MAX_HEIGHT) {
			ui.setHeight(MAX_HEIGHT);
		}
	}

	public void adjustPoints(int dx, int dy){
		BoxUINode ui = getUI();
		ui.offset(dx, dy);
	}

	public int getCorner(Point pt){
		WorkflowCanvas canvas = getCanvas();

		int x = canvas.pixelToShapeCoordX(pt.x, true);
		int y = canvas.pixelToShapeCoordY(pt.y, true);
		BoxUINode ui = getUI();

		// Only exact corner cells count: a box at x=5 with width 10 qualifies in columns 5 and 14,
		// and then only in its top or bottom row.
		if(x == ui.getX()){
			// Left side
			if(y == ui.getY()){
				// Top left
				return CORNER_NW;
			}

			if(y == ui.getY() + ui.getHeight() - 1){
				// Bottom left
				return CORNER_SW;
			}
		}
		else
		if(x == ui.getX() + ui.getWidth() - 1){
			// Right side

			if(y == ui.getY()){
				// Top right
				return CORNER_NE;
			}

			if(y == ui.getY() + ui.getHeight() - 1){
				// Bottom right
				return CORNER_SE;
			}
		}

		return CORNER_NONE;
	}

	public void beginDrag(Point dragStart){
		BoxUINode ui = getUI();
		_boxDragFrom = new Rectangle(ui.getX(), ui.getY(), ui.getWidth(), ui.getHeight());
		// The corner is fixed for the whole drag, so resizing continues even if the pointer leaves
		// the corner.
		_dragCorner = getCorner(dragStart);
	}

	public void drag(Point dragStart, Point dragTo){
		WorkflowCanvas canvas = getCanvas();
		BoxUINode ui = getUI();

		// Integer division turns pixels into whole cells: at scale 8, 15 pixels is 1 cell and -15
		// is -1.
		int dx = canvas.pixelToShapeSize(dragTo.x - dragStart.x);
		int dy = canvas.pixelToShapeSize(dragTo.y - dragStart.y);

		if (_dragCorner == CORNER_NONE) {
			// moveBox takes an offset from the current position, so the current x and y are
			// subtracted from the target position.
			moveBox(_boxDragFrom.x + dx - ui.getX(), _boxDragFrom.y + dy - ui.getY());
			return;
		}

		if (_dragCorner == CORNER_NW || _dragCorner == CORNER_SW) {
			// West edges move x and shrink width together; dx is clamped so width stays in range
			// and the east edge holds still. E.g. width 10 dragged by dx=4 would give 6, so dx
			// becomes 2: x moves 2 and width is 8.
			if (_boxDragFrom.width - dx < MIN_WIDTH) {
				dx = _boxDragFrom.width - MIN_WIDTH;
			}
			else if (_boxDragFrom.width - dx > MAX_WIDTH) {
				dx = _boxDragFrom.width - MAX_WIDTH;
			}

			ui.setX(_boxDragFrom.x + dx);
			ui.setWidth(_boxDragFrom.width - dx);
		}

		if (_dragCorner == CORNER_NE || _dragCorner == CORNER_SE) {
			// East edges only change width; the range is enforced later by canvas.cleanUpGeometry.
			ui.setWidth(_boxDragFrom.width + dx);
		}

		if (_dragCorner == CORNER_NW || _dragCorner == CORNER_NE) {
			// Same clamp as the west case, applied to the top edge and height.
			if (_boxDragFrom.height - dy < MIN_HEIGHT) {
				dy = _boxDragFrom.height - MIN_HEIGHT;
			}
			else if (_boxDragFrom.height - dy > MAX_HEIGHT) {
				dy = _boxDragFrom.height - MAX_HEIGHT;
			}

			ui.setY(_boxDragFrom.y + dy);
			ui.setHeight(_boxDragFrom.height - dy);
		}

		if (_dragCorner == CORNER_SW || _dragCorner == CORNER_SE) {
			ui.setHeight(_boxDragFrom.height + dy);
		}

		canvas.cleanUpGeometry();

		canvas.repaint();
	}

	public Cursor getMouseOverCursor(Point pt){
		int corner = getCorner(pt);

		switch(corner){
			case CORNER_NW:
				return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);

			case CORNER_NE:
				return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);

			case CORNER_SW:
				return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);

			case CORNER_SE:
				return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
		}

		return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	}

	public JPopupMenu getContextMenu(Point pt){
		return getCanvas().getController().getContextMenu(getWorkflowResource(), pt);
	}

	public StepNode getStep(){
		return _step;
	}

	public WorkflowArrow[] getArrows(){
		return _arrows;
	}

	public WorkflowResource getWorkflowResource() {
		return _step;
	}

	public BoxUINode getUI(){
		return _step.getBoxUI();
	}

	private boolean isStartStep(){
		return _step.isStartStep();
	}

	private void moveBox(int dx, int dy){
		// A zero offset returns early, so the controller is not marked dirty and no arrows are
		// notified.
		if(dx == 0 && dy == 0){
			return;
		}

		WorkflowCanvas canvas = getCanvas();
		canvas.getController().markDirty(false);
		getUI().offset(dx, dy);
		// Every arrow on the canvas is notified, not only this box's outgoing ones, so arrows
		// ending at this box are told as well.
		WorkflowArrow[] arrows = canvas.getArrows();
		for (WorkflowArrow arrow : arrows) {
			arrow.boxMoved(this, dx, dy);
		}
		canvas.repaint();
	}

	private void drawBoxAndShadow(Graphics g, int x, int y, int width, int height) {
		// draw shape
		if (isMouseDown()) {
			g.setColor(WorkflowCanvasColors.BOX_INNER_MOUSEDOWN_COLOR);
		}
		else if (isMouseOver()) {
			g.setColor(WorkflowCanvasColors.BOX_INNER_MOUSEOVER_COLOR);
		}
		else {
			g.setColor(WorkflowCanvasColors.BOX_INNER_DEFAULT_COLOR);
		}
		g.fillRect(x + 1, y + 1, width - 1, height - 1);

		// draw shadow
		g.setColor(WorkflowCanvasColors.BOX_SHADOW_COLOR);
		// Two shadow lines run one pixel outside the right and bottom border, starting two pixels
		// in from the corner.
		g.drawLine(x + width + 1, y + 2, x + width + 1, y + height + 1);
		g.drawLine(x + 2, y + height + 1, x + width + 1, y + height + 1);

		if (isSelected()) {
			g.setColor(WorkflowCanvasColors.BOX_BORDER_SELECTED_COLOR);
		}
		else {
			g.setColor(WorkflowCanvasColors.BOX_BORDER_DEFAULT_COLOR);
		}

		// drawRect spans width+1 by height+1 pixels, so the border sits exactly around the inset
		// fill.
		g.drawRect(x, y, width, height);
	}

	private void drawStepName(Graphics g, int x, int y, int width, int height) {
		g.setColor(WorkflowCanvasColors.BOX_LABEL_COLOR);
		String label = StepUtil.getDisplayName(_step);
		// The text area starts past a left strip, and its width always subtracts the strip, plus a
		// 2-pixel margin on each side.
		if (decoratorLeftAligned) {
			_scratchRect.x = x + decoratorWidth + 2;
		}
		else {
			_scratchRect.x = x + 2;
		}
		_scratchRect.y = y + 2;
		_scratchRect.width = width - decoratorWidth - 4;
		_scratchRect.height = height - 4;

		StudioUtilities.drawStringInRectClipped(g, label, _scratchRect, 0, 0);
	}

	private void drawDecorator(Graphics g, int x, int y, int height, int width) {
		int decoratorX;
		int separatorLineX;

		if (decoratorLeftAligned) {
			decoratorX = x + 1;
			separatorLineX = x + decoratorWidth;
		}
		else {
			// A right strip ends at the right border: x=100, width 80 and strip 12 put the
			// separator at 168 and the fill from 169.
			decoratorX = x + width - decoratorWidth + 1;
			separatorLineX = x + width - decoratorWidth;
		}

		// decorator background and separator line
		g.setColor(decoratorBackgroundColor);
		// The fill is inset one pixel from the top and from the separator so both lines stay
		// visible.
		g.fillRect(decoratorX, y + 1, decoratorWidth - 1, height - 1);
		g.setColor(WorkflowCanvasColors.BOX_DECORATOR_BORDER_COLOR);
		g.drawLine(separatorLineX, y, separatorLineX, y + height);

		// icon
		if (_decoratorIcon != null) {
			// Placed 4 pixels in from the box's left edge and vertically centered, matching the 8
			// pixels added to the strip width.
			_decoratorIcon.paintIcon(
			  getCanvas(), g, x + 4, y + height / 2 - _decoratorIcon.getIconHeight() / 2);
		}
	}


}
