/*
 * Shows the workflow diagram as a scrollable panel. It builds one box per step of the controller's
 * process and one arrow per branch, converts between grid units and pixels, and paints a dotted
 * grid with the shapes on top. Each grid unit is _scale pixels, and coordinates are offset by a
 * padding margin so shapes at small negative coordinates still fall inside the panel. Mouse input
 * goes to a WorkflowCanvasMouseModel, and boxes call back into the canvas during drags to clamp
 * all geometry and repaint. The initial scroll position is applied once, on the first validate.
 */
package com.elnovio.configcenter.workflow.view.canvas;

import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * The main component of the Workflow canvas.
 */
public class WorkflowCanvas extends JPanel {
	/**
	 * By default each grid unit is 8 pixels, with a 600-pixel margin on every side.
	 */
	private static final int DEFAULT_SCALE = 8;
	private static final int DEFAULT_PADDING = 600;
	private static final int INITIAL_SCROLL = 568;

	private WorkflowProcessController _controller;
	private JBScrollPane _scrollPane;
	private WorkflowBox[] _boxes;
	private WorkflowArrow[] _arrows;
	private WorkflowShape[] _shapes;
	private WorkflowCanvasMouseModel _mouseModel;

	/**
	 * Makes validate apply the initial scroll only once.
	 */
	private boolean _hasSetInitialScroll;
	private Point _initialScrollPt;
	private Rectangle _scratchRect = new Rectangle();

	protected int _paddingX;
	protected int _paddingY;
	protected int _scale;

	public WorkflowCanvas(WorkflowProcessController controller, JBScrollPane scrollPane) {
		this(controller, scrollPane, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_SCALE);
	}

	protected WorkflowCanvas(WorkflowProcessController controller, JBScrollPane scrollPane, int paddingX, int paddingY, int scale) {
		// The mouse model must exist before rebuildShapes clears it, the controller before the
		// process is read, and the shapes before recalcCanvasSize measures them.
		_mouseModel = new WorkflowCanvasMouseModel(this);
		_controller = controller;
		_scrollPane = scrollPane;
		_paddingX = paddingX;
		_paddingY = paddingY;
		_scale = scale;
		rebuildShapes();
		recalcCanvasSize();
		setupPanel();
	}

	public void rebuildShapes() {
		// Mouse state is cleared before the shape arrays are replaced; the canvas size is not
		// recalculated here.
		_mouseModel.clear();
		constructShapeArrays();
		cleanUpGeometry();
	}

	public WorkflowShape getShapeAtPoint(Point pt) {
		// Boxes come before arrows in _shapes, so a point over both hits the box.
		for (WorkflowShape shape : _shapes) {
			if (shape.isPointInShape(pt)) {
				return shape;
			}
		}
		return null;
	}

	public WorkflowShape getShape(WorkflowResource resource) {
		for (WorkflowShape shape : _shapes) {
			if (shape.getWorkflowResource() == resource) {
				return shape;
			}
		}
		return null;
	}

	private void constructShapeArrays() {
		WorkflowNode process = _controller.getWorkflowProcess();

		@SuppressWarnings({"unchecked"})
		final List<StepNode> allSteps = (List<StepNode>) process.getChildList(WorkflowNode.STEPS);

		List arrows = new ArrayList();
		Map boxesById = new HashMap();
		_boxes = new WorkflowBox[allSteps.size()];

		for (int i = 0; i < allSteps.size(); i++) {
			_boxes[i] = new WorkflowBox(this, allSteps.get(i));
			arrows.addAll(Arrays.asList(_boxes[i].getArrows()));
			boxesById.put(_boxes[i].getStep().getId(), _boxes[i]);
		}

		_arrows = (WorkflowArrow[]) arrows.toArray(new WorkflowArrow[arrows.size()]);

		List shapes = new ArrayList();
		shapes.addAll(Arrays.asList(_boxes));
		shapes.addAll(arrows);
		_shapes = (WorkflowShape[]) shapes.toArray(new WorkflowShape[shapes.size()]);

		// Each arrow's target box is found by the branch's next-step id; an unknown id gives a
		// null target, and if two steps share an id the later one wins.
		for (WorkflowArrow arrow : _arrows) {
			String nextStep = arrow.getBranch().getNextStep();
			arrow.setToBox((WorkflowBox) boxesById.get(nextStep));
		}
	}

