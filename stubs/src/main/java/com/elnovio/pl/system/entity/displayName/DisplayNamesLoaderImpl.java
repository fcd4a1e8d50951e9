// Stand-in for the platform's display-name loader: reads config/displaynames/<Entity>.en of every module (the highest module's copy wins) and keeps the entity nodes by entity name.
package com.elnovio.pl.system.entity.displayName;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import gw.lang.reflect.IType;
import gw.xml.parser2.BasicXMLNodeFactory;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class DisplayNamesLoaderImpl {
    public static final String DISPLAYNAMES_FILE_EXTENSION = ".en";

    private static final BasicXMLNodeFactory FACTORY = new BasicXMLNodeFactory();

    static {
        FACTORY.register("Entity", EntityNode.class);
        FACTORY.register("Columns", ColumnsNode.class);
        FACTORY.register("Column", ColumnNode.class);
        FACTORY.register("DisplayName", DisplayNameNode.class);
    }

    private final Map<String, EntityNode> _nodes = new ConcurrentHashMap<>();
    private final Map<String, Entity> _entities = new ConcurrentHashMap<>();

    public static void init() {
        PLDependencies.setDisplayNamesLoader(new DisplayNamesLoaderImpl());
    }

    // ---- parsing ----

    public static EntityNode parseEntity(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return parse(reader, file);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file, e);
        }
    }

    public static EntityNode parseEntity(InputStream in) {
        return parse(new InputStreamReader(in, StandardCharsets.UTF_8), null);
    }

    private static EntityNode parse(Reader reader, File file) {
        PLXMLNode root = new PLXMLParser<PLXMLNode>(FACTORY).parseReader(reader, file, false, null);
        if (!(root instanceof EntityNode)) {
            throw new RuntimeException((file == null ? "The text" : file.getName()) + " is not an entity names file: the root element must be <Entity>");
        }
        return (EntityNode) root;
    }

    // ---- lookup ----

    /** The visible file of the entity, or null. */
    public File getFile(String entityName) {
        File file = PLConfigResourceKeys.DISPLAYNAMES.getDir().getFile(entityName + DISPLAYNAMES_FILE_EXTENSION);
        return file != null && file.isFile() ? file : null;
    }

    public EntityNode getEntityNode(String entityName) {
        EntityNode node = _nodes.get(entityName);
        if (node == null) {
            File file = getFile(entityName);
            if (file == null) {
                return null;
            }
            node = parseEntity(file);
            _nodes.put(entityName, node);
        }
        return node;
    }

    /** The compiled entity for an entity type (entity.<Name>, or a subtype whose supertype has display names). */
    public Entity getEntity(IType type) {
        for (IType t = type; t != null; t = t.getSupertype()) {
            String name = t.getRelativeName();
            Entity entity = _entities.get(name);
            if (entity == null) {
                EntityNode node = getEntityNode(name);
                if (node != null) {
                    entity = new Entity(node);
                    entity.compile();
                    _entities.put(name, entity);
                }
            }
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /** Names of all entities with a display names file in any module. */
    public Set<String> getEntityNames() {
        Set<String> names = new TreeSet<>();
        for (File dir : PLConfigResourceKeys.DISPLAYNAMES.getDir().resolve()) {
            File[] files = dir.listFiles((d, name) -> name.endsWith(DISPLAYNAMES_FILE_EXTENSION));
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                names.add(name.substring(0, name.length() - DISPLAYNAMES_FILE_EXTENSION.length()));
            }
        }
        return names;
    }

    /** Forgets the entity so it is read again from its file on next use. */
    public void refresh(String entityName) {
        _nodes.remove(entityName);
        _entities.remove(entityName);
    }
}
