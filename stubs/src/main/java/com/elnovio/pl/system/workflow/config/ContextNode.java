// Stand-in for the platform's workflow schema node <Context>: the symbols every script of the workflow sees.
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import gw.xml.parser2.XMLChildListDeclaration;

import java.util.List;

public class ContextNode extends WorkflowConfigNode implements WorkflowResource {
    public static final XMLChildListDeclaration<SymbolNode> SYMBOLS =
        new XMLChildListDeclaration<>(ContextNode.class, "Symbol", SymbolNode.class);

    public ContextNode() {
        super("Context");
    }

    public List<SymbolNode> getSymbols() {
        return getChildList(SYMBOLS);
    }

    /** Adds a new empty symbol at the end and returns it. */
    public SymbolNode newSymbol() {
        SymbolNode symbol = new SymbolNode();
        addChildElement(SYMBOLS, symbol);
        return symbol;
    }

    @Override
    public String getResourceId() {
        return "Context";
    }
}