	/**
	 * Reorders only _boxes or _arrows, which set paint order; _shapes, used for hit testing, keeps
	 * its order.
	 */
	public void moveShapeToTop(WorkflowShape shape){
		if(shape instanceof WorkflowBox){
			moveToFrontOfArray(shape, _boxes);
		}
		else if(shape instanceof WorkflowArrow){
			moveToFrontOfArray(shape, _arrows);
		}
	}

	/**
	 * Shifts earlier elements right by one and puts the shape at index 0, e.g. [A, B, C] with C
	 * gives [C, A, B]; a shape not found leaves the array unchanged.
	 */
	private void moveToFrontOfArray(WorkflowShape shape, Object[] arr){
		for(int i = 0; i < arr.length; i++){
			if(shape == arr[i]){
				for(int j = i; j > 0; j--){
					arr[j] = arr[j - 1];
				}

				arr[0] = shape;
				return;
			}
		}
	}

	protected void paintComponent(Graphics g) {
		paintBackground(g);
		paintShapes(g);
	}

	protected void paintBackground(Graphics g) {
		Rectangle clipBounds = g.getClipBounds();
		g.setColor(WorkflowCanvasColors.CANVAS_BACKGROUND_COLOR);
		g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

		g.setColor(WorkflowCanvasColors.CANVAS_DOT_COLOR);
		// Dots fall on multiples of _scale, so a clip starting at x=13 with scale 8 starts its
		// dots at 8.
		int left = clipBounds.x - clipBounds.x % _scale;
		int top = clipBounds.y - clipBounds.y % _scale;
		int right = clipBounds.x + clipBounds.width;
		int bottom = clipBounds.y + clipBounds.height;
		for (int x = left; x < right; x += _scale) {
			for (int y = top; y < bottom; y += _scale) {
				g.fillRect(x, y, 1, 1);
			}
		}
	}

	protected void paintShapes(Graphics g) {
		Rectangle clipBounds = g.getClipBounds();

		// Painting runs from the end, so index 0 lands on top; arrows are painted first, so boxes
		// cover arrows.
		for (int i = _arrows.length - 1; i >= 0; i--) {
			paintShape(_arrows[i], g, clipBounds);
		}

		for(int i = _boxes.length - 1; i >= 0; i--){
			paintShape(_boxes[i], g, clipBounds);
		}
	}

	private void paintShape(WorkflowShape shape, Graphics g, Rectangle clipBounds){
		Rectangle boundingRect = shape.getBoundingRect();
		if(boundingRect != null){
			// Bounds grow by one grid unit on each side to cover the shadow and border painted
			// outside them; shapes outside the clip are skipped.
			_scratchRect.x = shapeToPixelCoordX(boundingRect.x - 1);
			_scratchRect.y = shapeToPixelCoordY(boundingRect.y - 1);
			_scratchRect.width = shapeToPixelSize(boundingRect.width + 2);
			_scratchRect.height = shapeToPixelSize(boundingRect.height + 2);

			if (clipBounds.intersects(_scratchRect)) {
				shape.paint(g);
			}
		}

	}

	public int shapeToPixelCoordX(int shapeCoord){
		// At scale 8 and padding 600, grid x 3 is pixel 624.
		return shapeCoord * _scale + _paddingX;
	}

	public int shapeToPixelCoordY(int shapeCoord){
		return shapeCoord * _scale + _paddingY;
	}

