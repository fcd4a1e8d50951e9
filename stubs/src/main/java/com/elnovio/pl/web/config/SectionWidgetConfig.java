// Stand-in for the platform's config of a shared section id: the configs of all its modes.
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SectionWidgetConfig extends PCFElementConfig {
    private final String _id;
    private final List<PCFElementConfig> _modeConfigs;

    public SectionWidgetConfig(String id, List<PCFElementConfig> modeConfigs) {
        _id = id;
        _modeConfigs = new ArrayList<PCFElementConfig>(modeConfigs);
        for (PCFElementConfig config : _modeConfigs) {
            if (config.getModeString() == null) {
                setXMLNode(config.getXMLNode());
            }
        }
    }

    public List<PCFElementConfig> getConfigsForAllModes() {
        return Collections.unmodifiableList(_modeConfigs);
    }

    @Override
    public String getModeString() {
        return null;
    }

    @Override
    public List<PCFElementConfig> getChildren() {
        for (PCFElementConfig config : _modeConfigs) {
            if (config.getModeString() == null) {
                return config.getChildren();
            }
        }
        return Collections.emptyList();
    }

    @Override
    public String getGosuClassName() {
        return PCF2TypeLoader.PCF_FQN_PREFIX + "." + _id;
    }

    @Override
    public boolean isModalBaseClass() {
        return getXMLNode() == null;
    }
}
