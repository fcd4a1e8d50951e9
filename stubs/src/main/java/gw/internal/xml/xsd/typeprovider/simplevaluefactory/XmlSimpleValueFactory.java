// Stand-in for a factory of schema simple values of one Java class (parsing and printing them).
package gw.internal.xml.xsd.typeprovider.simplevaluefactory;

import java.lang.reflect.Method;

public class XmlSimpleValueFactory {
    private final Class<?> _valueClass;

    public XmlSimpleValueFactory(Class<?> valueClass) {
        _valueClass = valueClass;
    }

    public Class<?> getValueClass() {
        return _valueClass;
    }

    /** The value the text stands for (through the class's valueOf(String) or String constructor). */
    public Object deserialize(String text) {
        if (_valueClass == String.class) {
            return text;
        }
        try {
            Method valueOf = _valueClass.getMethod("valueOf", String.class);
            return valueOf.invoke(null, text);
        } catch (ReflectiveOperationException e) {
            try {
                return _valueClass.getConstructor(String.class).newInstance(text);
            } catch (ReflectiveOperationException e2) {
                throw new IllegalArgumentException("Cannot read " + _valueClass.getName() + " from " + text, e2);
            }
        }
    }

    public String serialize(Object value) {
        return value == null ? null : value.toString();
    }
}
