// Stand-in for the platform's PCF node map: top-level PCF elements by id, read from the project's .pcf files,
// and the navigation configs (tab bar, menus, info bar) that apply to a location.
package com.elnovio.pl.web.config.loader;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.current.AbstractTopElementNode;
import com.elnovio.pl.web.schema.current.AcceleratedMenuActionsNode;
import com.elnovio.pl.web.schema.current.InfoBarNode;
import com.elnovio.pl.web.schema.current.LocationGroupNode;
import com.elnovio.pl.web.schema.current.LocationRefNode;
import com.elnovio.pl.web.schema.current.MenuActionsNode;
import com.elnovio.pl.web.schema.current.MenuLinksNode;
import com.elnovio.pl.web.schema.current.MenuTreeNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.schema.current.TabBarNode;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PCFNodeMap implements PLXMLParser.NodeCreationCallback {
    private final Map<String, List<PLXMLNode>> _nodesById = new LinkedHashMap<String, List<PLXMLNode>>();
    private final Map<File, PCFNode> _files = new LinkedHashMap<File, PCFNode>();
    private final Map<File, RuntimeException> _failures = new LinkedHashMap<File, RuntimeException>();

    public PCFNodeMap() {
    }

    /** The map of every .pcf file in the configuration's PCF folder (all modules, the visible copy of each). */
    public static PCFNodeMap loadFromConfig() {
        Map<String, File> files = new LinkedHashMap<String, File>();
        for (File dir : PLConfigResourceKeys.PCF_DIR.getDir().resolve()) {
            collect(dir, "", files);
        }
        return load(files.values());
    }

    /** Files below {@code dir} by path relative to the PCF folder; a copy in a higher module (seen first) wins. */
    private static void collect(File dir, String relativePath, Map<String, File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String path = relativePath + "/" + child.getName();
            if (child.isDirectory()) {
                collect(child, path, files);
            } else if (!files.containsKey(path)) {
                files.put(path, child);
            }
        }
    }

    /** Reads the given files that end in .pcf; a file that fails to parse is left out (its failure kept). */
    public static PCFNodeMap load(Collection<File> files) {
        PCFNodeMap map = new PCFNodeMap();
        for (File file : files) {
            if (file.getName().endsWith(".pcf")) {
                map.loadFile(file);
            }
        }
        return map;
    }

    /** (Re)reads one file, replacing what the map held from it; null when it cannot be parsed (the failure is kept). */
    public PCFNode loadFile(File file) {
        removeFile(file);
        try {
            PCFNode pcf = PCFFileParser.parseFile(file, this);
            _files.put(file, pcf);
            return pcf;
        } catch (RuntimeException e) {
            _failures.put(file, e);
            return null;
        }
    }

    public void removeFile(File file) {
        _failures.remove(file);
        PCFNode old = _files.remove(file);
        if (old == null) {
            return;
        }
        for (List<PLXMLNode> nodes : _nodesById.values()) {
            nodes.removeIf(node -> node.getRootNode() == old);
        }
    }

    /**
     * Why the file of this type (pcf.Foo_Edit for Foo.Edit.pcf) could not be read, e.g. its XMLParseException with
     * the line; null if it was read.
     */
    public RuntimeException getFailure(String typeName) {
        for (Map.Entry<File, RuntimeException> failure : _failures.entrySet()) {
            if (typeName.equals(PCF2TypeLoader.getTypeNameForFile(failure.getKey().getName()))) {
                return failure.getValue();
            }
        }
        return null;
    }

    public void nodeCreated(PLXMLNode node) {
        if (node instanceof AbstractTopElementNode) {
            String id = node.getAttributeValue("id");
            if (id != null) {
                List<PLXMLNode> nodes = _nodesById.get(id);
                if (nodes == null) {
                    nodes = new ArrayList<PLXMLNode>();
                    _nodesById.put(id, nodes);
                }
                nodes.add(node);
            }
        }
    }

    /** The top-level elements (one per mode) with this id. */
    public List<PLXMLNode> getNodesByID(String id) {
        List<PLXMLNode> result = new ArrayList<PLXMLNode>();
        List<PLXMLNode> nodes = id == null ? null : _nodesById.get(id);
        if (nodes != null) {
            for (PLXMLNode node : nodes) {
                if (node.getParent() == null || node.getParent() instanceof PCFNode) {
                    result.add(node);
                }
            }
        }
        return result;
    }

    public Set<String> getAllIds() {
        Set<String> ids = new HashSet<String>();
        for (String id : _nodesById.keySet()) {
            if (!getNodesByID(id).isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * The element with this id whose mode attribute is {@code mode} or lists it among its modes (the mode-less
     * one when mode is null).
     */
    public PLXMLNode getNodeForMode(String id, String mode) {
        for (PLXMLNode node : getNodesByID(id)) {
            if (hasMode(node.getAttributeValue("mode"), mode)) {
                return node;
            }
        }
        return null;
    }

    /** Same as getNodeForMode, over the node map of the running PCF service. */
    public static PLXMLNode getModalNode(String id, String mode) {
        return PLDependencies.getPCFService().getPCFNodeMap().getNodeForMode(id, mode);
    }

    private static boolean hasMode(String modes, String mode) {
        if (mode == null || mode.isEmpty()) {
            return modes == null || modes.isEmpty();
        }
        if (modes == null) {
            return false;
        }
        if (modes.trim().equals(mode.trim())) {
            return true;
        }
        for (String m : modes.split("[|,]")) {
            if (m.trim().equals(mode)) {
                return true;
            }
        }
        return false;
    }

    // ---- navigation of a location ----

    public PLXMLNode getTabConfigForLocation(PLXMLNode location) {
        return findReferenced(location, "tabBar", TabBarNode.class);
    }

    public PLXMLNode getInfoBarConfigForLocation(PLXMLNode location) {
        return findReferenced(location, "infoBar", InfoBarNode.class);
    }

    public PLXMLNode getMenuActionsConfigForLocation(PLXMLNode location) {
        return findInChain(location, MenuActionsNode.class);
    }

    public PLXMLNode getAcceleratedMenuActionsConfigForLocation(PLXMLNode location) {
        return findInChain(location, AcceleratedMenuActionsNode.class);
    }

    public PLXMLNode getMenuTreeConfigForLocation(PLXMLNode location) {
        return findInChain(location, MenuTreeNode.class);
    }

    public PLXMLNode getMenuLinksConfigForLocation(PLXMLNode location) {
        return findInChain(location, MenuLinksNode.class);
    }

    /** The location followed by the location groups that hold it, innermost first. */
    public List<PLXMLNode> getLocationChain(PLXMLNode location) {
        List<PLXMLNode> chain = new ArrayList<PLXMLNode>();
        PLXMLNode current = location;
        while (current != null && !chain.contains(current)) {
            chain.add(current);
            current = findGroupOf(current.getAttributeValue("id"));
        }
        return chain;
    }

    private PLXMLNode findGroupOf(String locationId) {
        if (locationId == null) {
            return null;
        }
        for (List<PLXMLNode> nodes : _nodesById.values()) {
            for (PLXMLNode node : nodes) {
                if (node instanceof LocationGroupNode && node.getParent() instanceof PCFNode) {
                    for (LocationRefNode ref : node.getChildList(LocationRefNode.class)) {
                        if (locationId.equals(targetName(ref.getAttributeValue(LocationRefNode.LOCATION)))) {
                            return node;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** "Foo(arg)" and "Foo" both name location Foo. */
    private static String targetName(String locationExpression) {
        if (locationExpression == null) {
            return null;
        }
        int paren = locationExpression.indexOf('(');
        return (paren < 0 ? locationExpression : locationExpression.substring(0, paren)).trim();
    }

    private PLXMLNode findInChain(PLXMLNode location, Class<? extends PLXMLNode> type) {
        for (PLXMLNode node : getLocationChain(location)) {
            PLXMLNode child = node.getChildElement(type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private PLXMLNode findReferenced(PLXMLNode location, String attribute, Class<? extends PLXMLNode> type) {
        for (PLXMLNode node : getLocationChain(location)) {
            String id = node.getAttributeValue(attribute);
            if (id != null) {
                for (PLXMLNode candidate : getNodesByID(id)) {
                    if (type.isInstance(candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }
}