	public int pixelToShapeCoordX(int pixelCoord, boolean roundDown){
		pixelCoord -= _paddingX;

		// Adding half a unit makes the division round to nearest, e.g. 620 gives 24/8 = 3.
		if (!roundDown) {
			pixelCoord += (_scale / 2);
		}

		// Java division truncates toward zero, so inexact negatives subtract one to floor: pixel
		// 590 gives -10, then -2 rather than -1.
		if(pixelCoord < 0 && pixelCoord % _scale != 0){
			return pixelCoord / _scale - 1;
		}

		return pixelCoord / _scale;
	}

	public int pixelToShapeCoordY(int pixelCoord, boolean roundDown){
		pixelCoord -= _paddingY;

		if (!roundDown) {
			pixelCoord += (_scale / 2);
		}

		// Same flooring as the X conversion.
		if(pixelCoord < 0 && pixelCoord % _scale != 0){
			return pixelCoord / _scale - 1;
		}

		return pixelCoord / _scale;
	}

	public int shapeToPixelSize(int shapeCoord){
		return shapeCoord * _scale;
	}

	public int pixelToShapeSize(int shapeCoord){
		// Truncates toward zero, unlike the coordinate conversions: -15 pixels is -1 unit at scale
		// 8.
		return shapeCoord / _scale;
	}

	public void cleanUpGeometry(){
		for (WorkflowShape _shape : _shapes) {
			_shape.cleanUpGeometry();
		}
	}

	private void alignAllToOrigin() {
		Rectangle boundingBox = GeometryUtil.getBoundingRect(_shapes);
		for(WorkflowShape _shape : _shapes){
			_shape.adjustPoints(-boundingBox.x, -boundingBox.y);
		}
	}

	private void setupPanel(){
		if (_scrollPane != null) {
			_scrollPane.setViewportView(this);
			// One scroll step moves one grid unit.
			_scrollPane.getHorizontalScrollBar().setUnitIncrement(_scale);
			_scrollPane.getVerticalScrollBar().setUnitIncrement(_scale);
		}

		addMouseListener(_mouseModel);
		addMouseMotionListener(_mouseModel);
	}

	public void recalcCanvasSize() {
		Rectangle boundingBox = GeometryUtil.getBoundingRect(_shapes);
		// Preferred size is the shapes' bounding box in pixels plus the padding on both sides.
		Dimension canvasSize = new Dimension((boundingBox.width * _scale) +
		                                     (2 * _paddingX),
		  (boundingBox.height * _scale) + (2 * _paddingY));
		setPreferredSize(canvasSize);

		// An x of -1 tells validate to center horizontally.
		_initialScrollPt = new Point(-1, INITIAL_SCROLL);
	}

	public Point getScrollPoint() {
		return new Point(_scrollPane.getHorizontalScrollBar().getModel().getValue(), _scrollPane.getVerticalScrollBar().getModel().getValue());
	}

	public void setInitialScrollPt(Point initialScrollPt) {
		_initialScrollPt = initialScrollPt;
	}

	public void validate() {
		super.validate();

		// Runs once, after the first layout has sized the viewport; preferred width 2000 with an
		// 800-pixel viewport scrolls x to 600.
		if (!_hasSetInitialScroll) {
			_hasSetInitialScroll = true;
			// Center horizontally
			if (_initialScrollPt.x == -1) {
				_initialScrollPt.x = (getPreferredSize().width - _scrollPane.getViewport().getSize().width) / 2;
			}
			_scrollPane.getHorizontalScrollBar().getModel().setValue(_initialScrollPt.x);
			_scrollPane.getVerticalScrollBar().getModel().setValue(_initialScrollPt.y);
		}
	}

	public WorkflowProcessController getController(){
		return _controller;
	}

	public WorkflowBox[] getBoxes(){
		return _boxes;
	}

	public WorkflowArrow[] getArrows(){
		return _arrows;
	}

	public WorkflowShape[] getShapes(){
		return _shapes;
	}

	public WorkflowCanvasMouseModel getMouseModel(){
		return _mouseModel;
	}

	/**
	 * Always false here; WorkflowBox raises the start arrow one pixel when it is true.
	 */
	public boolean isPrinting(){
		return false;
	}

}
