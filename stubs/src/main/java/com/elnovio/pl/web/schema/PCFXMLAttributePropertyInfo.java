// Stand-in for the platform's property view of a PCF attribute, with the property types of the PCF-specific
// attribute kinds (location, type and widget/iterator references) that pick their property editors.
package com.elnovio.pl.web.schema;

import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLAttributePropertyInfo;
import gw.xml.parser2.XMLGosuExpression;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

public class PCFXMLAttributePropertyInfo extends XMLAttributePropertyInfo {
    public static final IType LOCATION_REF_TYPE = JavaTypes.getSystemType(LocationRefExpression.class);
    public static final IType TYPE_REF_EXPRESSION_TYPE = JavaTypes.getSystemType(XMLTypeRefExpression.class);
    public static final IType WIDGET_DEF_EXPRESSION_TYPE = JavaTypes.getSystemType(WidgetDefExpression.class);
    public static final IType WIDGET_REF_EXPRESSION_TYPE = JavaTypes.getSystemType(WidgetRefExpression.class);
    public static final IType WIDGET_REFS_EXPRESSION_TYPE = JavaTypes.getSystemType(WidgetRefsExpression.class);
    public static final IType ITERATOR_DEF_EXPRESSION_TYPE = JavaTypes.getSystemType(IteratorDefExpression.class);
    public static final IType ITERATOR_REF_EXPRESSION_TYPE = JavaTypes.getSystemType(IteratorRefExpression.class);
    public static final IType ITERATOR_REFS_EXPRESSION_TYPE = JavaTypes.getSystemType(IteratorRefsExpression.class);
    public static final IType EXPOSED_FLAGS_EXPRESSION_TYPE = JavaTypes.getSystemType(ExposedFlagsExpression.class);

    public PCFXMLAttributePropertyInfo(XMLNodeInstanceTypeInfo owner, XMLAttributeDeclaration<?> decl) {
        super(owner, decl);
    }

    /** An expression that names a location to go to, e.g. ClaimSummary(claim). */
    public static class LocationRefExpression extends XMLGosuExpression {
        public LocationRefExpression(PLXMLNode context, String attribute, String expression) {
            super(context, attribute, expression);
        }
    }

    /** The id of a widget of an included section that the section exposes. */
    public static class WidgetDefExpression extends XMLStringExpression {
        public WidgetDefExpression(PLXMLNode context, String attribute, String expression) {
            super(context, attribute, expression);
        }
    }

    /** The id of a widget in scope. */
    public static class WidgetRefExpression extends XMLStringExpression {
        public WidgetRefExpression(PLXMLNode context, String attribute, String expression) {
            super(context, attribute, expression);
        }
    }

    /** A list of widget ids in scope. */
    public static class WidgetRefsExpression extends XMLStringExpression {
        public WidgetRefsExpression(PLXMLNode context, String attribute, String expression) {
            super(context, attribute, expression);
        }
    }

    /** The id of an iterator of an included section that the section exposes. */
    public static class IteratorDefExpression extends XMLStringExpression {
        public IteratorDefExpression(PLXMLNode context, String attribute, String expression) {
            super(context, attribute, expression);
        }
    }

    /** The id of an iterator in scope. */
    public static class IteratorRefExpression extends XMLStringExpression {
        public IteratorRefExpression(PLXMLNode context, String attribute, String expression) {
            super(context, attribute, expression);
        }
    }

    /** A list of iterator ids in scope. */
    public static class IteratorRefsExpression extends XMLStringExpression {
        public IteratorRefsExpression(PLXMLNode context, String attribute, String expression) {
            super(context, attribute, expression);
        }
    }

    /** The toolbar flags an exposed or referenced iterator carries. */
    public static class ExposedFlagsExpression extends XMLStringExpression {
        public ExposedFlagsExpression(PLXMLNode context, String attribute, String expression) {
            super(context, attribute, expression);
        }
    }
}
