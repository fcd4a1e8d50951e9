// Stand-in for the platform's display-name entity: an EntityNode checked ("compiled") into its display names, with the errors and warnings found at their places in the .en file.
package com.elnovio.pl.system.entity.displayName;

import gw.lang.parser.IParseTree;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Entity {
    private final EntityNode _node;
    private final Map<String, DisplayName> _displayNames = new LinkedHashMap<>();
    private final List<DysplayNameValidationIssue> _errors = new ArrayList<>();
    private final List<DysplayNameValidationIssue> _warnings = new ArrayList<>();
    private final List<IParseTree> _parseTrees = new ArrayList<>();
    private boolean _compiled;

    public Entity(EntityNode node) {
        _node = node;
    }

    /** Checks columns and display names; results in getValidationErrors/getValidationWarnings. */
    public void compile() {
        _displayNames.clear();
        _errors.clear();
        _warnings.clear();
        _parseTrees.clear();
        IType entityType = _node.getEntityType();
        if (entityType == null) {
            warn(_node, "Unknown entity " + _node.getName());
        }
        Set<String> columnNames = new HashSet<>();
        for (ColumnNode column : _node.getColumnList()) {
            String name = column.getName();
            if (name == null || name.trim().isEmpty()) {
                error(column, "A column has no name");
            } else if (!columnNames.add(name)) {
                error(column, "The column " + name + " is defined more than once");
            }
            if (column.getBeanPath() == null || column.getBeanPath().trim().isEmpty()) {
                error(column, "The column " + name + " has no bean path");
            } else if (entityType != null && EntityNode.resolvePath(entityType, column.getBeanPath()) == null) {
                error(column, "The bean path " + column.getBeanPath() + " of column " + name + " is not a property path of " + _node.getName());
            }
            String sortOrder = column.getAttributeValue(ColumnNode.SORT_ORDER);
            if (sortOrder != null && !sortOrder.trim().matches("\\d+")) {
                error(column, "The sort order of column " + name + " is not a number: " + sortOrder);
            }
        }
        List<DisplayNameNode> nodes = _node.getDisplayNames();
        if (nodes.isEmpty()) {
            error(_node, "The entity " + _node.getName() + " has no display name");
        }
        for (DisplayNameNode node : nodes) {
            String type = node.getType();
            if (_displayNames.containsKey(type)) {
                error(node, type == null ? "There is more than one default display name" : "There is more than one display name for " + type);
                continue;
            }
            if (node.getText() == null || node.getText().trim().isEmpty()) {
                error(node, "The display name" + (type == null ? "" : " for " + type) + " has no expression");
            }
            if (type != null && entityType != null && TypeSystem.getByFullNameIfValid(EntityNode.ENTITY_PACKAGE + type) == null) {
                warn(node, "Unknown subtype " + type);
            }
            _displayNames.put(type, new DisplayName(node));
        }
        _compiled = true;
    }

    /** The display name for the type; the default one (type null) when there is none for it. */
    public DisplayName getDisplayName(String type) {
        if (!_compiled) {
            compile();
        }
        DisplayName name = _displayNames.get(type);
        return name != null ? name : _displayNames.get(null);
    }

    public List<DysplayNameValidationIssue> getValidationErrors() {
        return _errors;
    }

    public List<DysplayNameValidationIssue> getValidationWarnings() {
        return _warnings;
    }

    /** Parse trees of the compiled expressions (for dependency tracking). */
    public List<IParseTree> getParseTrees() {
        // compile in this stub never parses the display name expressions and never adds to this
        // list, so it is always empty. The platform's entity compiles each display name as a Gosu
        // expression.
        return _parseTrees;
    }

    private void error(PLXMLNode node, String message) {
        _errors.add(issue(node, message));
    }

    private void warn(PLXMLNode node, String message) {
        _warnings.add(issue(node, message));
    }

    private static DysplayNameValidationIssue issue(PLXMLNode node, String message) {
        FileNameAndLineNumber location = node.getLocation();
        int line = location == null ? 1 : location.getLineNumber();
        int column = location == null ? 1 : location.getColumnNumber();
        return new DysplayNameValidationIssue(message, line, column, 0);
    }
}
