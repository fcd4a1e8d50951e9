// Stand-in for the XML schema library's choice group: child fields of which the content holds any mix
// (in any order) instead of a fixed sequence.
package gw.xml.parser2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class XMLFieldChoiceGroup implements XMLFieldOrderingElement {
    private final List<XMLFieldDeclaration> _fields;

    public XMLFieldChoiceGroup(int minOccurs, int maxOccurs, XMLFieldDeclaration... fields) {
        _fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public List<XMLFieldDeclaration> getFields() {
        return _fields;
    }

    public boolean contains(XMLFieldDeclaration field) {
        return _fields.contains(field);
    }
}
