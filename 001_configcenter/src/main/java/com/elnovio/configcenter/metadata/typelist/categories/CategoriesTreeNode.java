/*
 * Builds the children of a typelist's tree node as category nodes, each grouping the typecodes
 * tagged with one category, drawn from this typelist and from those the CategoryRegistry reports.
 * The value set through setType picks the view. Type 0 shows this typelist's own typecodes that
 * act as categories; any other value shows categories of other typelists referenced by this
 * typelist's typecodes. doInitChildren gathers category names, createTypelistCategoryTypecodesMap
 * indexes the local references by case-insensitive (typelist, category), and createTreeNode merges
 * registry and local members into a CategoryTreeNode. Children are sorted by CATEGORY_COMPARATOR,
 * the order getBaseIndex searches by.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.CaseInsensitiveMap;
import com.elnovio.configcenter.metadata.DefaultTreeNode;
import com.elnovio.configcenter.metadata.FilteredTreeNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.LinkedCaseInsensitiveSet;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;

import gw.util.CaseInsensitiveSet;
import gw.util.Pair;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CategoriesTreeNode extends FilteredTreeNode {
    /**
     * Nodes whose user objects are TypecodeNodes are ordered by code with a case-sensitive
     * compareTo, and null codes go last. Typecode nodes sort before any other node, and two
     * non-typecode nodes compare equal. For example, codes "b", null, "a" sort as "a", "b", null.
     */
    private static final Comparator CATEGORY_COMPARATOR =
            new Comparator<PLXMLTreeNode>() {
                public int compare(PLXMLTreeNode o1, PLXMLTreeNode o2) {
                    final Object uo1 = o1.getUserObject();
                    final Object uo2 = o2.getUserObject();
                    if (uo1 instanceof TypecodeNode && uo2 instanceof TypecodeNode) {
                        String c1 = ((TypecodeNode) uo1).getCode();
                        String c2 = ((TypecodeNode) uo2).getCode();
                        if (c1 == null && c2 == null) {
                            return 0;
                        } else if (c1 == null) {
                            return 1;
                        } else if (c2 == null) {
                            return -1;
                        } else {
                            return c1.compareTo(c2);
                        }
                    } else if (uo1 instanceof TypecodeNode) {
                        return -1;
                    } else if (uo2 instanceof TypecodeNode) {
                        return 1;
                    }

                    return 0;
                }
            };

    /**
     * Captured once from the typelist node at construction. It is compared ignoring case against
     * typelist names elsewhere.
     */
    private final String myTypelistName;
    /**
     * Picks the view that doInitChildren builds: 0 for categories of this typelist, any other
     * value for categories of other typelists. It is read each time doInitChildren runs and
     * defaults to 0.
     */
    private int myType;

    public CategoriesTreeNode(final TypelistNodeBase typelistNode, final File file, IPLXMLNodeModificationContext modificationContext) {
        super(typelistNode, file, modificationContext);
        myTypelistName = typelistNode.getName();
    }

    public void setType(int type) {
        myType = type;
    }

    public int getType() {
        return myType;
    }

    public String getTypelistName() {
        return myTypelistName;
    }

    /**
     * Does nothing, so a sorter passed in has no effect on this node's order.
     */
    public void setSorter(Comparator<? extends DefaultTreeNode> sorter, final boolean permanentSorting) {

    }

    /**
     * Uses the node's current position in myBaseChildren when it is there. Otherwise it searches
     * by CATEGORY_COMPARATOR. A negative or out-of-range result becomes size(), which appends at
     * the end.
     */
    protected int getBaseIndex(final PLXMLTreeNode treeNode) {
        int index = myBaseChildren.indexOf(treeNode);
        if (index == -1) {
            index = binarySearch(myBaseChildren, CATEGORY_COMPARATOR, treeNode);
            if (index < 0 || index > myBaseChildren.size()) {
                index = myBaseChildren.size();
            }
        }
        return index;
    }

    protected Vector<PLXMLTreeNode> doInitChildren() {
        final List<PLXMLTreeNode> children = new ArrayList<PLXMLTreeNode>();
        // Maps each typelist named in a category reference to its category codes, kept in
        // first-seen order.
        final Map<String, Set<String>> typelistCategoryMap = new CaseInsensitiveMap<Set<String>>();
        final Map<Pair<String, String>, Collection<Pair<TypecodeNode, CategoryNode>>> typelistCategoryTypecodesMap =
                createTypelistCategoryTypecodesMap((TypelistNodeBase) myNode);
        // Only TypecodeNode children carry category references. References with a null typelist
        // are skipped, and a null code leaves only an empty set for that typelist.
        for (PLXMLNode node : myNode.getChildren()) {
            if (node instanceof TypecodeNode) {
                final TypecodeNode typecodeNode = (TypecodeNode) node;
                for (CategoryNode categoryNode : typecodeNode.getCategories()) {
                    final String typelist = categoryNode.getTypelist();
                    if (typelist != null) {
                        Set<String> categorySet = typelistCategoryMap.get(typelist);
                        if (categorySet == null) {
                            categorySet = new LinkedCaseInsensitiveSet();
                            typelistCategoryMap.put(typelist, categorySet);
                        }
                        final String code = categoryNode.getCode();
                        if (code != null) {
                            categorySet.add(code);
                        }
                    }
                }
            }
        }
        // Removes this typelist's own entry. The map left over then holds only foreign typelists,
        // which the non-zero view iterates.
        Set<String> categoryNamesSet = typelistCategoryMap.remove(myTypelistName);
        if (categoryNamesSet == null) {
            categoryNamesSet = new CaseInsensitiveSet();
        }
        // The registry may return null when it knows no categories for this typelist. In that case
        // only the locally referenced names are used.
        final Collection<String> categoryNames = CategoryRegistry.getInstance().getCategories(myTypelistName);
        if (categoryNames != null) {
            categoryNamesSet.addAll(categoryNames);
        }
        if (myType == 0) {
            for (String categoryName : categoryNamesSet) {
                // A name yields a child only if it is also a typecode of this typelist. Filtering
                // is on, so registry members from this typelist are dropped and its members come
                // from the local map.
                final TypecodeNode typecodeNode = ((TypelistNodeBase) myNode).getTypecode(categoryName);
                if (typecodeNode != null) {
                    final PLXMLTreeNode treeNode = createTreeNode(typecodeNode, myTypelistName, categoryName,
                            typelistCategoryTypecodesMap, false, true, getFile(), myModificationContext);
                    // createTreeNode returns null here when the category has no members, because
                    // allowEmpty is false.
                    if (treeNode != null) {
                        treeNode.setParentInternal(this);
                        children.add(treeNode);
                    }
                }
            }
        } else {
            for (Map.Entry<String, Set<String>> typelistCategoryEntry : typelistCategoryMap.entrySet()) {
                final String typelistName = typelistCategoryEntry.getKey();
                for (String categoryName : typelistCategoryEntry.getValue()) {
                    // A foreign category's typecode is resolved through the registry. Filtering is
                    // off, so registry members of that foreign typelist are kept.
                    final TypecodeNode typecodeNode = CategoryRegistry.getInstance().getCategoryTypecode(typelistName,
                            categoryName);
                    if (typecodeNode != null) {
                        final PLXMLTreeNode treeNode = createTreeNode(typecodeNode, typelistName, categoryName,
                                typelistCategoryTypecodesMap, false, false, getFile(), myModificationContext);
                        if (treeNode != null) {
                            treeNode.setParentInternal(this);
                            children.add(treeNode);
                        }
                    }
                }
            }
        }
        // Sorting here keeps the children in the order getBaseIndex assumes when it searches.
        Collections.sort(children, CATEGORY_COMPARATOR);
        return new Vector<PLXMLTreeNode>(children);
    }

    /**
     * Scans the current children linearly, matching typelist and category code ignoring case, and
     * returns null if none match. Both arguments must be non-null because equalsIgnoreCase is
     * called on them.
     */
    public CategoryTreeNode findCategoryTreeNode(final String typelistName, final String categoryName) {
        for (Enumeration children = children(); children.hasMoreElements(); ) {
            final PLXMLTreeNode childTreeNode = (PLXMLTreeNode) children.nextElement();
            if (childTreeNode instanceof CategoryTreeNode &&
                    typelistName.equalsIgnoreCase(((CategoryTreeNode) childTreeNode).getTypelistName()) &&
                    categoryName.equalsIgnoreCase(((TypecodeNode) childTreeNode.getUserObject()).getCode())) {
                return (CategoryTreeNode) childTreeNode;
            }
        }
        return null;
    }

    /**
     * Indexes every category reference of the typelist's typecodes by a CaseInsensitivePair of
     * (typelist, category), so ("Color","RED") and ("color","red") share one list. Each entry
     * pairs the tagged typecode with the CategoryNode that tags it. Null typelist or code values
     * still form keys.
     */
    public static Map<Pair<String, String>, Collection<Pair<TypecodeNode, CategoryNode>>> createTypelistCategoryTypecodesMap(TypelistNodeBase typelistNode) {
        final Map<Pair<String, String>, Collection<Pair<TypecodeNode, CategoryNode>>> map =
                new HashMap<Pair<String, String>, Collection<Pair<TypecodeNode, CategoryNode>>>();
        for (PLXMLNode node : typelistNode.getChildren()) {
            if (node instanceof TypecodeNode) {
                final TypecodeNode typecodeNode = (TypecodeNode) node;
                for (CategoryNode categoryNode : typecodeNode.getCategories()) {
                    final String typelist = categoryNode.getTypelist();
                    final String category = categoryNode.getCode();
                    Pair<String, String> keyPair = new CaseInsensitivePair(typelist, category);
                    Collection<Pair<TypecodeNode, CategoryNode>> typecodes = map.get(keyPair);
                    if (typecodes == null) {
                        typecodes = new ArrayList<Pair<TypecodeNode, CategoryNode>>();
                        map.put(keyPair, typecodes);
                    }
                    typecodes.add(new Pair<TypecodeNode, CategoryNode>(typecodeNode, categoryNode));
                }
            }
        }
        return map;
    }

    /**
     * Gathers the members of category (typelistName, categoryName), first from the registry and
     * then from the local map. Both sources are keyed by getTypecodeMapKey, so a local entry
     * replaces a registry entry for the same typecode. For example, if the registry and the local
     * map both hold Status.open, one member remains and it is the local one. Returns null when no
     * members remain, unless allowEmpty is set.
     */
    public static CategoryTreeNode createTreeNode(final TypecodeNode typecodeNode, final String typelistName,
            final String categoryName,
            final Map<Pair<String, String>, Collection<Pair<TypecodeNode, CategoryNode>>> typelistCategoryTypecodesMap,
            final boolean allowEmpty, final boolean filterForTtypelistName,
            final File file, IPLXMLNodeModificationContext modificationContext) {
        final Map<String, Pair<TypecodeNode, CategoryNode>> map =
                new CaseInsensitiveMap<Pair<TypecodeNode, CategoryNode>>();
        Collection<Pair<TypecodeNode, CategoryNode>> typecodeList =
                CategoryRegistry.getInstance().getCategoryTypecodes(typelistName, categoryName);
        if (typecodeList != null) {
            for (Pair<TypecodeNode, CategoryNode> typecode : typecodeList) {
                TypecodeNode listTypecodeNode = typecode.getFirst();
                TypelistNodeBase typelistNode = listTypecodeNode.getParent();
                // With filtering on, registry typecodes that belong to the category's own typelist
                // are skipped.
                if (filterForTtypelistName && typelistNode != null && typelistName.equalsIgnoreCase(
                        typelistNode.getName())) {
                    continue;
                }
                map.put(getTypecodeMapKey(listTypecodeNode), typecode);
            }
        }
        if (typelistCategoryTypecodesMap != null) {
            Pair<String, String> keyPair = new CaseInsensitivePair(typelistName, categoryName);
            Collection<Pair<TypecodeNode, CategoryNode>> typecodes = typelistCategoryTypecodesMap.get(keyPair);
            if (typecodes != null) {
                for (Pair<TypecodeNode, CategoryNode> typecode : typecodes) {
                    map.put(getTypecodeMapKey(typecode.getFirst()), typecode);
                }
            }
        }
        if (!allowEmpty && map.isEmpty()) {
            return null;
        }
        return createTreeNode(typecodeNode, map.values(), typelistName, file, modificationContext);
    }

    /**
     * Builds "Typelist.code", or just the code when the typecode has no parent typelist. A null
     * code is concatenated as the text "null".
     */
    private static String getTypecodeMapKey(final TypecodeNode typecodeNode) {
        TypelistNodeBase typelistNode = typecodeNode.getParent();
        return (typelistNode != null ? typelistNode.getName() + "." : "") + typecodeNode.getCode();
    }

    /**
     * Thin factory that passes the collected members straight to a new CategoryTreeNode.
     */
    public static CategoryTreeNode createTreeNode(TypecodeNode typecodeNode,
            Collection<Pair<TypecodeNode, CategoryNode>> typecodeList,
            final String typelistName, final File file, IPLXMLNodeModificationContext modificationContext) {
        return new CategoryTreeNode(typecodeNode, typecodeList, typelistName, file, modificationContext);
    }

}
