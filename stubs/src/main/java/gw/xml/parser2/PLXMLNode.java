// Stand-in for the platform's XML node: an element with ordered attributes, text, comment, children and
// source location; schema fields come from the node class's static declarations (XMLNodeInstanceTypeInfo).
// Keeps the source layout so an unchanged tree is written back (DIFF_FRIENDLY) as the same text.
package gw.xml.parser2;

import gw.xml.AbstractXMLNode;
import gw.xml.FileNameAndLineNumber;
import gw.xml.XMLNodePredicate;
import gw.xml.XMLNodeVisitor;
import gw.xml.XMLNodeWriter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.xml.namespace.QName;

public class PLXMLNode extends AbstractXMLNode implements Cloneable {
    private QName _qname;
    private PLXMLNode _parent;
    private LinkedHashMap<String, String> _attributes = new LinkedHashMap<>();
    private ArrayList<PLXMLNode> _children = new ArrayList<>();
    private String _text;
    private String _comment;
    private boolean _commented;
    private FileNameAndLineNumber _location;
    private Object _nodeValueObject;
    private PropertyChangeSupport _pcs;
    private PropertyChangeSupport _childListeners;
    SourceLayout _layout;

    public PLXMLNode() {
    }

    public PLXMLNode(QName qname) {
        _qname = qname;
    }

    public PLXMLNode(String elementName) {
        this(new QName(elementName));
    }

    // ---- name, parent, location ----

    @Override
    public QName getQName() {
        return _qname;
    }

    public void setQName(QName qname) {
        QName old = _qname;
        _qname = qname;
        fire("qname", old, qname);
    }

    public String getElementName() {
        return _qname == null ? null : _qname.getLocalPart();
    }

    public void setElementName(String name) {
        setQName(new QName(name));
    }

    @Override
    public PLXMLNode getParent() {
        return _parent;
    }

    public PLXMLNode getRootNode() {
        PLXMLNode n = this;
        while (n._parent != null) {
            n = n._parent;
        }
        return n;
    }

    /** The nearest ancestor (not this node) of the given type, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getAncestor(Class<T> type) {
        for (PLXMLNode n = _parent; n != null; n = n._parent) {
            if (type.isInstance(n)) {
                return (T) n;
            }
        }
        return null;
    }

    /**
     * The node at the same child-index path under {@code newRoot} as this node has under its ancestor at
     * newRoot's depth (e.g. the old copy of a page's top element); null when gone.
     */
    @SuppressWarnings("unchecked")
    public <T extends PLXMLNode> T findUnderNewRoot(PLXMLNode newRoot) {
        int rootDepth = 0;
        for (PLXMLNode n = newRoot; n._parent != null; n = n._parent) {
            rootDepth++;
        }
        List<Integer> path = new ArrayList<>();
        for (PLXMLNode n = this; n._parent != null; n = n._parent) {
            path.add(0, n._parent.getIndexOfChild(n));
        }
        path = path.subList(Math.min(rootDepth, path.size()), path.size());
        PLXMLNode n = newRoot;
        for (int index : path) {
            if (n == null || index < 0 || index >= n._children.size()) {
                return null;
            }
            n = n._children.get(index);
        }
        return (T) n;
    }

    @Override
    public FileNameAndLineNumber getLocation() {
        return _location;
    }

    public void parseSetLocation(FileNameAndLineNumber location) {
        _location = location;
    }

    public Object getNodeValueObject() {
        return _nodeValueObject;
    }

    public void setNodeValueObject(Object value) {
        _nodeValueObject = value;
    }

    // ---- attributes ----

    @Override
    public String getAttributeValue(String name) {
        return _attributes.get(name);
    }

    public String getAttributeValue(XMLAttributeDeclaration<?> decl) {
        String value = _attributes.get(decl.getAttributeName());
        return value != null ? value : decl.getDefault();
    }

