// Stand-in for the platform's data type definition loader: reads <name>.dti from config/datatypes (the
// copy in the highest module that has one), re-reading a file when it changes.
package com.elnovio.commons.metadata.datatype2.def;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DataTypeDefLoader {
    public static final String FILE_EXTENSION = ".dti";
    private static final DataTypeDefLoader INSTANCE = new DataTypeDefLoader();

    private final Map<File, Object[]> _cache = new HashMap<>();

    public static DataTypeDefLoader getInstance() {
        return INSTANCE;
    }

    /** The definition of the data type, or null when no module defines it or its file is not a definition. */
    public synchronized DataTypeDefNode getDataTypeDef(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        File file = CommonsConfigResourceKeys.DATATYPES_DIR.getDir().getFile(name + FILE_EXTENSION);
        if (file == null || !file.isFile()) {
            return null;
        }
        Object[] cached = _cache.get(file);
        if (cached != null && (Long) cached[0] == file.lastModified()) {
            return (DataTypeDefNode) cached[1];
        }
        XMLParser<PLXMLNode> parser = new XMLParser<>((qname, parent, location) ->
            DataTypeDefNode.ELEMENT_NAME.getLocalPart().equals(qname.getLocalPart()) ? new DataTypeDefNode()
                : ParameterDefNode.ELEMENT_NAME.getLocalPart().equals(qname.getLocalPart()) ? new ParameterDefNode()
                : new PLXMLNode(qname));
        PLXMLNode root = parser.parseFile(file);
        DataTypeDefNode def = root instanceof DataTypeDefNode ? (DataTypeDefNode) root : null;
        _cache.put(file, new Object[]{file.lastModified(), def});
        return def;
    }
}
