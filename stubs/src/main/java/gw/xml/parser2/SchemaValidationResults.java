// Stand-in for the platform's schema check of a node tree against the node classes' declarations:
// required attributes, attribute values of typed attributes, unknown attributes, child counts, stray children.
package gw.xml.parser2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SchemaValidationResults {
    private final List<XMLParseError> _errors = new ArrayList<>();
    private final List<XMLParseError> _warnings = new ArrayList<>();

    public void addError(XMLParseError error) {
        _errors.add(error);
    }

    public void addWarning(XMLParseError warning) {
        _warnings.add(warning);
    }

    public List<XMLParseError> getErrors() {
        return Collections.unmodifiableList(_errors);
    }

    public List<XMLParseError> getWarnings() {
        return Collections.unmodifiableList(_warnings);
    }

    public boolean hasErrors() {
        return !_errors.isEmpty();
    }

    /** Checks {@code node} and its subtree (commented-out nodes skipped). Nodes without declarations are not checked. */
    static void validate(PLXMLNode node, SchemaValidationResults results) {
        if (node.isCommented()) {
            return;
        }
        XMLNodeInstanceTypeInfo info = node.getTypeInfo();
        if (!info.getFields().isEmpty()) {
            String element = node.getElementName();
            Map<String, XMLAttributeDeclaration> attrs = info.getAttributeMap();
            for (XMLAttributeDeclaration<?> a : attrs.values()) {
                String value = node.getAttributeValue(a.getAttributeName());
                if (value == null) {
                    if (a.isRequired() && a.getDefault() == null) {
                        results.addError(new XMLParseError("Required attribute '" + a.getAttributeName()
                            + "' is missing on <" + element + ">", node, a.getAttributeName()));
                    }
                } else if (!XMLAttributePropertyInfo.isValidValue(a, value)) {
                    results.addError(new XMLParseError("Value '" + value + "' of attribute '" + a.getAttributeName()
                        + "' on <" + element + "> is not a valid " + a.getType().getSimpleName(), node, a.getAttributeName()));
                }
            }
            for (String name : node.getAttributes().keySet()) {
                if (!attrs.containsKey(name) && !name.startsWith("xmlns") && !name.startsWith("xsi:")) {
                    results.addWarning(new XMLParseError("Unknown attribute '" + name + "' on <" + element + ">",
                        node, name, null, true));
                }
            }
            for (XMLFieldDeclaration f : info.getChildFields()) {
                int count = node.getChildList(Collections.singletonList(f), false).size();
                if (count < f.getMinOccurs()) {
                    results.addError(new XMLParseError("<" + element + "> needs " + f.getMinOccurs() + " <"
                        + childName(f) + "> child element(s), has " + count, node));
                }
                if (f.getMaxOccurs() >= 0 && count > f.getMaxOccurs()) {
                    results.addError(new XMLParseError("<" + element + "> allows at most " + f.getMaxOccurs() + " <"
                        + childName(f) + "> child element(s), has " + count, node));
                }
            }
            for (PLXMLNode child : node.getChildren()) {
                if (!child.isCommented() && info.getFieldForNode(child) == null) {
                    results.addError(new XMLParseError("Element <" + child.getElementName() + "> is not allowed in <"
                        + element + ">", child));
                }
            }
            XMLNodeValueDeclaration<?> value = info.getValueDeclaration();
            if (value != null && value.isRequired() && (node.getText() == null || node.getText().trim().isEmpty())) {
                results.addError(new XMLParseError("<" + element + "> needs a text value", node));
            }
        }
        for (PLXMLNode child : node.getChildren()) {
            validate(child, results);
        }
    }

    private static String childName(XMLFieldDeclaration f) {
        if (f.getName() != null) {
            return f.getName();
        }
        Class<?> c = XMLNodeInstanceTypeInfo.elementClass(f);
        return c == null ? "?" : c.getSimpleName();
    }
}
