// Stand-in for the platform's bean path: a dotted path from an entity through its fields
// (e.g. Claim.Policy.PolicyNumber), checked against the entity metadata when it is built.
package com.elnovio.commons.metadata.beanpath;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.EntityPath;
import com.elnovio.commons.metadata.schema.dm2.FieldNodeBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BeanPath {
    private final String _path;
    private final List<String> _steps;

    /** Parses and checks {@code path}; throws IllegalArgumentException saying what is wrong. */
    public BeanPath(String path) {
        if (path == null || path.trim().isEmpty()) {
            throw new IllegalArgumentException("The bean path is empty.");
        }
        _path = path.trim();
        _steps = Collections.unmodifiableList(Arrays.asList(_path.split("\\.", -1)));
        for (String step : _steps) {
            if (step.isEmpty() || !Character.isJavaIdentifierStart(step.charAt(0))
                || !step.chars().allMatch(Character::isJavaIdentifierPart)) {
                throw new IllegalArgumentException("\"" + step + "\" is not a valid step in bean path " + _path + ".");
            }
        }
        EntityNodeBase root = MetadataLoader.getInstance().getEntity(_steps.get(0));
        if (root == null) {
            throw new IllegalArgumentException("Unknown entity " + _steps.get(0) + " in bean path " + _path + ".");
        }
        if (_steps.size() > 1) {
            String rest = _path.substring(_steps.get(0).length() + 1);
            FieldNodeBase leaf = EntityPath.getPathLeafOrAssociativeArrayNode(root, rest);
            if (leaf == null) {
                throw new IllegalArgumentException("Bean path " + _path + " does not resolve from entity " + _steps.get(0) + ".");
            }
        }
    }

    @Override
    public String toString() {
        return _path;
    }
}
