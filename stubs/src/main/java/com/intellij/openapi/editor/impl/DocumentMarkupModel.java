// Stand-in for the platform's per-document markup: the range highlighters a project keeps on a document.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.editor.markup.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.Nullable;

import java.awt.*;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DocumentMarkupModel {
    private static final Key<Map<Project, MarkupModel>> MARKUP_MODELS = Key.create("DocumentMarkupModel.MARKUP_MODELS");

    /** The project's markup model of the document; created when asked to, otherwise null until then. */
    @Nullable
    public static synchronized MarkupModel forDocument(Document document, @Nullable Project project, boolean create) {
        Map<Project, MarkupModel> models = document.getUserData(MARKUP_MODELS);
        if (models == null) {
            if (!create) {
                return null;
            }
            models = new WeakHashMap<>();
            document.putUserData(MARKUP_MODELS, models);
        }
        MarkupModel model = models.get(project);
        if (model == null && create) {
            model = new Model(document);
            models.put(project, model);
        }
        return model;
    }

    private static final class Model extends UserDataHolderBase implements MarkupModel {
        private final Document myDocument;
        private final List<RangeHighlighter> myHighlighters = new CopyOnWriteArrayList<>();

        Model(Document document) {
            myDocument = document;
        }

        public Document getDocument() {
            return myDocument;
        }

        /**
         * Highlighters are only appended to a list: nothing is repainted and no listener is told,
         * whereas the platform's markup model notifies its listeners of each added or removed
         * highlighter.
         */
        public RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, @Nullable TextAttributes attributes,
                                                    HighlighterTargetArea targetArea) {
            Highlighter highlighter = new Highlighter((DocumentEx) myDocument, startOffset, endOffset, layer, attributes, targetArea);
            myHighlighters.add(highlighter);
            return highlighter;
        }

        public RangeHighlighter addLineHighlighter(int line, int layer, @Nullable TextAttributes attributes) {
            int start = myDocument.getLineStartOffset(line);
            int end = myDocument.getLineEndOffset(line);
            Highlighter highlighter = new Highlighter((DocumentEx) myDocument, start, end, layer, attributes, HighlighterTargetArea.LINES_IN_RANGE);
            myHighlighters.add(highlighter);
            return highlighter;
        }

        public void removeHighlighter(RangeHighlighter highlighter) {
            if (myHighlighters.remove(highlighter)) {
                highlighter.dispose();
            }
        }

        public void removeAllHighlighters() {
            for (RangeHighlighter highlighter : myHighlighters) {
                removeHighlighter(highlighter);
            }
        }

        public RangeHighlighter[] getAllHighlighters() {
            return myHighlighters.toArray(RangeHighlighter.EMPTY_ARRAY);
        }
    }

    private static final class Highlighter extends RangeMarkerImpl implements RangeHighlighter {
        private final int myLayer;
        private final TextAttributes myTextAttributes;
        private final HighlighterTargetArea myTargetArea;
        private LineMarkerRenderer myLineMarkerRenderer;
        private CustomHighlighterRenderer myCustomRenderer;
        private GutterIconRenderer myGutterIconRenderer;
        private Color myErrorStripeColor;
        private Object myErrorStripeTooltip;
        private boolean myThinErrorStripeMark;
        private Color myLineSeparatorColor;
        private LineSeparatorRenderer myLineSeparatorRenderer;
        private SeparatorPlacement myLineSeparatorPlacement;
        private MarkupEditorFilter myEditorFilter = MarkupEditorFilter.EMPTY;

        Highlighter(DocumentEx document, int start, int end, int layer, TextAttributes attributes, HighlighterTargetArea area) {
            super(document, start, end, true);
            myLayer = layer;
            myTextAttributes = attributes;
            myTargetArea = area;
        }

        @Override
        public int getLayer() {
            return myLayer;
        }

        public HighlighterTargetArea getTargetArea() {
            return myTargetArea;
        }

        public TextAttributes getTextAttributes() {
            return myTextAttributes;
        }

        public LineMarkerRenderer getLineMarkerRenderer() {
            return myLineMarkerRenderer;
        }

        public void setLineMarkerRenderer(LineMarkerRenderer renderer) {
            myLineMarkerRenderer = renderer;
        }

        public CustomHighlighterRenderer getCustomRenderer() {
            return myCustomRenderer;
        }

        public void setCustomRenderer(CustomHighlighterRenderer renderer) {
            myCustomRenderer = renderer;
        }

        public GutterIconRenderer getGutterIconRenderer() {
            return myGutterIconRenderer;
        }

        public void setGutterIconRenderer(GutterIconRenderer renderer) {
            myGutterIconRenderer = renderer;
        }

        public Color getErrorStripeMarkColor() {
            return myErrorStripeColor;
        }

        public void setErrorStripeMarkColor(Color color) {
            myErrorStripeColor = color;
        }

        public Object getErrorStripeTooltip() {
            return myErrorStripeTooltip;
        }

        public void setErrorStripeTooltip(Object tooltip) {
            myErrorStripeTooltip = tooltip;
        }

        public boolean isThinErrorStripeMark() {
            return myThinErrorStripeMark;
        }

        public void setThinErrorStripeMark(boolean value) {
            myThinErrorStripeMark = value;
        }

        public Color getLineSeparatorColor() {
            return myLineSeparatorColor;
        }

        public void setLineSeparatorColor(Color color) {
            myLineSeparatorColor = color;
        }

        public void setLineSeparatorRenderer(LineSeparatorRenderer renderer) {
            myLineSeparatorRenderer = renderer;
        }

        public LineSeparatorRenderer getLineSeparatorRenderer() {
            return myLineSeparatorRenderer;
        }

        public SeparatorPlacement getLineSeparatorPlacement() {
            return myLineSeparatorPlacement;
        }

        public void setLineSeparatorPlacement(SeparatorPlacement placement) {
            myLineSeparatorPlacement = placement;
        }

        public void setEditorFilter(MarkupEditorFilter filter) {
            myEditorFilter = filter;
        }

        public MarkupEditorFilter getEditorFilter() {
            return myEditorFilter;
        }
    }
}
