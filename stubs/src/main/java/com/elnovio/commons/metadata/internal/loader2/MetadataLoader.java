// Stand-in for the platform's entity and typelist metadata loader: reads the entity files (.eti/.eix/.etx)
// and typelist files (.tti/.tix/.ttx) under config/metadata and config/extensions of every module on the
// module path, merges the extensions into their base (internal extensions first, then customer ones) and
// answers lookups by name. The files are re-read when any of them changes.
package com.elnovio.commons.metadata.internal.loader2;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import com.elnovio.commons.metadata.schema.dm2.ArrayNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ExtensionNodeBase;
import com.elnovio.commons.metadata.schema.dm2.FieldNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ImplementsEntityNode;
import com.elnovio.commons.metadata.schema.dm2.InternalExtensionNode;
import com.elnovio.commons.metadata.schema.dm2.LinkNodeBase;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.commons.metadata.schema.dm2.TagNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNode;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.InternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistExtensionNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.modules.ModulePaths;
import com.elnovio.modules.Module;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;
import gw.config.CommonServices;
import gw.fs.IFile;
import gw.xml.FileNameAndLineNumber;
import gw.xml.XMLParseException;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MetadataLoader {
    private static final MetadataLoader INSTANCE = new MetadataLoader();
    private static final long RECHECK_MILLIS = 1000;

    private State _state;
    private long _checkedAt;

    protected MetadataLoader() {
    }

    public static MetadataLoader getInstance() {
        return INSTANCE;
    }

    /** One reading of all metadata files. */
    private static final class State {
        String stamp;
        final Map<String, EntityNodeBase> entityBases = new LinkedHashMap<>();
        final Map<String, File> entityBaseFiles = new LinkedHashMap<>();
        final ListMultimap<String, ExtensionNodeBase> entityExtensions = ArrayListMultimap.create();
        final Map<String, EntityNodeBase> entities = new LinkedHashMap<>();
        final Map<String, TypelistNode> typelistBases = new LinkedHashMap<>();
        final Map<String, File> typelistBaseFiles = new LinkedHashMap<>();
        final ListMultimap<String, TypelistExtensionNodeBase> typelistExtensions = ArrayListMultimap.create();
        final Map<String, TypelistNode> typelists = new LinkedHashMap<>();
        final Map<String, String> entityNames = new LinkedHashMap<>();
        final Map<String, String> typelistNames = new LinkedHashMap<>();
        final ListMultimap<String, MetadataValidationIssue> parseIssues = ArrayListMultimap.create();
        final SetMultimap<File, String> tagNames = LinkedHashMultimap.create();
        Multimap<String, MetadataValidationIssue> errors;
    }

    // ---- reading ----

    /** Forgets what was read; the next lookup reads the files again. */
    public synchronized void refresh() {
        _state = null;
    }

    private synchronized State state() {
        long now = System.currentTimeMillis();
        if (_state != null && now - _checkedAt < RECHECK_MILLIS) {
            return _state;
        }
        _checkedAt = now;
        List<File> entityFiles = listFiles(entityDirs(), EntityNameUtil.INSTANCE);
        List<File> typelistFiles = listFiles(typelistDirs(), TypelistNameUtil.INSTANCE);
        String stamp = stamp(entityFiles) + "|" + stamp(typelistFiles);
        if (_state == null || !stamp.equals(_state.stamp)) {
            State state = new State();
            state.stamp = stamp;
            readEntities(state, entityFiles);
            readTypelists(state, typelistFiles);
            _state = state;
        }
        return _state;
    }

    private static List<File> entityDirs() {
        List<File> dirs = new ArrayList<>(CommonsConfigResourceKeys.METADATA_ENTITY_DIR.getDirs().getDirs());
        List<File> ext = new ArrayList<>(CommonsConfigResourceKeys.EXTENSIONS_ENTITY_DIR.getDir().resolve());
        Collections.reverse(ext);
        dirs.addAll(ext);
        return dirs;
    }

    private static List<File> typelistDirs() {
        List<File> dirs = new ArrayList<>(CommonsConfigResourceKeys.METADATA_TYPELIST_DIR.getDirs().getDirs());
        List<File> ext = new ArrayList<>(CommonsConfigResourceKeys.EXTENSIONS_TYPELIST_DIR.getDir().resolve());
        Collections.reverse(ext);
        dirs.addAll(ext);
        return dirs;
    }

    /** The files of the kind below the folders, base modules first, sorted by path within a folder. */
    private static List<File> listFiles(List<File> dirs, EntityNameUtil kind) {
        List<File> files = new ArrayList<>();
        for (File dir : dirs) {
            List<File> found = new ArrayList<>();
            collect(dir, kind, found);
            found.sort(null);
            files.addAll(found);
        }
        return files;
    }

    private static void collect(File dir, EntityNameUtil kind, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, kind, out);
            } else if (kind.accepts(f.getName())) {
                out.add(f);
            }
        }
    }

    private static String stamp(List<File> files) {
        StringBuilder sb = new StringBuilder();
        for (File f : files) {
            sb.append(f.getPath()).append(':').append(f.lastModified()).append(':').append(f.length()).append(';');
        }
        return sb.toString();
    }

    private PLXMLNode parse(File file, boolean typelists, State state, String name) {
        MetadataNodeFactory factory = new MetadataNodeFactory();
        if (typelists) {
            factory.setParsingTypelists();
        } else {
            factory.setParsingDatamodel();
        }
        try {
            return new XMLParser<PLXMLNode>(factory).parseFile(file);
        } catch (RuntimeException e) {
            FileNameAndLineNumber at = e instanceof XMLParseException ? ((XMLParseException) e).getLocation() : null;
            state.parseIssues.put(key(name), new MetadataValidationIssue(name, "Cannot read " + file.getName() + ": "
                + e.getMessage(), at != null ? at : new FileNameAndLineNumber(file, 0)));
            return null;
        }
    }

    private void readEntities(State state, List<File> files) {
        List<ExtensionNodeBase> internal = new ArrayList<>();
        List<ExtensionNodeBase> external = new ArrayList<>();
        for (File file : files) {
            String fileName = EntityNameUtil.INSTANCE.getName(file);
            PLXMLNode root = parse(file, false, state, fileName);
            if (root == null) {
                continue;
            }
            collectTags(root, file, state);
            if (root instanceof ExtensionNodeBase) {
                ExtensionNodeBase ext = (ExtensionNodeBase) root;
                boolean isInternal = ext instanceof InternalExtensionNode;
                ext.setCustomerExtension(!isInternal);
                (isInternal ? internal : external).add(ext);
            } else if (root instanceof EntityNodeBase) {
                EntityNodeBase entity = (EntityNodeBase) root;
                String name = entity.getEntityName() != null ? entity.getEntityName() : fileName;
                state.entityBases.put(key(name), entity);
                state.entityBaseFiles.put(key(name), file);
                state.entityNames.put(key(name), name);
            } else {
                state.parseIssues.put(key(fileName), new MetadataValidationIssue(fileName,
                    "Unknown root element <" + root.getElementName() + "> in " + file.getName(), root.getLocation()));
            }
        }
        for (ExtensionNodeBase ext : concat(internal, external)) {
            String name = ext.getEntityName() != null ? ext.getEntityName()
                : EntityNameUtil.INSTANCE.getName(ext.getLocation() == null ? null : ext.getLocation().getFile());
            if (name != null) {
                state.entityExtensions.put(key(name), ext);
                state.entityNames.putIfAbsent(key(name), name);
            }
        }
    }

    private void readTypelists(State state, List<File> files) {
        List<TypelistExtensionNodeBase> internal = new ArrayList<>();
        List<TypelistExtensionNodeBase> external = new ArrayList<>();
        for (File file : files) {
            String fileName = TypelistNameUtil.INSTANCE.getName(file);
            PLXMLNode root = parse(file, true, state, fileName);
            if (root == null) {
                continue;
            }
            if (root instanceof TypelistExtensionNodeBase) {
                TypelistExtensionNodeBase ext = (TypelistExtensionNodeBase) root;
                boolean isInternal = ext instanceof InternalTypelistExtensionNode;
                ext.setCustomerExtension(!isInternal);
                (isInternal ? internal : external).add(ext);
            } else if (root instanceof TypelistNode) {
                TypelistNode typelist = (TypelistNode) root;
                String name = typelist.getName() != null ? typelist.getName() : fileName;
                state.typelistBases.put(key(name), typelist);
                state.typelistBaseFiles.put(key(name), file);
                state.typelistNames.put(key(name), name);
            } else {
                state.parseIssues.put(key(fileName), new MetadataValidationIssue(fileName,
                    "Unknown root element <" + root.getElementName() + "> in " + file.getName(), root.getLocation()));
            }
        }
        for (TypelistExtensionNodeBase ext : concat(internal, external)) {
            String name = ext.getName() != null ? ext.getName()
                : TypelistNameUtil.INSTANCE.getName(ext.getLocation() == null ? null : ext.getLocation().getFile());
            if (name != null) {
                state.typelistExtensions.put(key(name), ext);
                state.typelistNames.putIfAbsent(key(name), name);
            }
        }
    }

    private static void collectTags(PLXMLNode node, File file, State state) {
        if (node instanceof TagNode && node.getAttributeValue(TagNode.NAME) != null) {
            state.tagNames.put(file, node.getAttributeValue(TagNode.NAME));
        }
        for (PLXMLNode child : node.getChildren()) {
            collectTags(child, file, state);
        }
    }

    private static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static String key(CharSequence name) {
        return name == null ? null : name.toString().toLowerCase(Locale.ROOT);
    }

    // ---- entities ----

    /** The entity with its extensions merged in, or null when there is no base entity of that name. */
    public synchronized EntityNodeBase getEntity(CharSequence name) {
        State state = state();
        String key = key(name);
        if (key != null && !state.entityBases.containsKey(key)) {
            _checkedAt = 0; // an entity written a moment ago (New Workflow's subtype) is looked for on disk at once
            state = state();
        }
        if (key == null || !state.entityBases.containsKey(key)) {
            return null;
        }
        EntityNodeBase entity = state.entities.get(key);
        if (entity == null) {
            entity = state.entityBases.get(key).clone();
            EntityXMLNodeMerger merger = new EntityXMLNodeMerger();
            for (ExtensionNodeBase ext : state.entityExtensions.get(key)) {
                merger.setMergingCustomerExtensions(ext.isCustomerExtension());
                merger.merge(entity, ext);
                if (!ext.isCustomerExtension()) {
                    entity.setHasAppExtension(true);
                }
            }
            entity.afterMerge();
            state.entities.put(key, entity);
        }
        return entity;
    }

    /** The entity as its base file declares it (no extensions), or null. */
    public synchronized EntityNodeBase getBaseEntityNode(CharSequence name) {
        return state().entityBases.get(key(name));
    }

    /** The extensions of the entity, internal ones first (empty when it has none). */
    public synchronized List<ExtensionNodeBase> getEntityExtensions(CharSequence name) {
        return Collections.unmodifiableList(new ArrayList<>(state().entityExtensions.get(key(name))));
    }

    /** Every entity name (base or extension only), sorted. */
    public synchronized Set<String> getEntityNames() {
        return new TreeSet<>(state().entityNames.values());
    }

    /** The files that make up the entity: its base file, then its extension files (all when moduleName is null). */
    public synchronized IFile[] getEntitySourceFiles(String moduleName, String entityName) {
        State state = state();
        String key = key(entityName);
        List<File> files = new ArrayList<>();
        if (state.entityBaseFiles.containsKey(key)) {
            files.add(state.entityBaseFiles.get(key));
        }
        for (ExtensionNodeBase ext : state.entityExtensions.get(key)) {
            files.add(ext.getLocation().getFile());
        }
        return toIFiles(files, moduleName);
    }

    /** Type names of the entities and typelists the entity refers to. */
    public synchronized List<String> getEntityDependencies(String typeName) {
        EntityNodeBase entity = getEntity(EntityUtil.getEntityName(typeName));
        Set<String> deps = new LinkedHashSet<>();
        if (entity != null) {
            if (entity instanceof SubtypeNode && ((SubtypeNode) entity).getSupertype() != null) {
                deps.add(EntityUtil.getEntityTypeName(((SubtypeNode) entity).getSupertype()));
            }
            for (ImplementsEntityNode node : entity.getChildList(ImplementsEntityNode.class)) {
                deps.add(EntityUtil.getEntityTypeName(node.getName()));
            }
            for (FieldNodeBase field : entity.getFields()) {
                String target = field instanceof LinkNodeBase ? ((LinkNodeBase) field).getFKEntity()
                    : field instanceof ArrayNode ? ((ArrayNode) field).getArrayEntity() : null;
                if (target != null) {
                    deps.add(EntityUtil.getEntityTypeName(target));
                }
                if (field instanceof TypekeyNode && ((TypekeyNode) field).getTypelist() != null) {
                    deps.add(EntityUtil.getTypelistTypeName(((TypekeyNode) field).getTypelist()));
                }
            }
        }
        return new ArrayList<>(deps);
    }

    /**
     * Checks the references of an entity (supertype, delegates) and adds an issue for each one that names
     * something unknown; its fields' references are validation errors on the fields (MetadataValidatorRegistry).
     */
    public synchronized void compileEntitySource(EntityNodeBase entity, List<MetadataValidationIssue> issues) {
        String name = entity.getEntityName();
        if (entity instanceof SubtypeNode) {
            String supertype = ((SubtypeNode) entity).getSupertype();
            if (supertype == null || getEntity(supertype) == null) {
                issues.add(new MetadataValidationIssue(name, "Unknown supertype " + supertype, entity.getLocation()));
            } else if (hasSupertypeCycle(entity)) {
                issues.add(new MetadataValidationIssue(name, "The supertypes of " + name + " form a cycle", entity.getLocation()));
            }
        }
        for (ImplementsEntityNode node : entity.getChildList(ImplementsEntityNode.class)) {
            if (node.getName() == null || getEntity(node.getName()) == null) {
                issues.add(new MetadataValidationIssue(name, "Unknown delegate " + node.getName(), node.getLocation()));
            }
        }
    }

    /** The entity's supertype (a subtype's, a view entity's), or null: also where its supertypes form a cycle,
     *  the user's error, which Make reports, so that every walk up the supertypes ends. */
    public EntityNodeBase getSuperEntity(EntityNodeBase entity) {
        EntityNodeBase superEntity = getEntity(supertypeName(entity));
        return superEntity == null || hasSupertypeCycle(entity) ? null : superEntity;
    }

    /** Whether the supertypes named up from the entity come back to one already passed. */
    public boolean hasSupertypeCycle(EntityNodeBase entity) {
        Set<String> seen = new HashSet<>();
        for (EntityNodeBase e = entity; e != null; e = getEntity(supertypeName(e))) {
            if (!seen.add(key(e.getEntityName()))) {
                return true;
            }
        }
        return false;
    }

    private static String supertypeName(EntityNodeBase entity) {
        return entity instanceof SubtypeNode ? ((SubtypeNode) entity).getSupertype()
            : entity instanceof ViewEntityNode ? entity.getAttributeValue(ViewEntityNode.SUPERTYPE_ENTITY) : null;
    }

    /** The tag names declared in each entity file. */
    public synchronized SetMultimap<File, String> getTagNamesByFile() {
        return state().tagNames;
    }

    // ---- typelists ----

    /** The typelist with its extensions merged in, or null when there is no base typelist of that name. */
    public synchronized TypelistNode getTypelist(CharSequence name) {
        State state = state();
        String key = key(name);
        if (key == null || !state.typelistBases.containsKey(key)) {
            return null;
        }
        TypelistNode typelist = state.typelists.get(key);
        if (typelist == null) {
            typelist = state.typelistBases.get(key).clone();
            EntityXMLNodeMerger merger = new EntityXMLNodeMerger();
            for (TypelistExtensionNodeBase ext : state.typelistExtensions.get(key)) {
                merger.setMergingCustomerExtensions(ext.isCustomerExtension());
                merger.merge(typelist, ext);
                if (!ext.isCustomerExtension()) {
                    typelist.setHasAppExtension(true);
                }
            }
            typelist.afterMerge();
            state.typelists.put(key, typelist);
        }
        return typelist;
    }

    public synchronized TypelistNode getBaseTypelistNode(CharSequence name) {
        return state().typelistBases.get(key(name));
    }

    /** The extensions of the typelist, internal ones first (empty when it has none). */
    public synchronized List<TypelistExtensionNodeBase> getTypelistExtensions(CharSequence name) {
        return Collections.unmodifiableList(new ArrayList<>(state().typelistExtensions.get(key(name))));
    }

    public synchronized Set<String> getTypelistNames() {
        return new TreeSet<>(state().typelistNames.values());
    }

    /** The files that make up the typelist: its base file, then its extension files. */
    public synchronized IFile[] getTypelistSourceFiles(String typelistName) {
        State state = state();
        String key = key(typelistName);
        List<File> files = new ArrayList<>();
        if (state.typelistBaseFiles.containsKey(key)) {
            files.add(state.typelistBaseFiles.get(key));
        }
        for (TypelistExtensionNodeBase ext : state.typelistExtensions.get(key)) {
            files.add(ext.getLocation().getFile());
        }
        return toIFiles(files, null);
    }

    /** Type names of the typelists the typelist's categories refer to. */
    public synchronized List<String> getTypelistDependencies(String typeName) {
        TypelistNode typelist = getTypelist(EntityUtil.getTypelistName(typeName));
        Set<String> deps = new LinkedHashSet<>();
        if (typelist != null) {
            for (TypecodeNode typecode : typelist.getTypecodes()) {
                for (CategoryNode category : typecode.getCategories()) {
                    if (category.getTypelist() != null) {
                        deps.add(EntityUtil.getTypelistTypeName(category.getTypelist()));
                    }
                }
            }
        }
        return new ArrayList<>(deps);
    }

    // ---- issues ----

    /**
     * The problems of all entities and typelists by name (without namespace): unreadable files, unknown
     * references and validation errors.
     */
    public synchronized Multimap<String, MetadataValidationIssue> getErrors() {
        State state = state();
        if (state.errors == null) {
            ListMultimap<String, MetadataValidationIssue> errors = ArrayListMultimap.create();
            for (Map.Entry<String, MetadataValidationIssue> e : state.parseIssues.entries()) {
                errors.put(e.getValue().getTypeName(), e.getValue());
            }
            for (String name : state.entityNames.values()) {
                EntityNodeBase entity = getEntity(name);
                if (entity == null) {
                    continue;
                }
                List<MetadataValidationIssue> issues = new ArrayList<>();
                compileEntitySource(entity, issues);
                for (ValidationErrorInfo info : entity.getValidationErrorInfos()) {
                    issues.add(toIssue(name, info));
                }
                errors.putAll(name, issues);
            }
            for (String name : state.typelistNames.values()) {
                TypelistNode typelist = getTypelist(name);
                if (typelist != null) {
                    for (ValidationErrorInfo info : typelist.getValidationErrorInfos()) {
                        errors.put(name, toIssue(name, info));
                    }
                }
            }
            state.errors = errors;
        }
        return state.errors;
    }

    private static MetadataValidationIssue toIssue(String name, ValidationErrorInfo info) {
        return new MetadataValidationIssue(name, info.getMessage(), info.getLocation() == null ? null : info.getLocation().getLocation());
    }

    private static IFile[] toIFiles(List<File> files, String moduleName) {
        Module module = moduleName == null ? null : ModulePaths.find(moduleName);
        List<IFile> result = new ArrayList<>();
        for (File f : files) {
            if (f != null && (module == null || module.contains(f))) {
                result.add(CommonServices.getFileSystem().getIFile(f));
            }
        }
        return result.toArray(new IFile[0]);
    }
}
