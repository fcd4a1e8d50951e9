// Stand-in for the platform's node factory for entity files (.eti/.eix/.etx) and typelist files
// (.tti/.tix/.ttx): picks the schema node class from the element name; unknown elements become plain nodes.
package com.elnovio.commons.metadata.internal.loader2;

import com.elnovio.commons.metadata.schema.dm2.ArrayNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnOverrideNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnParamNode;
import com.elnovio.commons.metadata.schema.dm2.DateTimeOrderingNode;
import com.elnovio.commons.metadata.schema.dm2.DelegateNode;
import com.elnovio.commons.metadata.schema.dm2.EdgeForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNode;
import com.elnovio.commons.metadata.schema.dm2.EventNode;
import com.elnovio.commons.metadata.schema.dm2.ExternalExtensionNode;
import com.elnovio.commons.metadata.schema.dm2.FieldOverrideNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyOverrideNode;
import com.elnovio.commons.metadata.schema.dm2.ImplementsEntityNode;
import com.elnovio.commons.metadata.schema.dm2.IndexColNode;
import com.elnovio.commons.metadata.schema.dm2.IndexNode;
import com.elnovio.commons.metadata.schema.dm2.InternalExtensionNode;
import com.elnovio.commons.metadata.schema.dm2.KeyfilterNode;
import com.elnovio.commons.metadata.schema.dm2.LocalizedNode;
import com.elnovio.commons.metadata.schema.dm2.MonetaryAmountNode;
import com.elnovio.commons.metadata.schema.dm2.NonPersistentEntityNode;
import com.elnovio.commons.metadata.schema.dm2.OneToOneNode;
import com.elnovio.commons.metadata.schema.dm2.RemoveIndexNode;
import com.elnovio.commons.metadata.schema.dm2.SearchColumnNode;
import com.elnovio.commons.metadata.schema.dm2.SearchTypekeyNode;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.commons.metadata.schema.dm2.TagNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyOverrideNode;
import com.elnovio.commons.metadata.schema.dm2.ValidateTypekeyInSetNode;
import com.elnovio.commons.metadata.schema.dm2.ValidateTypekeyNotInSetNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityExtensionNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityLinkNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNameNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityTypekeyNode;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.ExcludeNode;
import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.IncludeNode;
import com.elnovio.commons.metadata.schema.typelists2.InternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import gw.xml.FileNameAndLineNumber;
import gw.xml.XMLNodeFactory;
import gw.xml.parser2.PLXMLNode;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.xml.namespace.QName;

public class MetadataNodeFactory implements XMLNodeFactory<PLXMLNode> {
    private static final Map<String, Supplier<PLXMLNode>> DATAMODEL = new HashMap<>();
    private static final Map<String, Supplier<PLXMLNode>> TYPELISTS = new HashMap<>();

    static {
        DATAMODEL.put("entity", EntityNode::new);
        DATAMODEL.put("subtype", SubtypeNode::new);
        DATAMODEL.put("viewEntity", ViewEntityNode::new);
        DATAMODEL.put("nonPersistentEntity", NonPersistentEntityNode::new);
        DATAMODEL.put("delegate", DelegateNode::new);
        DATAMODEL.put("extension", ExternalExtensionNode::new);
        DATAMODEL.put("internalExtension", InternalExtensionNode::new);
        DATAMODEL.put("viewEntityExtension", ViewEntityExtensionNode::new);
        DATAMODEL.put("column", ColumnNode::new);
        DATAMODEL.put("typekey", TypekeyNode::new);
        DATAMODEL.put("foreignkey", ForeignKeyNode::new);
        DATAMODEL.put("edgeForeignKey", EdgeForeignKeyNode::new);
        DATAMODEL.put("onetoone", OneToOneNode::new);
        DATAMODEL.put("array", ArrayNode::new);
        DATAMODEL.put("monetaryamount", MonetaryAmountNode::new);
        DATAMODEL.put("localization", LocalizedNode::new);
        DATAMODEL.put("events", EventNode::new);
        DATAMODEL.put("viewEntityColumn", ViewEntityColumnNode::new);
        DATAMODEL.put("viewEntityLink", ViewEntityLinkNode::new);
        DATAMODEL.put("viewEntityName", ViewEntityNameNode::new);
        DATAMODEL.put("viewEntityTypekey", ViewEntityTypekeyNode::new);
        DATAMODEL.put("searchColumn", SearchColumnNode::new);
        DATAMODEL.put("searchTypekey", SearchTypekeyNode::new);
        DATAMODEL.put("column-override", ColumnOverrideNode::new);
        DATAMODEL.put("typekey-override", TypekeyOverrideNode::new);
        DATAMODEL.put("foreignkey-override", ForeignKeyOverrideNode::new);
        DATAMODEL.put("array-override", FieldOverrideNodeBase::new);
        DATAMODEL.put("onetoone-override", FieldOverrideNodeBase::new);
        DATAMODEL.put("edgeForeignKey-override", FieldOverrideNodeBase::new);
        DATAMODEL.put("columnParam", ColumnParamNode::new);
        DATAMODEL.put("index", IndexNode::new);
        DATAMODEL.put("indexcol", IndexColNode::new);
        DATAMODEL.put("remove-index", RemoveIndexNode::new);
        DATAMODEL.put("tag", TagNode::new);
        DATAMODEL.put("implementsEntity", ImplementsEntityNode::new);
        DATAMODEL.put("keyfilter", KeyfilterNode::new);
        DATAMODEL.put("datetimeordering", DateTimeOrderingNode::new);
        DATAMODEL.put("typecode", com.elnovio.commons.metadata.schema.dm2.TypecodeNode::new);
        DATAMODEL.put("validatetypekeyinset", ValidateTypekeyInSetNode::new);
        DATAMODEL.put("validatetypekeynotinset", ValidateTypekeyNotInSetNode::new);

        TYPELISTS.put("typelist", TypelistNode::new);
        TYPELISTS.put("typelistextension", ExternalTypelistExtensionNode::new);
        TYPELISTS.put("internaltypelistextension", InternalTypelistExtensionNode::new);
        TYPELISTS.put("typecode", TypecodeNode::new);
        TYPELISTS.put("category", CategoryNode::new);
        TYPELISTS.put("categorylist", CategorylistNode::new);
        TYPELISTS.put("typefilter", TypefilterNode::new);
        TYPELISTS.put("include", IncludeNode::new);
        TYPELISTS.put("exclude", ExcludeNode::new);
    }

    private boolean _typelists;

    /** Entity files follow (the default). */
    public void setParsingDatamodel() {
        _typelists = false;
    }

    /** Typelist files follow. */
    public void setParsingTypelists() {
        _typelists = true;
    }

    @Override
    public PLXMLNode createNode(QName name, PLXMLNode parent, FileNameAndLineNumber location) {
        Supplier<PLXMLNode> maker = (_typelists ? TYPELISTS : DATAMODEL).get(name.getLocalPart());
        PLXMLNode node = maker != null ? maker.get() : new PLXMLNode(name);
        node.setQName(name);
        if (location != null) {
            node.parseSetLocation(location);
        }
        return node;
    }
}
