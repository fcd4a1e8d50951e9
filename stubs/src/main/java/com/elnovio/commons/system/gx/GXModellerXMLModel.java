// Stand-in for the platform's GX model read from a .gx file: <GxModel type="root type"> with
// <Includes><Include path="..." propertyInclusionType="..." type="..." model="..."/></Includes>; it also
// renders the XSD and a sample XML document the model stands for.
package com.elnovio.commons.system.gx;

import com.google.gdata.util.common.base.Pair;
import gw.fs.IFile;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GXModellerXMLModel {
    private final String _name;
    private final IModule _module;
    private final String _rootTypeName;
    private final List<GXModellerMappedProperty> _mappedProperties = new ArrayList<>();

    /** Reads the model {@code name} from {@code file} (an empty model when the file does not exist). */
    public GXModellerXMLModel(String name, IFile file, IModule module) {
        _name = name;
        _module = module;
        String rootType = null;
        File javaFile = file == null ? null : file.toJavaFile();
        if (javaFile != null && javaFile.isFile()) {
            PLXMLNode root = new XMLParser<PLXMLNode>((qname, parent, location) -> new PLXMLNode(qname)).parseFile(javaFile);
            rootType = root.getAttributeValue("type");
            for (PLXMLNode includes : root.getChildList("Includes")) {
                for (PLXMLNode include : includes.getChildList("Include")) {
                    String typeName = include.getAttributeValue("type");
                    IType type = typeName == null ? null : typeOf(typeName);
                    _mappedProperties.add(new GXModellerMappedProperty(include.getAttributeValue("path"), type,
                        GXPropertyInclusionType.byId(include.getAttributeValue("propertyInclusionType")),
                        include.getAttributeValue("model")));
                }
            }
        }
        _rootTypeName = rootType;
    }

    private IType typeOf(String typeName) {
        IType type = _module != null ? TypeSystem.getByFullNameIfValid(typeName, _module) : TypeSystem.getByFullNameIfValid(typeName);
        return type != null ? type : TypeSystem.getErrorType();
    }

    public String getName() {
        return _name;
    }

    /** The model's root type; the error type when it is missing or unknown. */
    public IType getRootType() {
        return _rootTypeName == null ? TypeSystem.getErrorType() : typeOf(_rootTypeName);
    }

    public List<GXModellerMappedProperty> getMappedProperties() {
        return Collections.unmodifiableList(_mappedProperties);
    }

    /** The GX model of that name on the module path, or null. */
    public GXModellerXMLModel findRefModel(String name) {
        GXTypeLoader loader = (GXTypeLoader) TypeSystem.getTypeLoader(GXTypeLoader.class);
        return loader == null ? null : loader.getGXModel(name);
    }

    /** The element type of an array type and the number of array dimensions stripped. */
    public static Pair<IType, Integer> getBaseType(IType type) {
        int dims = 0;
        IType t = type;
        while (t != null && t.isArray()) {
            t = t.getComponentType();
            dims++;
        }
        return new Pair<>(t, dims);
    }

    /** The XML schema of the documents this model writes. */
    public String getXSDRTF() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?>\n<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n");
        sb.append("  <xsd:element name=\"").append(rootElementName()).append("\">\n");
        sb.append("    <xsd:complexType>\n      <xsd:sequence>\n");
        for (Map.Entry<String, GXModellerMappedProperty> e : topLevel().entrySet()) {
            GXModellerMappedProperty p = e.getValue();
            String type = p.getPropertyInclusionType() == GXPropertyInclusionType.reference ? "xsd:string"
                : p.getType() == null ? "xsd:anyType" : xsdType(p.getType());
            sb.append("        <xsd:element name=\"").append(e.getKey()).append("\" type=\"").append(type)
                .append("\" minOccurs=\"0\"/>\n");
        }
        sb.append("      </xsd:sequence>\n    </xsd:complexType>\n  </xsd:element>\n</xsd:schema>\n");
        return rtf(sb);
    }

    /** A sample document of this model. */
    public String getSampleXMLRTF() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?>\n<").append(rootElementName()).append(">\n");
        for (GXModellerMappedProperty p : _mappedProperties) {
            String[] steps = p.getFullDotPath() == null ? new String[0] : p.getFullDotPath().split("\\.");
            StringBuilder close = new StringBuilder();
            for (int i = 0; i < steps.length; i++) {
                sb.append("  ".repeat(i + 1)).append('<').append(steps[i]).append('>');
                if (i < steps.length - 1) {
                    sb.append('\n');
                }
                close.insert(0, (i < steps.length - 1 ? "  ".repeat(i + 1) : "") + "</" + steps[i] + ">\n");
            }
            if (steps.length > 0) {
                sb.append(p.getPropertyInclusionType() == GXPropertyInclusionType.reference ? "id" : "...");
                sb.append(close);
            }
        }
        sb.append("</").append(rootElementName()).append(">\n");
        return rtf(sb);
    }

    /** The text as a plain RTF document (the previews show it in an RTF pane). */
    private static String rtf(CharSequence text) {
        String escaped = text.toString().replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}");
        return "{\\rtf1\\ansi{\\fonttbl{\\f0\\fmodern Monospaced;}}\\f0 " + escaped.replace("\n", "\\par\n") + "}";
    }

    private String rootElementName() {
        String name = _rootTypeName == null ? _name : _rootTypeName;
        return name == null ? "Model" : name.substring(name.lastIndexOf('.') + 1);
    }

    private Map<String, GXModellerMappedProperty> topLevel() {
        Map<String, GXModellerMappedProperty> map = new LinkedHashMap<>();
        for (GXModellerMappedProperty p : _mappedProperties) {
            if (p.getFullDotPath() != null) {
                map.putIfAbsent(p.getFullDotPath().split("\\.")[0], p);
            }
        }
        return map;
    }

    private static String xsdType(IType type) {
        String name = type.getName();
        switch (name) {
            case "java.lang.String":
                return "xsd:string";
            case "java.lang.Boolean":
            case "boolean":
                return "xsd:boolean";
            case "java.lang.Integer":
            case "int":
                return "xsd:int";
            case "java.lang.Long":
            case "long":
                return "xsd:long";
            case "java.math.BigDecimal":
                return "xsd:decimal";
            case "java.util.Date":
                return "xsd:dateTime";
            default:
                return "xsd:anyType";
        }
    }

    @Override
    public String toString() {
        return _name;
    }
}
