// Stand-in for the platform's factory of PCF config objects: one config per element, variables and iterators typed.
package com.elnovio.pl.web.config.loader;

import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.iterator.IteratorWidgetConfig;
import com.elnovio.pl.web.schema.current.HasIterator;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.pl.web.symbol.VariableTypeConfig;
import gw.xml.parser2.NewNodeToOldNodeConverter;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeConvertible;

public class PCFConfigFactory implements NewNodeToOldNodeConverter.OldNodeFactory {
    /** The config of one element, without children. */
    public PCFElementConfig createConfig(PLXMLNode node) {
        if (node instanceof VariableNode) {
            return new VariableTypeConfig(node);
        }
        if (node instanceof HasIterator) {
            return new IteratorWidgetConfig(node);
        }
        return new PCFElementConfig(node);
    }

    /** The converter's hook: the config of one node (commented-out nodes get none). */
    public XMLNodeConvertible createOldNode(PLXMLNode node) {
        return node.isCommented() ? null : createConfig(node);
    }

    /** The config of the element and of its (not commented-out) subtree. */
    public PCFElementConfig createConfigTree(PLXMLNode node) {
        PCFElementConfig config = createConfig(node);
        for (PLXMLNode child : node.getChildren()) {
            if (!child.isCommented()) {
                config.addChild(createConfigTree(child));
            }
        }
        return config;
    }
}
