// Stand-in for the platform's PCF service: the node map of the project's .pcf files and the config of each PCF type.
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.config.loader.PCFConfigFactory;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PCFService {
    private volatile PCFNodeMap _nodeMap;
    private final Map<String, PCFElementConfig> _configs = new ConcurrentHashMap<String, PCFElementConfig>();
    private final PCFConfigFactory _factory = new PCFConfigFactory();

    public PCFService() {
    }

    /** The map of the configuration's .pcf files, read on first use. */
    public PCFNodeMap getPCFNodeMap() {
        PCFNodeMap map = _nodeMap;
        if (map == null) {
            synchronized (this) {
                if (_nodeMap == null) {
                    _nodeMap = PCFNodeMap.loadFromConfig();
                }
                map = _nodeMap;
            }
        }
        return map;
    }

    /** Forgets the map and the configs; the next call reads the files again. */
    public synchronized void refresh() {
        _nodeMap = null;
        _configs.clear();
    }

    /** Re-reads (or drops, when deleted) one .pcf file in the loaded map and forgets the configs. */
    public synchronized void fileChanged(File file, boolean deleted) {
        if (_nodeMap != null) {
            if (deleted) {
                _nodeMap.removeFile(file);
            } else {
                _nodeMap.loadFile(file);
            }
        }
        _configs.clear();
    }

    /**
     * The config of a PCF type: pcf.Id (a SectionWidgetConfig when the id has modes) or pcf.Id_mode.
     * Null when no element has that id; throws the failure (e.g. the XMLParseException with its line) of a file
     * of that type that could not be read.
     */
    public PCFElementConfig getConfig(String typeName) {
        String prefix = PCF2TypeLoader.PCF_FQN_PREFIX + ".";
        if (typeName == null || !typeName.startsWith(prefix)) {
            return null;
        }
        PCFElementConfig config = _configs.get(typeName);
        if (config == null) {
            RuntimeException failure = getPCFNodeMap().getFailure(typeName);
            if (failure != null) {
                throw failure;
            }
            config = createConfig(typeName.substring(prefix.length()));
            if (config != null) {
                _configs.put(typeName, config);
            }
        }
        return config;
    }

    private PCFElementConfig createConfig(String name) {
        PCFNodeMap map = getPCFNodeMap();
        List<PLXMLNode> nodes = map.getNodesByID(name);
        if (nodes.isEmpty()) {
            int underscore = name.lastIndexOf('_');
            if (underscore > 0) {
                PLXMLNode node = map.getNodeForMode(name.substring(0, underscore), name.substring(underscore + 1));
                return node == null ? null : _factory.createConfigTree(node);
            }
            return null;
        }
        if (nodes.size() == 1 && nodes.get(0).getAttributeValue("mode") == null) {
            return _factory.createConfigTree(nodes.get(0));
        }
        List<PCFElementConfig> modeConfigs = new ArrayList<PCFElementConfig>();
        for (PLXMLNode node : nodes) {
            modeConfigs.add(_factory.createConfigTree(node));
        }
        return new SectionWidgetConfig(name, modeConfigs);
    }
}
