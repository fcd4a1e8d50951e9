// Stand-in for the mapping between schema simple types and script (Java) types.
package gw.internal.xml.xsd.typeprovider;

import gw.internal.xml.xsd.typeprovider.simplevaluefactory.XmlSimpleValueFactory;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;
import gw.util.Pair;

import javax.xml.namespace.QName;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class XmlSchemaTypeToGosuTypeMappings {
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final Map<Class<?>, String> SIMPLE_TYPES = new LinkedHashMap<>();

    static {
        SIMPLE_TYPES.put(String.class, "string");
        SIMPLE_TYPES.put(Boolean.class, "boolean");
        SIMPLE_TYPES.put(boolean.class, "boolean");
        SIMPLE_TYPES.put(Integer.class, "int");
        SIMPLE_TYPES.put(int.class, "int");
        SIMPLE_TYPES.put(Long.class, "long");
        SIMPLE_TYPES.put(long.class, "long");
        SIMPLE_TYPES.put(Short.class, "short");
        SIMPLE_TYPES.put(short.class, "short");
        SIMPLE_TYPES.put(Byte.class, "byte");
        SIMPLE_TYPES.put(byte.class, "byte");
        SIMPLE_TYPES.put(Double.class, "double");
        SIMPLE_TYPES.put(double.class, "double");
        SIMPLE_TYPES.put(Float.class, "float");
        SIMPLE_TYPES.put(float.class, "float");
        SIMPLE_TYPES.put(BigDecimal.class, "decimal");
        SIMPLE_TYPES.put(BigInteger.class, "integer");
        SIMPLE_TYPES.put(Date.class, "dateTime");
        SIMPLE_TYPES.put(URI.class, "anyURI");
    }

    /** The schema simple type and value factory of the type, or null when it has none. */
    public static Pair<QName, XmlSimpleValueFactory> gosuToSchemaIfValid(IType type) {
        if (!(type instanceof IJavaType)) {
            return null;
        }
        Class<?> cls = ((IJavaType) type).getIntrinsicClass();
        if (cls.isEnum()) {
            return new Pair<>(new QName(XSD, "string"), new XmlSimpleValueFactory(cls));
        }
        String name = SIMPLE_TYPES.get(cls);
        return name == null ? null : new Pair<>(new QName(XSD, name), new XmlSimpleValueFactory(cls));
    }
}
