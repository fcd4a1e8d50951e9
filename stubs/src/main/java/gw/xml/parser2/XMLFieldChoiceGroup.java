// Stand-in for the XML schema library's choice group: child fields of which the content holds any mix
// (in any order) instead of a fixed sequence.
package gw.xml.parser2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class XMLFieldChoiceGroup implements XMLFieldOrderingElement {
    private final List<XMLFieldDeclaration> _fields;
    private final int _minOccurs;
    private final int _maxOccurs;

    public XMLFieldChoiceGroup(int minOccurs, int maxOccurs, XMLFieldDeclaration... fields) {
        _fields = Collections.unmodifiableList(Arrays.asList(fields));
        _minOccurs = minOccurs;
        _maxOccurs = maxOccurs;
    }

    public XMLFieldChoiceGroup(XMLFieldDeclaration... fields) {
        this(0, -1, fields);
    }

    public List<XMLFieldDeclaration> getFields() {
        return _fields;
    }

    public int getMinOccurs() {
        return _minOccurs;
    }

    public int getMaxOccurs() {
        return _maxOccurs;
    }

    public boolean contains(XMLFieldDeclaration field) {
        return _fields.contains(field);
    }
}
