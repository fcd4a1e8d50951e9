// Stand-in for the platform's merger of metadata extensions into their base: the extension's attributes
// and children go into the base node (matching children merge, others are added, remove-index removes).
package com.elnovio.commons.metadata.internal.loader2;

import com.elnovio.commons.metadata.schema.dm2.IndexNode;
import com.elnovio.commons.metadata.schema.dm2.RemoveIndexNode;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Map;

public class EntityXMLNodeMerger {
    private final EntityXMLNodeMatcher _matcher = new EntityXMLNodeMatcher();
    private boolean _mergingCustomerExtensions;

    /** Nodes added from now on are marked as coming from a customer extension (or not). */
    public void setMergingCustomerExtensions(boolean mergingCustomerExtensions) {
        _mergingCustomerExtensions = mergingCustomerExtensions;
    }

    /** Merges {@code source} into {@code target} (changing it) and answers the target. */
    public PLXMLNode merge(PLXMLNode target, PLXMLNode source) {
        if (source == null) {
            return target;
        }
        destructiveMerge(target, source);
        return target;
    }

    protected void destructiveMerge(PLXMLNode target, PLXMLNode source) {
        mergeAttributes(target, source);
        mergeChildren(target, source);
        mergeNodeValue(target, source);
    }

    /** Copies the source's attributes that the target's kind declares (or already has). */
    protected void mergeAttributes(PLXMLNode target, PLXMLNode source) {
        Map<String, ?> declared = target.getTypeInfo().getAttributeMap();
        for (Map.Entry<String, String> attribute : source.getAttributes().entrySet()) {
            String name = attribute.getKey();
            if (name.startsWith("xmlns") || name.startsWith("xsi:")) {
                continue;
            }
            if (declared.containsKey(name) || target.hasAttribute(name)) {
                target.setAttributeValue(name, attribute.getValue());
            }
        }
    }

    protected void mergeChildren(PLXMLNode target, PLXMLNode source) {
        for (PLXMLNode child : new ArrayList<>(source.getChildren())) {
            if (child.isCommented()) {
                continue;
            }
            if (child instanceof RemoveIndexNode) {
                removeIndex(target, child.getAttributeValue(RemoveIndexNode.NAME));
                continue;
            }
            PLXMLNode match = _matcher.findMatch(target, child);
            if (match != null) {
                destructiveMerge(match, child);
            } else {
                PLXMLNode copy = child.clone();
                markOrigin(copy);
                target.addChildElement(copy);
            }
        }
    }

    protected void mergeNodeValue(PLXMLNode target, PLXMLNode source) {
        String text = source.getText();
        if (text != null && !text.trim().isEmpty()) {
            target.setText(text);
        }
    }

    private void markOrigin(PLXMLNode node) {
        if (node instanceof ExtensionAware) {
            ((ExtensionAware) node).setCustomerExtension(_mergingCustomerExtensions);
        }
        for (PLXMLNode child : node.getChildren()) {
            markOrigin(child);
        }
    }

    private static void removeIndex(PLXMLNode target, String name) {
        for (PLXMLNode child : new ArrayList<>(target.getChildren())) {
            if (child instanceof IndexNode && name != null && name.equalsIgnoreCase(((IndexNode) child).getName())) {
                target.removeChildElement(child);
            }
        }
    }
}
