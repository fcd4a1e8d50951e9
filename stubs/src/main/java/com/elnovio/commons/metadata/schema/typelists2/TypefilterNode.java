// Stand-in for the platform's typelist metadata schema node TypefilterNode (<typefilter> element).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import javax.xml.namespace.QName;

public class TypefilterNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("typefilter");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(TypefilterNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(TypefilterNode.class, "desc", String.class, false);
    public static final XMLChildListDeclaration<IncludeNode> INCLUDES =
        new XMLChildListDeclaration<>(TypefilterNode.class, "include", IncludeNode.class);
    public static final XMLChildListDeclaration<ExcludeNode> EXCLUDES =
        new XMLChildListDeclaration<>(TypefilterNode.class, "exclude", ExcludeNode.class);
    public static final XMLChildListDeclaration<CategorylistNode> CATEGORYLISTS =
        new XMLChildListDeclaration<>(TypefilterNode.class, "categorylist", CategorylistNode.class);

    public TypefilterNode() {
        super(ELEMENT_NAME);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }
}
