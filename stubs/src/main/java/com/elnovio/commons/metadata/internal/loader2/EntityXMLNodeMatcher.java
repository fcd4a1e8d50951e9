// Stand-in for the platform's matcher of extension nodes to base nodes: decides which node of a base entity
// or typelist a node of an extension file merges into (same kind and key, or an override of a field).
package com.elnovio.commons.metadata.internal.loader2;

import com.elnovio.commons.metadata.schema.dm2.ArrayNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnOverrideNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnParamNode;
import com.elnovio.commons.metadata.schema.dm2.EdgeForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.FieldNodeBase;
import com.elnovio.commons.metadata.schema.dm2.FieldOverrideNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyOverrideNode;
import com.elnovio.commons.metadata.schema.dm2.ImplementsEntityNode;
import com.elnovio.commons.metadata.schema.dm2.IndexColNode;
import com.elnovio.commons.metadata.schema.dm2.IndexNode;
import com.elnovio.commons.metadata.schema.dm2.OneToOneNode;
import com.elnovio.commons.metadata.schema.dm2.TagNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyOverrideNode;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.ExcludeNode;
import com.elnovio.commons.metadata.schema.typelists2.IncludeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import gw.xml.parser2.PLXMLNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class EntityXMLNodeMatcher {
    /** Decides whether a source node (from an extension) is the same thing as a target node (in the base). */
    public abstract static class MatchHandler {
        public abstract boolean matches(PLXMLNode target, PLXMLNode source);
    }

    /** Same thing when the key attributes are equal (ignoring case). */
    public static class AttributeMatchHandler extends MatchHandler {
        private final String[] _attributes;

        public AttributeMatchHandler(String... attributes) {
            _attributes = attributes;
        }

        @Override
        public boolean matches(PLXMLNode target, PLXMLNode source) {
            if (!Objects.equals(target.getElementName(), source.getElementName())) {
                return false;
            }
            for (String attribute : _attributes) {
                String a = target.getAttributeValue(attribute);
                String b = source.getAttributeValue(attribute);
                if (a == null ? b != null : !a.equalsIgnoreCase(b)) {
                    return false;
                }
            }
            return true;
        }
    }

    /** An override element (e.g. column-override) matches the field of the same name it overrides. */
    public static class FieldOverrideMatchHandler extends MatchHandler {
        @Override
        public boolean matches(PLXMLNode target, PLXMLNode source) {
            String name = target.getAttributeValue("name");
            String overridden = source.getAttributeValue("name");
            if (name == null ? overridden != null : !name.equalsIgnoreCase(overridden)) {
                return false;
            }
            String sourceElement = source.getElementName();
            return sourceElement == null || target.getElementName() == null
                || sourceElement.equals(target.getElementName() + "-override");
        }
    }

    /** An extension's root matches the root of the entity or typelist it names. */
    public static class RootMatchHandler extends MatchHandler {
        @Override
        public boolean matches(PLXMLNode target, PLXMLNode source) {
            String a = rootName(target);
            String b = rootName(source);
            return a != null && a.equalsIgnoreCase(b);
        }

        private static String rootName(PLXMLNode node) {
            if (node instanceof EntityNodeBase) {
                return ((EntityNodeBase) node).getEntityName();
            }
            if (node instanceof TypelistNodeBase) {
                return ((TypelistNodeBase) node).getName();
            }
            return null;
        }
    }

    private static final Map<Class<?>, Map<Class<?>, MatchHandler>> HANDLERS = new LinkedHashMap<>();
    private static final Map<Class<?>, Class<? extends PLXMLNode>> OVERRIDING_TYPES = new LinkedHashMap<>();

    static {
        MatchHandler byName = new AttributeMatchHandler("name");
        MatchHandler override = new FieldOverrideMatchHandler();
        register(EntityNodeBase.class, EntityNodeBase.class, new RootMatchHandler());
        register(TypelistNodeBase.class, TypelistNodeBase.class, new RootMatchHandler());
        register(FieldNodeBase.class, FieldNodeBase.class, byName);
        register(IndexNode.class, IndexNode.class, byName);
        register(IndexColNode.class, IndexColNode.class, byName);
        register(ImplementsEntityNode.class, ImplementsEntityNode.class, byName);
        register(TagNode.class, TagNode.class, byName);
        register(ColumnParamNode.class, ColumnParamNode.class, byName);
        register(com.elnovio.commons.metadata.schema.dm2.TypecodeNode.class,
            com.elnovio.commons.metadata.schema.dm2.TypecodeNode.class, new AttributeMatchHandler("typecode"));
        register(ColumnNode.class, ColumnOverrideNode.class, override);
        register(TypekeyNode.class, TypekeyOverrideNode.class, override);
        register(ForeignKeyNode.class, ForeignKeyOverrideNode.class, override);
        register(ArrayNode.class, FieldOverrideNodeBase.class, override);
        register(OneToOneNode.class, FieldOverrideNodeBase.class, override);
        register(EdgeForeignKeyNode.class, FieldOverrideNodeBase.class, override);
        register(TypecodeNode.class, TypecodeNode.class, new AttributeMatchHandler("code"));
        register(CategoryNode.class, CategoryNode.class, new AttributeMatchHandler("typelist", "code"));
        register(TypefilterNode.class, TypefilterNode.class, byName);
        register(IncludeNode.class, IncludeNode.class, new AttributeMatchHandler("code"));
        register(ExcludeNode.class, ExcludeNode.class, new AttributeMatchHandler("code"));
        register(CategorylistNode.class, CategorylistNode.class, new AttributeMatchHandler("typelist"));

        OVERRIDING_TYPES.put(ColumnNode.class, ColumnOverrideNode.class);
        OVERRIDING_TYPES.put(TypekeyNode.class, TypekeyOverrideNode.class);
        OVERRIDING_TYPES.put(ForeignKeyNode.class, ForeignKeyOverrideNode.class);
        OVERRIDING_TYPES.put(ArrayNode.class, FieldOverrideNodeBase.class);
        OVERRIDING_TYPES.put(OneToOneNode.class, FieldOverrideNodeBase.class);
        OVERRIDING_TYPES.put(EdgeForeignKeyNode.class, FieldOverrideNodeBase.class);
        OVERRIDING_TYPES.put(TypecodeNode.class, TypecodeNode.class);
    }

    private static void register(Class<?> target, Class<?> source, MatchHandler handler) {
        HANDLERS.computeIfAbsent(target, k -> new LinkedHashMap<>()).put(source, handler);
    }

    /** The handler for a target and a source class (their superclasses are tried too), or null. */
    public static MatchHandler lookup(Class<?> targetClass, Class<?> sourceClass) {
        for (Class<?> t = targetClass; t != null; t = t.getSuperclass()) {
            Map<Class<?>, MatchHandler> bySource = HANDLERS.get(t);
            if (bySource == null) {
                continue;
            }
            for (Class<?> s = sourceClass; s != null; s = s.getSuperclass()) {
                MatchHandler handler = bySource.get(s);
                if (handler != null) {
                    return handler;
                }
            }
        }
        return null;
    }

    /** True when a node of the source's kind can merge into (override) a node of the target's kind. */
    public boolean overrides(PLXMLNode target, PLXMLNode source) {
        return lookup(target.getClass(), source.getClass()) != null;
    }

    public boolean matches(PLXMLNode target, PLXMLNode source) {
        MatchHandler handler = lookup(target.getClass(), source.getClass());
        return handler != null && handler.matches(target, source);
    }

    /** The first child of {@code target} that {@code source} matches, or null. */
    public PLXMLNode findMatch(PLXMLNode target, PLXMLNode source) {
        for (PLXMLNode child : target.getChildren()) {
            if (!child.isCommented() && matches(child, source)) {
                return child;
            }
        }
        return null;
    }

    /** The class of the element an extension uses to override {@code node}, or null when it cannot be overridden. */
    public Class<? extends PLXMLNode> getOverridingType(PLXMLNode node) {
        return node == null ? null : OVERRIDING_TYPES.get(node.getClass());
    }
}
