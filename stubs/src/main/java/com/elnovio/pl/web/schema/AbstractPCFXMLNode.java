// Stand-in for the platform's base class of PCF element nodes: a PLXMLNode with the PCF editing context,
// the symbols its expressions see, its PCF type name and the lookups the PCF editor makes in a tree.
package com.elnovio.pl.web.schema;

import com.elnovio.pl.web.config.PCFClassMapImpl;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.PCFVariableFromVarConfigSymbol;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.current.HasIterator;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import gw.lang.parser.IProvidesContextClass;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractPCFXMLNode extends PLXMLNode implements IProvidesContextClass {
    protected AbstractPCFXMLNode() {
    }

    protected AbstractPCFXMLNode(String elementName) {
        super(elementName);
    }

    public String getId() {
        return getAttributeValue("id");
    }

    /** Ties this node to the config object built for it (type information for its expressions). */
    public void setupEditingContext(PCFElementConfig config) {
    }

    /** Position of {@code child} among this node's children that belong to the given fields; -1 when not there. */
    public int getIndexOfChildAmongTypes(PLXMLNode child, List<? extends XMLFieldDeclaration> types) {
        List<PLXMLNode> children = getChildList(types, false);
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == child) {
                return i;
            }
        }
        return -1;
    }

    /** The field of this node's schema that a child like {@code child} belongs to; null when none takes it. */
    public XMLFieldDeclaration getField(PLXMLNode child) {
        return getTypeInfo().getFieldForNode(child);
    }

    /** The child of that class, created and added when there is none. */
    public <T extends PLXMLNode> T getOrCreateChildElement(Class<T> type) {
        T child = getChildElement(type);
        if (child == null) {
            try {
                child = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + type.getName(), e);
            }
            addChildElement(child);
        }
        return child;
    }

    /** A node of the given class with this node's attributes, text, comment and (copied) children. */
    public PLXMLNode transform(Class<? extends PLXMLNode> type) {
        PLXMLNode node;
        try {
            node = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        }
        for (Map.Entry<String, String> attribute : getAttributes().entrySet()) {
            node.setAttributeValue(attribute.getKey(), attribute.getValue());
        }
        node.setText(getText());
        node.setComment(getComment());
        for (PLXMLNode child : getChildren()) {
            node.addChild(child.clone());
        }
        return node;
    }

    /** The top-level element this node lies in (the element just below the PCF root), or the topmost node. */
    public PLXMLNode getRoot() {
        PLXMLNode node = this;
        while (node.getParent() != null && !(node.getParent() instanceof PCFNode)) {
            node = node.getParent();
        }
        return node;
    }

    /** The PCF type of the top-level element this node lies in (see PCF2TypeLoader.getTypeName). */
    public String getTypeName() {
        return PCF2TypeLoader.getTypeName(getRoot());
    }

    /** The node of this subtree that starts on the given line of the given file; null when none does. */
    public PLXMLNode findNode(FileNameAndLineNumber location) {
        for (PLXMLNode node : subtree()) {
            FileNameAndLineNumber l = node.getLocation();
            if (l != null && l.getLineNumber() == location.getLineNumber() && sameFile(l, location)) {
                return node;
            }
        }
        return null;
    }

    /** The innermost node of this subtree whose element starts at or before the given line. */
    public PLXMLNode findNodeForGoTo(FileNameAndLineNumber location) {
        PLXMLNode found = null;
        for (PLXMLNode node : subtree()) {
            FileNameAndLineNumber l = node.getLocation();
            if (l != null && sameFile(l, location) && l.getLineNumber() <= location.getLineNumber()) {
                found = node;
            }
        }
        return found;
    }

    private List<PLXMLNode> subtree() {
        final List<PLXMLNode> nodes = new ArrayList<PLXMLNode>();
        visit(node -> nodes.add((PLXMLNode) node));
        return nodes;
    }

    private static boolean sameFile(FileNameAndLineNumber a, FileNameAndLineNumber b) {
        if (a.getFile() == null || b.getFile() == null) {
            return a.getFileName() == null || b.getFileName() == null || a.getFileName().equals(b.getFileName());
        }
        return a.getFile().getAbsoluteFile().equals(b.getFile().getAbsoluteFile());
    }

    /**
     * The symbols an expression of this node sees: the variables and requires declared on this node and its
     * ancestors, and the element variables of enclosing iterators. The node's own iterator variable is seen
     * by its child elements only, not by its own value expression ({@code forValue}).
     */
    public ISymbolTable getContextSymbols(String attributeName, boolean forValue) {
        List<PLXMLNode> chain = new ArrayList<PLXMLNode>();
        for (PLXMLNode node = this; node != null; node = node.getParent()) {
            chain.add(node);
        }
        Collections.reverse(chain);
        StandardSymbolTable table = new StandardSymbolTable(true);
        for (PLXMLNode node : chain) {
            for (VariableNode var : node.getChildList(VariableNode.class)) {
                addSymbol(table, var.getAttributeValue(VariableNode.NAME), typeOf(var.getAttributeValue("type")), var);
            }
            for (RequireNode require : node.getChildList(RequireNode.class)) {
                addSymbol(table, require.getAttributeValue(RequireNode.NAME), typeOf(require.getAttributeValue("type")), require);
            }
            if (node instanceof HasIterator && (node != this || !forValue)) {
                addSymbol(table, node.getAttributeValue("elementName"), ((HasIterator) node).getIteratorValueType(), node);
            }
        }
        return table;
    }

    private static void addSymbol(ISymbolTable table, String name, IType type, PLXMLNode declaringNode) {
        if (name != null && !name.trim().isEmpty()) {
            table.putSymbol(new PCFVariableFromVarConfigSymbol(name.trim(), type, declaringNode));
        }
    }

    /** The declared type as PCF expressions name it: qualified or in a package they all use (Contact as entity.Contact), "[]" for arrays. */
    private static IType typeOf(String typeName) {
        if (typeName == null || typeName.trim().isEmpty()) {
            return null;
        }
        IType type = TypeSystem.getByFullNameIfValid(typeName.trim());
        for (Iterator<String> uses = PCFClassMapImpl.DEFAULT_USES.iterator(); type == null && uses.hasNext(); ) {
            String use = uses.next();
            if (use.endsWith(".*")) {
                type = TypeSystem.getByFullNameIfValid(use.substring(0, use.length() - 1) + typeName.trim());
            }
        }
        return type;
    }
}
