// Stand-in for the platform's schema view of a node class: its field declarations (public static
// XMLFieldDeclaration / XMLFieldChoiceGroup fields of the class, its superclasses and interfaces, in
// declaration order, base classes first), attributes, legal children, ordering and properties.
package gw.xml.parser2;

import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.xml.IXMLNode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class XMLNodeInstanceTypeInfo implements ITypeInfo {
    private static final Map<Class<?>, XMLNodeInstanceTypeInfo> CACHE = new ConcurrentHashMap<>();

    private final Class<?> _nodeClass;
    private final List<XMLFieldDeclaration> _fields = new ArrayList<>();
    private final List<XMLFieldOrderingElement> _ordered = new ArrayList<>();
    private final Map<String, XMLAttributeDeclaration<?>> _attributeMap = new LinkedHashMap<>();
    private List<XMLAttributePropertyInfo> _properties;

    protected XMLNodeInstanceTypeInfo(Class<?> nodeClass) {
        _nodeClass = nodeClass;
        List<Object> declared = new ArrayList<>();
        collect(nodeClass, declared, new LinkedHashSet<>());
        List<XMLFieldChoiceGroup> groups = new ArrayList<>();
        for (Object o : declared) {
            if (o instanceof XMLFieldChoiceGroup) {
                groups.add((XMLFieldChoiceGroup) o);
                for (XMLFieldDeclaration f : ((XMLFieldChoiceGroup) o).getFields()) {
                    addField(f);
                }
            } else {
                addField((XMLFieldDeclaration) o);
            }
        }
        Set<XMLFieldChoiceGroup> placed = new LinkedHashSet<>();
        for (XMLFieldDeclaration f : _fields) {
            if (f instanceof XMLAttributeDeclaration) {
                _attributeMap.put(f.getName(), (XMLAttributeDeclaration<?>) f);
                continue;
            }
            if (!(f instanceof XMLChildElementDeclaration || f instanceof XMLChildListDeclaration)) {
                continue;
            }
            XMLFieldChoiceGroup group = null;
            for (XMLFieldChoiceGroup g : groups) {
                if (g.contains(f)) {
                    group = g;
                    break;
                }
            }
            if (group == null) {
                _ordered.add(f);
            } else if (placed.add(group)) {
                _ordered.add(group);
            }
        }
    }

    private void addField(XMLFieldDeclaration f) {
        for (int i = 0; i < _fields.size(); i++) {
            XMLFieldDeclaration old = _fields.get(i);
            if (old == f) {
                return;
            }
            if (old.getClass() == f.getClass() && old.getName() != null && old.getName().equals(f.getName())) {
                _fields.set(i, f);
                return;
            }
        }
        _fields.add(f);
    }

    private static void collect(Class<?> c, List<Object> out, Set<Class<?>> seen) {
        if (c == null || c == Object.class || !seen.add(c)) {
            return;
        }
        collect(c.getSuperclass(), out, seen);
        for (Class<?> i : c.getInterfaces()) {
            collect(i, out, seen);
        }
        for (Field field : c.getDeclaredFields()) {
            int m = field.getModifiers();
            if (!Modifier.isStatic(m) || !(XMLFieldDeclaration.class.isAssignableFrom(field.getType())
                || XMLFieldChoiceGroup.class.isAssignableFrom(field.getType()))) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value != null && !out.contains(value)) {
                    out.add(value);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // a field that cannot be read declares nothing
            }
        }
    }

    private static final Set<Class<? extends PLXMLNode>> KNOWN = ConcurrentHashMap.newKeySet();

    public static XMLNodeInstanceTypeInfo forClass(Class<?> nodeClass) {
        XMLNodeInstanceTypeInfo info = CACHE.get(nodeClass);
        if (info == null) {
            info = new XMLNodeIntrinsicTypeInfoFromJava(nodeClass);
            CACHE.putIfAbsent(nodeClass, info);
            info = CACHE.get(nodeClass);
            for (XMLFieldDeclaration f : info.getChildFields()) {
                noteNodeClass(elementClass(f));
            }
            noteNodeClass(nodeClass);
        }
        return info;
    }

    /** Records a node class (factories register theirs; classes met in schemas are added too). */
    @SuppressWarnings("unchecked")
    public static void noteNodeClass(Class<?> c) {
        if (c != null && PLXMLNode.class.isAssignableFrom(c) && c != PLXMLNode.class) {
            KNOWN.add((Class<? extends PLXMLNode>) c);
        }
    }

    @SuppressWarnings("unchecked")
    public Class<? extends PLXMLNode> getNodeClass() {
        return (Class<? extends PLXMLNode>) _nodeClass;
    }

    public String getName() {
        return _nodeClass.getName();
    }

    /** Every declared field: attributes, child elements, child lists and the text value. */
    public List<XMLFieldDeclaration> getFields() {
        return Collections.unmodifiableList(_fields);
    }

    /** Child element and child list fields in schema order. */
    public List<XMLFieldDeclaration> getChildFields() {
        List<XMLFieldDeclaration> list = new ArrayList<>();
        for (XMLFieldDeclaration f : _fields) {
            if (f instanceof XMLChildElementDeclaration || f instanceof XMLChildListDeclaration) {
                list.add(f);
            }
        }
        return list;
    }

    /** Attribute declarations by attribute name, in declaration order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<String, XMLAttributeDeclaration> getAttributeMap() {
        return (Map) Collections.unmodifiableMap(_attributeMap);
    }

    public XMLAttributeDeclaration<?> getAttribute(String name) {
        return _attributeMap.get(name);
    }

    public XMLNodeValueDeclaration<?> getValueDeclaration() {
        for (XMLFieldDeclaration f : _fields) {
            if (f instanceof XMLNodeValueDeclaration) {
                return (XMLNodeValueDeclaration<?>) f;
            }
        }
        return null;
    }

    /** Child fields in content order, fields of a choice group given as the group. */
    public List<XMLFieldOrderingElement> getOrderedFields() {
        return Collections.unmodifiableList(_ordered);
    }

    /** Position of the field (or its choice group) in the content order; -1 when not a child field here. */
    public int getOrderIndex(XMLFieldDeclaration field) {
        for (int i = 0; i < _ordered.size(); i++) {
            XMLFieldOrderingElement e = _ordered.get(i);
            if (e == field || (e instanceof XMLFieldChoiceGroup && ((XMLFieldChoiceGroup) e).contains(field))) {
                return i;
            }
        }
        return -1;
    }

    /** Node classes the child fields take: each field's element class and the known concrete classes under it. */
    public List<Class<? extends IXMLNode>> getLegalChildren() {
        List<Class<? extends IXMLNode>> list = new ArrayList<>();
        for (XMLFieldDeclaration f : getChildFields()) {
            Class<? extends IXMLNode> c = elementClass(f);
            if (c == null) {
                continue;
            }
            if (!list.contains(c)) {
                list.add(c);
            }
            for (Class<? extends PLXMLNode> k : subclassesOf(c)) {
                if (!list.contains(k)) {
                    list.add(k);
                }
            }
        }
        return list;
    }

    /** Known concrete node classes below {@code base} (not base itself), by simple name. */
    static List<Class<? extends PLXMLNode>> subclassesOf(Class<?> base) {
        List<Class<? extends PLXMLNode>> list = new ArrayList<>();
        for (Class<? extends PLXMLNode> k : KNOWN) {
            if (k != base && base.isAssignableFrom(k) && !Modifier.isAbstract(k.getModifiers())) {
                list.add(k);
            }
        }
        list.sort((a, b) -> a.getSimpleName().compareTo(b.getSimpleName()));
        return list;
    }

    /** The child field that takes nodes of {@code type}: an exact element class match first, else a supertype. */
    public XMLFieldDeclaration getFieldForNodeType(IXmlNodeType type) {
        return type == null ? null : getFieldForClass(type.getNodeClass());
    }

    public XMLFieldDeclaration getFieldForClass(Class<?> nodeClass) {
        if (nodeClass == null) {
            return null;
        }
        XMLFieldDeclaration best = null;
        for (XMLFieldDeclaration f : getChildFields()) {
            Class<?> c = elementClass(f);
            if (c == nodeClass) {
                return f;
            }
            if (best == null && c != null && c.isAssignableFrom(nodeClass)) {
                best = f;
            }
        }
        return best;
    }

    /** The child field that holds {@code node} (element name and class must fit). */
    public XMLFieldDeclaration getFieldForNode(PLXMLNode node) {
        XMLFieldDeclaration byClass = null;
        for (XMLFieldDeclaration f : getChildFields()) {
            boolean ok = f instanceof XMLChildListDeclaration ? ((XMLChildListDeclaration<?>) f).accepts(node)
                : ((XMLChildElementDeclaration<?>) f).accepts(node);
            if (ok) {
                if (elementClass(f) == node.getClass()) {
                    return f;
                }
                if (byClass == null) {
                    byClass = f;
                }
            }
        }
        return byClass;
    }

    static Class<? extends IXMLNode> elementClass(XMLFieldDeclaration f) {
        if (f instanceof XMLChildListDeclaration) {
            return ((XMLChildListDeclaration<?>) f).getElementClass();
        }
        if (f instanceof XMLChildElementDeclaration) {
            return ((XMLChildElementDeclaration<?>) f).getElementClass();
        }
        return null;
    }

    /** One property per attribute declaration. */
    public synchronized List<XMLAttributePropertyInfo> getProperties() {
        if (_properties == null) {
            List<XMLAttributePropertyInfo> list = new ArrayList<>();
            for (XMLAttributeDeclaration<?> a : _attributeMap.values()) {
                list.add(new XMLAttributePropertyInfo(this, a));
            }
            _properties = Collections.unmodifiableList(list);
        }
        return _properties;
    }

    public XMLAttributePropertyInfo getProperty(String name) {
        for (XMLAttributePropertyInfo p : getProperties()) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public IPropertyInfo getProperty(CharSequence name) {
        return name == null ? null : getProperty(name.toString());
    }

    /** The node type (the type system's type of nodes of this class). */
    public IType getOwnersType() {
        return XMLNodeIntrinsicTypeFactory.getType(_nodeClass);
    }

    public List<? extends IMethodInfo> getMethods() {
        return Collections.emptyList();
    }

    public List<IAnnotationInfo> getAnnotationsOfType(IType type) {
        return Collections.emptyList();
    }

    public boolean hasAnnotation(IType type) {
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }
}
