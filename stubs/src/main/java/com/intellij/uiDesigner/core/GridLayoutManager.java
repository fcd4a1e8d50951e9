// Stand-in for the form designer's grid layout: lays components out in a rows x columns grid by their GridConstraints.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.IdentityHashMap;
import java.util.Map;

public class GridLayoutManager implements LayoutManager2 {
    private static final int DEFAULT_GAP = 5;

    private final int myRowCount;
    private final int myColumnCount;
    private Insets myMargin;
    private final int myHGap;
    private final int myVGap;
    private final boolean mySameSizeHorizontally;
    private final boolean mySameSizeVertically;
    private final Map<Component, GridConstraints> myConstraints = new IdentityHashMap<>();

    public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
        this(rowCount, columnCount, margin, hGap, vGap, false, false);
    }

    public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap,
                             boolean sameSizeHorizontally, boolean sameSizeVertically) {
        // Row and column counts are taken as given, with no check that each is at least one,
        // unlike the form runtime's manager, which throws IllegalArgumentException for a count
        // below one.
        myRowCount = rowCount;
        myColumnCount = columnCount;
        // A null margin becomes zero insets in this stub, unlike the form runtime, which rejects a
        // null margin with IllegalArgumentException.
        myMargin = margin != null ? margin : new Insets(0, 0, 0, 0);
        myHGap = hGap < 0 ? DEFAULT_GAP : hGap;
        myVGap = vGap < 0 ? DEFAULT_GAP : vGap;
        mySameSizeHorizontally = sameSizeHorizontally;
        mySameSizeVertically = sameSizeVertically;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        if (!(constraints instanceof GridConstraints)) {
            throw new IllegalArgumentException("GridConstraints expected: " + constraints);
        }
        GridConstraints c = (GridConstraints) constraints;
        if (c.getRow() < 0 || c.getColumn() < 0 || c.getRow() + c.getRowSpan() > myRowCount
                || c.getColumn() + c.getColSpan() > myColumnCount) {
            throw new IllegalArgumentException("Cell out of the " + myRowCount + "x" + myColumnCount + " grid: row "
                    + c.getRow() + ", column " + c.getColumn());
        }
        myConstraints.put(comp, (GridConstraints) c.clone());
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        throw new IllegalArgumentException("GridConstraints expected");
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        myConstraints.remove(comp);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) { return 0.5f; }

    @Override
    public float getLayoutAlignmentY(Container target) { return 0.5f; }

    /**
     * This body is empty because the stub caches nothing: each size or layout call measures every
     * component again. The form runtime's manager drops its cached layout state here instead.
     */
    @Override
    public void invalidateLayout(Container target) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        int[] widths = sizes(parent, true, preferred);
        int[] heights = sizes(parent, false, preferred);
        Insets in = parent.getInsets();
        return new Dimension(sum(widths) + gaps(widths, myHGap) + in.left + in.right + myMargin.left + myMargin.right,
                sum(heights) + gaps(heights, myVGap) + in.top + in.bottom + myMargin.top + myMargin.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int x0 = in.left + myMargin.left;
        int y0 = in.top + myMargin.top;
        int width = parent.getWidth() - x0 - in.right - myMargin.right;
        int height = parent.getHeight() - y0 - in.bottom - myMargin.bottom;
        int[] widths = distribute(parent, true, width);
        int[] heights = distribute(parent, false, height);
        int[] xs = offsets(widths, x0, myHGap);
        int[] ys = offsets(heights, y0, myVGap);
        for (Component comp : parent.getComponents()) {
            GridConstraints c = myConstraints.get(comp);
            if (c == null || !comp.isVisible()) {
                continue;
            }
            int cellX = xs[c.getColumn()] + c.getIndent() * 10;
            int cellY = ys[c.getRow()];
            int cellW = span(widths, c.getColumn(), c.getColSpan(), myHGap) - c.getIndent() * 10;
            int cellH = span(heights, c.getRow(), c.getRowSpan(), myVGap);
            Dimension pref = size(comp, c, true);
            Dimension max = c.myMaximumSize;
            int w = (c.getFill() & GridConstraints.FILL_HORIZONTAL) != 0 ? cellW : Math.min(cellW, pref.width);
            int h = (c.getFill() & GridConstraints.FILL_VERTICAL) != 0 ? cellH : Math.min(cellH, pref.height);
            if (max.width >= 0) w = Math.min(w, max.width);
            if (max.height >= 0) h = Math.min(h, max.height);
            int x = cellX;
            int y = cellY;
            int anchor = c.getAnchor();
            if ((anchor & GridConstraints.ANCHOR_EAST) != 0) x = cellX + cellW - w;
            else if ((anchor & GridConstraints.ANCHOR_WEST) == 0) x = cellX + (cellW - w) / 2;
            if ((anchor & GridConstraints.ANCHOR_SOUTH) != 0) y = cellY + cellH - h;
            else if ((anchor & GridConstraints.ANCHOR_NORTH) == 0) y = cellY + (cellH - h) / 2;
            comp.setBounds(x, y, Math.max(w, 0), Math.max(h, 0));
        }
    }

    // Sizes the rows or columns to the wanted size, then spreads the extra (or missing) space over them.
    private int[] distribute(Container parent, boolean horizontal, int available) {
        int[] pref = sizes(parent, horizontal, true);
        int[] min = sizes(parent, horizontal, false);
        int count = pref.length;
        int free = available - gaps(pref, horizontal ? myHGap : myVGap);
        int total = sum(pref);
        int[] result = pref.clone();
        if (free > total) {
            int[] policies = policies(parent, horizontal);
            int wanted = GridConstraints.SIZEPOLICY_WANT_GROW;
            if (countWith(policies, wanted) == 0) {
                wanted = GridConstraints.SIZEPOLICY_CAN_GROW;
            }
            int growing = countWith(policies, wanted);
            if (growing > 0) {
                int extra = free - total;
                for (int i = 0; i < count; i++) {
                    if ((policies[i] & wanted) != 0) {
                        int share = extra / growing--;
                        result[i] += share;
                        extra -= share;
                    }
                }
            }
        } else if (free < total) {
            int shrinkable = total - sum(min);
            int missing = Math.min(total - free, shrinkable);
            for (int i = 0; i < count && shrinkable > 0; i++) {
                int room = pref[i] - min[i];
                int cut = (int) ((long) missing * room / shrinkable);
                result[i] -= cut;
            }
        }
        if (horizontal ? mySameSizeHorizontally : mySameSizeVertically) {
            int max = 0;
            for (int s : result) max = Math.max(max, s);
            java.util.Arrays.fill(result, max);
        }
        return result;
    }

    private int[] policies(Container parent, boolean horizontal) {
        int[] policies = new int[horizontal ? myColumnCount : myRowCount];
        for (Component comp : parent.getComponents()) {
            GridConstraints c = myConstraints.get(comp);
            if (c == null || !comp.isVisible()) continue;
            int index = horizontal ? c.getColumn() : c.getRow();
            int span = horizontal ? c.getColSpan() : c.getRowSpan();
            int policy = horizontal ? c.getHSizePolicy() : c.getVSizePolicy();
            if (span == 1 || comp instanceof Spacer) {
                policies[index] |= policy;
            } else {
                policies[index + span - 1] |= policy & ~GridConstraints.SIZEPOLICY_WANT_GROW;
            }
        }
        return policies;
    }

    private int[] sizes(Container parent, boolean horizontal, boolean preferred) {
        int[] sizes = new int[horizontal ? myColumnCount : myRowCount];
        int gap = horizontal ? myHGap : myVGap;
        for (int pass = 0; pass < 2; pass++) {
            for (Component comp : parent.getComponents()) {
                GridConstraints c = myConstraints.get(comp);
                if (c == null || !comp.isVisible()) continue;
                int index = horizontal ? c.getColumn() : c.getRow();
                int span = horizontal ? c.getColSpan() : c.getRowSpan();
                if ((span == 1) != (pass == 0)) continue;
                int policy = horizontal ? c.getHSizePolicy() : c.getVSizePolicy();
                boolean usePref = preferred || (policy & GridConstraints.SIZEPOLICY_CAN_SHRINK) == 0;
                Dimension d = size(comp, c, usePref);
                int s = (horizontal ? d.width + c.getIndent() * 10 : d.height);
                int have = span(sizes, index, span, gap);
                if (s > have) {
                    sizes[index + span - 1] += s - have;
                }
            }
        }
        return sizes;
    }

    private static Dimension size(Component comp, GridConstraints c, boolean preferred) {
        Dimension own = preferred ? c.myPreferredSize : c.myMinimumSize;
        Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
        d = d == null ? new Dimension() : new Dimension(d);
        if (own.width >= 0) d.width = own.width;
        if (own.height >= 0) d.height = own.height;
        return d;
    }

    private static int countWith(int[] policies, int flag) {
        int n = 0;
        for (int p : policies) if ((p & flag) != 0) n++;
        return n;
    }

    private static int span(int[] sizes, int from, int span, int gap) {
        int s = 0;
        for (int i = from; i < from + span && i < sizes.length; i++) s += sizes[i];
        return s + gap * Math.max(0, span - 1);
    }

    private static int[] offsets(int[] sizes, int start, int gap) {
        int[] offsets = new int[sizes.length];
        int pos = start;
        for (int i = 0; i < sizes.length; i++) {
            offsets[i] = pos;
            pos += sizes[i] + gap;
        }
        return offsets;
    }

    private static int sum(int[] sizes) {
        int s = 0;
        for (int v : sizes) s += v;
        return s;
    }

    private static int gaps(int[] sizes, int gap) {
        return sizes.length > 1 ? gap * (sizes.length - 1) : 0;
    }
}