    /** Sets (null removes) an attribute; a new attribute goes after the existing ones. */
    public void setAttributeValue(String name, String value) {
        if (value == null) {
            removeAttributeValue(name);
            return;
        }
        String old = _attributes.put(name, value);
        fire(name, old, value);
    }

    public void setAttributeValue(XMLAttributeDeclaration<?> decl, String value) {
        setAttributeValue(decl.getAttributeName(), value);
    }

    public void removeAttributeValue(String name) {
        if (_attributes.containsKey(name)) {
            String old = _attributes.remove(name);
            fire(name, old, null);
        }
    }

    public boolean hasAttribute(String name) {
        return _attributes.containsKey(name);
    }

    /** Attributes in document order (the live map: callers such as the override cloning drop entries through it). */
    public Map<String, String> getAttributes() {
        return _attributes;
    }

    // ---- text, comment ----

    @Override
    public String getText() {
        return _text;
    }

    public void setText(String text) {
        String old = _text;
        _text = text;
        fire("text", old, text);
    }

    /** The XML comment just before this element, without the comment markers. */
    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        String old = _comment;
        _comment = comment;
        fire("comment", old, comment);
    }

    /** True for an element that sits commented out in the file. */
    public boolean isCommented() {
        return _commented;
    }

    public void setCommented(boolean commented) {
        boolean old = _commented;
        _commented = commented;
        fire("commented", old, commented);
    }

    // ---- children ----

    /** A snapshot of the children, so callers may move children while iterating; set(i, n) replaces the child in this node. */
    @Override
    public List<PLXMLNode> getChildren() {
        List<PLXMLNode> snapshot = new ArrayList<>(_children);
        return new java.util.AbstractList<PLXMLNode>() {
            public PLXMLNode get(int i) {
                return snapshot.get(i);
            }

            public int size() {
                return snapshot.size();
            }

            public PLXMLNode set(int i, PLXMLNode node) {
                PLXMLNode old = snapshot.set(i, node);
                replaceChildElement(old, node);
                return old;
            }
        };
    }

    public int getNumChildren() {
        return _children.size();
    }

    public int getIndexOfChild(PLXMLNode child) {
        for (int i = 0; i < _children.size(); i++) {
            if (_children.get(i) == child) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getChildList(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (PLXMLNode child : _children) {
            if (!child._commented && type.isInstance(child)) {
                list.add((T) child);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T extends PLXMLNode> List<T> getChildList(XMLChildListDeclaration<T> decl) {
        List<T> list = new ArrayList<>();
        for (PLXMLNode child : _children) {
            if (!child._commented && decl.accepts(child)) {
                list.add((T) child);
            }
        }
        return list;
    }

    /** Children whose element name is {@code localName}. */
    public List<PLXMLNode> getChildList(String localName) {
        List<PLXMLNode> list = new ArrayList<>();
        for (PLXMLNode child : _children) {
            if (!child._commented && child._qname != null && child._qname.getLocalPart().equals(localName)) {
                list.add(child);
            }
        }
        return list;
    }

    /** Children that belong to any of {@code fields}; {@code includeCommented} also keeps commented-out ones. */
    public List<PLXMLNode> getChildList(Collection<? extends XMLFieldDeclaration> fields, boolean includeCommented) {
        List<PLXMLNode> list = new ArrayList<>();
        for (PLXMLNode child : _children) {
            if ((includeCommented || !child._commented) && fieldOf(child, fields) != null) {
                list.add(child);
            }
        }
        return list;
    }

    public List<PLXMLNode> getChildList(Collection<? extends XMLFieldDeclaration> fields) {
        return getChildList(fields, false);
    }

    public List<PLXMLNode> getOrderedChildren(Collection<? extends XMLFieldDeclaration> fields) {
        return getChildList(fields, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends PLXMLNode> T getChildElement(XMLChildElementDeclaration<T> decl) {
        for (PLXMLNode child : _children) {
            if (!child._commented && decl.accepts(child)) {
                return (T) child;
            }
        }
        return null;
    }

    /** The first child (commented-out ones included) with this element name. */
    public PLXMLNode getChildElement(String localName) {
        for (PLXMLNode child : _children) {
            if (child._qname != null && child._qname.getLocalPart().equals(localName)) {
                return child;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getChildElement(Class<T> type) {
        for (PLXMLNode child : _children) {
            if (!child._commented && type.isInstance(child)) {
                return (T) child;
            }
        }
        return null;
    }

    /** Replaces the field's child (null only removes it); the new child goes where the schema order puts it. */
    public void setChildElement(XMLChildElementDeclaration<?> decl, PLXMLNode node) {
        PLXMLNode old = getChildElement(decl);
        if (old != null && node != null) {
            replaceChildElement(old, node);
            return;
        }
        if (old != null) {
            removeChildElement(old);
        }
        if (node != null) {
            insertChild(orderedInsertIndex(decl), node);
        }
    }

    public void setChildElement(XMLChildElementDeclaration<?> decl, PLXMLNode node, PLXMLNode before) {
        PLXMLNode old = getChildElement(decl);
        if (old != null) {
            removeChildElement(old);
        }
        if (node != null) {
            int index = before == null ? -1 : getIndexOfChild(before);
            insertChild(index < 0 ? orderedInsertIndex(decl) : index, node);
        }
    }

    /** Adds at the end of the field's children (schema order decides the place among other fields). */
    public void addChildElement(XMLChildListDeclaration<?> decl, PLXMLNode node) {
        insertChild(orderedInsertIndex(decl), node);
    }

    public void addChildElement(XMLChildListDeclaration<?> decl, int index, PLXMLNode node) {
        List<? extends PLXMLNode> existing = getChildList(decl);
        if (index >= 0 && index < existing.size()) {
            insertChild(getIndexOfChild(existing.get(index)), node);
        } else {
            addChildElement(decl, node);
        }
    }

    /** Adds where the node's field puts it, or at the end when no field takes it. */
    public void addChildElement(PLXMLNode node) {
        XMLFieldDeclaration field = getTypeInfo().getFieldForNode(node);
        insertChild(field == null ? _children.size() : orderedInsertIndex(field), node);
    }

    public void addChildElementBefore(PLXMLNode node, PLXMLNode before) {
        int index = before == null ? -1 : getIndexOfChild(before);
        insertChild(index < 0 ? _children.size() : index, node);
    }

    public void addChild(PLXMLNode node) {
        insertChild(_children.size(), node);
    }

    public void addChild(PLXMLNode node, int index) {
        insertChild(Math.max(0, Math.min(index, _children.size())), node);
    }

    /** The parser's append: no events, no ordering. */
    public void parseAddChild(PLXMLNode node) {
        node._parent = this;
        _children.add(node);
    }

    public boolean removeChildElement(PLXMLNode node) {
        int index = getIndexOfChild(node);
        if (index < 0) {
            return false;
        }
        _children.remove(index);
        node._parent = null;
        fireChildren(node, null);
        return true;
    }

    /** Removes every child with this element name; true when any was removed. */
    public boolean removeChildElement(String localName) {
        boolean removed = false;
        for (PLXMLNode child : new ArrayList<>(_children)) {
            if (child._qname != null && child._qname.getLocalPart().equals(localName)) {
                removed |= removeChildElement(child);
            }
        }
        return removed;
    }

    public void replaceChildElement(PLXMLNode oldNode, PLXMLNode newNode) {
        if (oldNode == newNode) {
            return;
        }
        int index = getIndexOfChild(oldNode);
        if (index < 0) {
            addChildElement(newNode);
            return;
        }
        detach(newNode);
        index = getIndexOfChild(oldNode);
        _children.set(index, newNode);
        oldNode._parent = null;
        newNode._parent = this;
        fireChildren(oldNode, newNode);
    }

    private void insertChild(int index, PLXMLNode node) {
        int current = node._parent == this ? getIndexOfChild(node) : -1;
        detach(node);
        if (current >= 0 && current < index) {
            index--;
        }
        index = Math.max(0, Math.min(index, _children.size()));
        _children.add(index, node);
        node._parent = this;
        fireChildren(null, node);
    }

    private static void detach(PLXMLNode node) {
        if (node._parent != null) {
            node._parent.removeChildElement(node);
        }
    }

    /** Index after the last child whose field comes at or before {@code field} in the schema order. */
    private int orderedInsertIndex(XMLFieldDeclaration field) {
        XMLNodeInstanceTypeInfo info = getTypeInfo();
        int order = info.getOrderIndex(field);
        if (order < 0) {
            return _children.size();
        }
        int index = 0;
        for (int i = 0; i < _children.size(); i++) {
            XMLFieldDeclaration f = info.getFieldForNode(_children.get(i));
            int o = f == null ? -1 : info.getOrderIndex(f);
            if (o <= order) {
                index = i + 1;
            }
        }
        return index;
    }

    private XMLFieldDeclaration fieldOf(PLXMLNode child, Collection<? extends XMLFieldDeclaration> fields) {
        for (XMLFieldDeclaration f : fields) {
            if ((f instanceof XMLChildListDeclaration && ((XMLChildListDeclaration<?>) f).accepts(child))
                || (f instanceof XMLChildElementDeclaration && ((XMLChildElementDeclaration<?>) f).accepts(child))) {
                return f;
            }
        }
        return null;
    }

    /** True when a child of {@code field} may go between children of {@code beforeField} and {@code afterField}. */
    public boolean canInsertNode(XMLFieldDeclaration field, XMLFieldDeclaration beforeField, XMLFieldDeclaration afterField) {
        if (field == null) {
            return false;
        }
        XMLNodeInstanceTypeInfo info = getTypeInfo();
        int order = info.getOrderIndex(field);
        if (order < 0) {
            return false;
        }
        if (beforeField != null && info.getOrderIndex(beforeField) > order) {
            return false;
        }
        if (afterField != null && info.getOrderIndex(afterField) >= 0 && info.getOrderIndex(afterField) < order) {
            return false;
        }
        if (field instanceof XMLChildElementDeclaration) {
            return getChildElement((XMLChildElementDeclaration<?>) field) == null;
        }
        int max = field.getMaxOccurs();
        return max < 0 || getChildList(Collections.singletonList(field), false).size() < max;
    }

    // ---- schema ----

    public XMLNodeInstanceTypeInfo getTypeInfo() {
        return XMLNodeInstanceTypeInfo.forClass(getClass());
    }

    public IXmlNodeType getXMLType() {
        return XMLNodeIntrinsicTypeFactory.getType(getClass());
    }

    /**
     * Node classes this node could be changed into: the known concrete node classes that fit the parent's
     * field holding this node, other than this node's own class.
     */
    public List<Class> getValidReplacements() {
        List<Class> result = new ArrayList<>();
        if (_parent == null) {
            return result;
        }
        XMLFieldDeclaration field = _parent.getTypeInfo().getFieldForNode(this);
        Class<?> base = field == null ? null : XMLNodeInstanceTypeInfo.elementClass(field);
        if (base == null) {
            return result;
        }
        if (base != getClass() && !java.lang.reflect.Modifier.isAbstract(base.getModifiers())) {
            result.add(base);
        }
        for (Class<? extends PLXMLNode> c : XMLNodeInstanceTypeInfo.subclassesOf(base)) {
            if (c != getClass()) {
                result.add(c);
            }
        }
        return result;
    }

    public List<XMLFieldOrderingElement> getOrderedFields() {
        return getTypeInfo().getOrderedFields();
    }

    public SchemaValidationResults validateSchema() {
        SchemaValidationResults results = new SchemaValidationResults();
        validateSchema(results);
        return results;
    }

    public void validateSchema(SchemaValidationResults results) {
        SchemaValidationResults.validate(this, results);
    }

    // ---- search, visit ----

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(XMLNodePredicate<T> predicate) {
        List<T> found = new ArrayList<>();
        visit(node -> {
            if (predicate.accept((T) node)) {
                found.add((T) node);
            }
        });
        return found;
    }

    /** Visits this node and then its subtree, depth first in document order. */
    @SuppressWarnings("unchecked")
    public <T> void visit(XMLNodeVisitor<T> visitor) {
        visitor.visit((T) this);
        for (PLXMLNode child : new ArrayList<>(_children)) {
            child.visit(visitor);
        }
    }

    /** Same as visit: this node and its subtree. */
    public <T> void each(XMLNodeVisitor<T> visitor) {
        visit(visitor);
    }

    // ---- listeners ----

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (_pcs == null) {
            _pcs = new PropertyChangeSupport(this);
        }
        _pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (_pcs != null) {
            _pcs.removePropertyChangeListener(listener);
        }
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        return _pcs == null ? new PropertyChangeListener[0] : _pcs.getPropertyChangeListeners();
    }

    /** Child additions, removals and replacements ("children" events, old/new child) come on this channel only. */
    public void addChildChangeListener(PropertyChangeListener listener) {
        if (_childListeners == null) {
            _childListeners = new PropertyChangeSupport(this);
        }
        _childListeners.addPropertyChangeListener(listener);
    }

    public void removeChildChangeListener(PropertyChangeListener listener) {
        if (_childListeners != null) {
            _childListeners.removePropertyChangeListener(listener);
        }
    }

    private void fireChildren(PLXMLNode oldChild, PLXMLNode newChild) {
        if (_childListeners != null) {
            _childListeners.firePropertyChange("children", oldChild, newChild);
        }
    }

    private void fire(String name, Object oldValue, Object newValue) {
        if (_pcs != null && !Objects.equals(oldValue, newValue)) {
            _pcs.firePropertyChange(name, oldValue, newValue);
        }
    }

    // ---- copy ----

    /** Deep copy without parent and listeners. */
    @Override
    public PLXMLNode clone() {
        try {
            PLXMLNode copy = (PLXMLNode) super.clone();
            copy._parent = null;
            copy._pcs = null;
            copy._childListeners = null;
            copy._attributes = new LinkedHashMap<>(_attributes);
            copy._children = new ArrayList<>();
            for (PLXMLNode child : _children) {
                PLXMLNode c = child.clone();
                c._parent = copy;
                if (c._layout != null && c._layout.beforeParent == this) {
                    c._layout = c._layout.withBeforeParent(copy);
                }
                copy._children.add(c);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- output ----

    @Override
    public void writeTo(XMLNodeWriter writer) throws IOException {
        XMLTreeWriter.write(this, writer);
        writer.getWriter().flush();
    }

    /** The start tag with its attributes (asString gives the whole subtree). */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(getElementName());
        for (Map.Entry<String, String> a : _attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(XMLTreeWriter.escape(a.getValue(), true)).append('"');
        }
        return sb.append(_children.isEmpty() ? "/>" : ">").toString();
    }

    /** How the element looked in its source text; null for nodes made in code. */
    static final class SourceLayout {
        final Map<String, String[]> rawAttributes = new LinkedHashMap<>();
        String startTagEnd = "";
        boolean selfClosing;
        boolean attributesMultiline;
        String before;
        String beforeComment;
        PLXMLNode beforeParent;
        String beforeEnd;
        String textSnapshot;
        boolean cdata;
        String prolog;
        String epilog;
        String commentLead = "";
        String commentTrail = "";

        SourceLayout withBeforeParent(PLXMLNode parent) {
            SourceLayout l = new SourceLayout();
            l.rawAttributes.putAll(rawAttributes);
            l.startTagEnd = startTagEnd;
            l.selfClosing = selfClosing;
            l.attributesMultiline = attributesMultiline;
            l.before = before;
            l.beforeComment = beforeComment;
            l.beforeParent = parent;
            l.beforeEnd = beforeEnd;
            l.textSnapshot = textSnapshot;
            l.cdata = cdata;
            l.commentLead = commentLead;
            l.commentTrail = commentTrail;
            return l;
        }
    }
}
