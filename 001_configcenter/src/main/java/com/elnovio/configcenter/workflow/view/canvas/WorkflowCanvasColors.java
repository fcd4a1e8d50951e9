/*
 * Holds the fixed colors the workflow canvas paints with: the background and its dots, box fills
 * for the default, mouse-over and mouse-down states, borders, shadows and labels, a decorator
 * background for each step kind, and arrows in default and selected states.
 */
package com.elnovio.configcenter.workflow.view.canvas;

import com.intellij.ui.Gray;

import java.awt.Color;

public class WorkflowCanvasColors {

    public static final Color CANVAS_BACKGROUND_COLOR = Gray._245;

    public static final Color CANVAS_DOT_COLOR = Color.LIGHT_GRAY;

    public static final Color BOX_INNER_DEFAULT_COLOR = Color.WHITE;

    /**
     * Pale yellow hover fill, while the pressed fill below is a pale cyan, so hover and press look
     * different.
     */
    public static final Color BOX_INNER_MOUSEOVER_COLOR = new Color(255, 255, 200);

    public static final Color BOX_INNER_MOUSEDOWN_COLOR = new Color(225, 255, 255);

    public static final Color BOX_BORDER_DEFAULT_COLOR = Color.BLACK;

    public static final Color BOX_BORDER_SELECTED_COLOR = Color.BLUE;

    public static final Color BOX_SHADOW_COLOR = Color.GRAY;

    public static final Color BOX_LABEL_COLOR = Color.BLACK;

    public static final Color BOX_DECORATOR_BORDER_COLOR = Gray._130;

    /**
     * There is one decorator background per step kind, and the outcome step uses a mid gray
     * instead of a pastel.
     */
    public static final Color ACTIVITY_STEP_DECORATOR_BACKGROUND_COLOR = new Color(202, 228, 246);

    public static final Color AUTO_STEP_DECORATOR_BACKGROUND_COLOR = new Color(215, 240, 210);

    public static final Color MESSAGE_STEP_DECORATOR_BACKGROUND_COLOR = new Color(207, 202, 238);

    public static final Color MANUAL_STEP_DECORATOR_BACKGROUND_COLOR = new Color(254, 237, 176);

    public static final Color OUTCOME_STEP_DECORATOR_BACKGROUND_COLOR = Gray._113;

    public static final Color ARROW_DEFAULT_COLOR = Color.BLACK;

    public static final Color ARROW_SELECTED_COLOR = Color.BLUE;

}
