// Stand-in for the platform's config object of a PCF element: the element's node, its mode and child configs.
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeConvertible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PCFElementConfig implements XMLNodeConvertible {
    private PLXMLNode _xmlNode;
    private final List<PCFElementConfig> _children = new ArrayList<PCFElementConfig>();

    public PCFElementConfig() {
    }

    public PCFElementConfig(PLXMLNode xmlNode) {
        _xmlNode = xmlNode;
    }

    public PLXMLNode getXMLNode() {
        return _xmlNode;
    }

    public void setXMLNode(PLXMLNode xmlNode) {
        _xmlNode = xmlNode;
    }

    public List<PCFElementConfig> getChildren() {
        return Collections.unmodifiableList(_children);
    }

    public void addChild(PCFElementConfig child) {
        _children.add(child);
    }

    /** The element's mode attribute (one mode, or several separated by "|"), or null. */
    public String getModeString() {
        return _xmlNode == null ? null : _xmlNode.getAttributeValue("mode");
    }

    public boolean hasMode(String mode) {
        String modes = getModeString();
        if (modes == null || mode == null) {
            return false;
        }
        for (String m : modes.split("[|,]")) {
            if (m.trim().equals(mode.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The element's type: named after its file (Foo.Edit.pcf gives pcf.Foo_Edit), else pcf.Id or pcf.Id_mode. */
    public String getGosuClassName() {
        return _xmlNode == null ? null : PCF2TypeLoader.getTypeName(_xmlNode);
    }

    /** True for the common base of a section that exists only in modes (it has no element of its own). */
    public boolean isModalBaseClass() {
        return false;
    }
}
