/*
 * Tree-table model for the categories view rooted at a CategoriesTreeNode. It follows the XML
 * model through property-change and child added/removed callbacks, and follows other files through
 * CategoryRegistry notifications. Edits to category references or typecodes insert or remove
 * CategoryTreeNode children of the root and member nodes under them, and a category node is
 * removed once its last member goes. typelistCategoriesChanged rebuilds the root's children
 * wholesale, except for a change to this model's own file at the stamp recorded by
 * setModificationStamp. Lookups reach only two levels below the root, matching the root, category
 * and member structure.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.FilteredTreeTableModel;
import com.elnovio.configcenter.metadata.ITreeNodeFilter;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.ColumnInfo;

import gw.util.Pair;
import gw.xml.parser2.PLXMLNode;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;

public class CategoriesTreeTableModel extends FilteredTreeTableModel implements CategoryRegistry.ICategoryRegistryListener {
    /**
     * Holds the stamp recorded by setModificationStamp. typelistCategoriesChanged skips a rebuild
     * while this file's document still carries this stamp.
     */
    private long myModificationStamp;

    public CategoriesTreeTableModel(CategoriesTreeNode root, VirtualFile file, ColumnInfo[] columns) {
        super(root, file, columns);
    }

    /**
     * Does nothing; getTreeNode is overridden to search the tree directly instead.
     */
    protected void initNodeMap() {
    }

    /**
     * Searches by identity through the root, its children and their children. A member node also
     * matches when node is the CategoryNode it wraps, so either a typecode or its category
     * reference finds it. Returns null for anything deeper or unknown.
     */
    public PLXMLTreeNode getTreeNode(final PLXMLNode node) {
        final CategoriesTreeNode rootNode = (CategoriesTreeNode) getRoot();
        if (node == rootNode.getUserObject()) {
            return rootNode;
        }
        for (Enumeration rootChildren = rootNode.children(); rootChildren.hasMoreElements();) {
            final Object rootChild = rootChildren.nextElement();
            if (rootChild instanceof PLXMLTreeNode) {
                if (node == ((PLXMLTreeNode) rootChild).getUserObject()) {
                    return (PLXMLTreeNode) rootChild;
                }
                for (Enumeration subChildren = ((PLXMLTreeNode) rootChild).children(); subChildren.hasMoreElements();) {
                    final Object subChild = subChildren.nextElement();
                    if (node == ((PLXMLTreeNode) subChild).getUserObject()) {
                        return (PLXMLTreeNode) subChild;
                    }
                    if (subChild instanceof CategoryTreeNode.ICategoryTypecodeTreeNode &&
                            node == ((CategoryTreeNode.ICategoryTypecodeTreeNode) subChild).getCategoryNode()) {
                        return (PLXMLTreeNode) subChild;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies the filter to the root and to each CategoryTreeNode child. Member nodes below are
     * reached only through those calls.
     */
    public void setFilter(ITreeNodeFilter filter) {
        final CategoriesTreeNode rootNode = (CategoriesTreeNode) getRoot();
        setFilter(filter, rootNode);
        for (Enumeration enumeration = rootNode.children(); enumeration.hasMoreElements();) {
            final Object object = enumeration.nextElement();
            if (object instanceof CategoryTreeNode) {
                setFilter(filter, (CategoryTreeNode)object);
            }
        }
    }

    /**
     * Does nothing, so sorting requests leave the order set by CategoriesTreeNode.
     */
    public void setSorter(final Comparator<PLXMLTreeNode> sorter, final boolean permanentSorting) {
    }

    /**
     * Returns true only when it rebuilt the root's children. A change is ignored if it does not
     * touch the root's typelist, or if it comes from this model's own file while the document
     * stamp still equals myModificationStamp. Any other affecting change invalidates the children
     * and fires nodeStructureChanged.
     */
    public boolean typelistCategoriesChanged(final Collection<String> affectedTypelists, final VirtualFile file) {
        final CategoriesTreeNode rootNode = (CategoriesTreeNode) getRoot();
        if (affectedTypelists.contains(rootNode.getTypelistName())) {
            final File ioFile = new File(file.getPath());
            if (myFile.equals(ioFile)) {
                Document document = FileDocumentManager.getInstance().getDocument(file);
                if (document.getModificationStamp() == myModificationStamp) {
                    return false;
                }
            }
            rootNode.invalidateChildren();
            nodeStructureChanged(rootNode);
            return true;
        }
        return false;
    }

    public void propertyChange(final PropertyChangeEvent evt) {
        if (isNodeListenersDisabled()) {
            return;
        }
        final Object source = evt.getSource();
        if (source instanceof CategoryNode) {
            // A change to a CategoryNode's typelist or code is handled as removal under the old
            // key, then addition under the new key.
            if (CategoryNode.TYPELIST.getAttributeName().equals(evt.getPropertyName()) ||
                    CategoryNode.CODE.getAttributeName().equals(evt.getPropertyName())) {
                final CategoryNode categoryNode = (CategoryNode) source;
                // The old key uses the event's old value for the attribute that changed and the
                // current value for the other attribute. For example, renaming code "A" to "B" in
                // typelist "T" removes ("T","A") and adds ("T","B").
                final String oldTypelistName = CategoryNode.TYPELIST.getAttributeName().equals(evt.getPropertyName())
                        ? (String) evt.getOldValue() : categoryNode.getTypelist();
                final String oldCategoryName = CategoryNode.CODE.getAttributeName().equals(evt.getPropertyName())
                        ? (String) evt.getOldValue() : categoryNode.getCode();
                categoryNodeRemoved(oldTypelistName, oldCategoryName, categoryNode);
                categoryNodeAdded(categoryNode);
            }
        } else if (source instanceof TypecodeNode) {
            // Renaming a typecode removes the root's category node for its old code, if one
            // exists, then re-adds the typecode as a category under its new code.
            if (TypecodeNode.CODE.getAttributeName().equals(evt.getPropertyName())) {
                String oldCodeValue = (String) evt.getOldValue();
                if (oldCodeValue != null) {
                    CategoriesTreeNode rootTreeNode = (CategoriesTreeNode) getRoot();
                    CategoryTreeNode categoryTreeNode = rootTreeNode.findCategoryTreeNode(rootTreeNode.getTypelistName(),
                            oldCodeValue);
                    if (categoryTreeNode != null) {
                        removeNodeFromParent(categoryTreeNode);
                    }
                }
                // allowEmpty is false, so no category node is re-added when it would have no
                // members.
                typecodeNodeCategoryAdded((TypecodeNode) source, false);
            }
        }
    }

    public void childAdded(final PLXMLNode child) {
        // Listeners are attached even while node listeners are disabled, so events on the new node
        // are still seen later.
        addXMLNodeListeners(child);
        if (isNodeListenersDisabled()) {
            return;
        }
        if (child instanceof CategoryNode) {
            categoryNodeAdded((CategoryNode) child);
        } else if (child instanceof TypecodeNode) {
            TypecodeNode typecodeNode = (TypecodeNode) child;
            // A new typecode may itself be a category of its typelist, and each of its own
            // category references may add it as a member elsewhere.
            typecodeNodeCategoryAdded(typecodeNode, false);
            for (CategoryNode categoryNode : typecodeNode.getCategories()) {
                categoryNodeAdded(categoryNode);
            }
        }
    }

    /**
     * Treats the typecode as a category of its own typelist and builds its CategoryTreeNode. When
     * that typelist is the root's, no local map is passed and filtering is on, so members come
     * only from registry typecodes of other typelists. Returns the inserted node, or null when
     * nothing was inserted.
     */
    private CategoryTreeNode typecodeNodeCategoryAdded(final TypecodeNode typecodeNode, final boolean allowEmpty) {
        final String typelistName = typecodeNode.getParent().getName();
        final String categoryName = typecodeNode.getCode();
        if (typelistName != null && categoryName != null) {
            final CategoriesTreeNode rootNode = (CategoriesTreeNode) getRoot();
            TypelistNodeBase typelistNode = (TypelistNodeBase) typecodeNode.getParent();
            final Map<Pair<String, String>, Collection<Pair<TypecodeNode, CategoryNode>>> typelistCategoryTypecodesMap =
                    typelistNode != rootNode.getUserObject() ? CategoriesTreeNode.createTypelistCategoryTypecodesMap(typelistNode) : null;
            CategoryTreeNode categoryTreeNode = CategoriesTreeNode.createTreeNode(typecodeNode, typelistName,
                    categoryName, typelistCategoryTypecodesMap, allowEmpty, true, myFile,
                    rootNode.getModificationContext());
            int type = rootNode.getType();
            // The node is inserted only when it fits the root's view. Type 0 takes categories of
            // the root's own typelist and type 1 takes those of other typelists; any other type
            // inserts nothing.
            if (categoryTreeNode != null &&
                    ((type == 0 && typelistName.equalsIgnoreCase(
                            rootNode.getTypelistName())) ||
                            (type == 1 && !typelistName.equalsIgnoreCase(
                                    rootNode.getTypelistName())))) {
                // A valid index goes through insertNodeInto so that model listeners are notified.
                // An index of -1 is handed to rootNode.insert instead.
                int index = rootNode.getNewChildIndex(categoryTreeNode);
                if (index != -1) {
                    insertNodeInto(categoryTreeNode, rootNode, index);
                } else {
                    rootNode.insert(categoryTreeNode, index);
                }
                return categoryTreeNode;
            }
        }
        return null;
    }

    /**
     * Finds or creates the CategoryTreeNode for the reference's (typelist, code). It then adds the
     * typecode that owns the reference as a member, unless a member with the same code ignoring
     * case is already present. Both names must be non-null for anything to happen.
     */
    private void categoryNodeAdded(final CategoryNode categoryNode) {
        final String typelistName = categoryNode.getTypelist();
        final String categoryName = categoryNode.getCode();
        if (typelistName != null && categoryName != null) {
            final CategoriesTreeNode rootNode = (CategoriesTreeNode) getRoot();
            CategoryTreeNode categoryTreeNode = rootNode.findCategoryTreeNode(typelistName, categoryName);
            if (categoryTreeNode == null) {
                // The category's typecode is looked up in the root typelist when the names match
                // and in the registry otherwise. allowEmpty true lets the category node exist
                // before it has members.
                TypecodeNode categoryTypecodeNode = typelistName.equalsIgnoreCase(rootNode.getTypelistName()) ?
                        ((TypelistNodeBase) rootNode.getUserObject()).getTypecode(categoryName) :
                        CategoryRegistry.getInstance().getCategoryTypecode(typelistName, categoryName);
                if (categoryTypecodeNode != null) {
                    categoryTreeNode = typecodeNodeCategoryAdded(categoryTypecodeNode, true);
                }
            }
            if (categoryTreeNode != null) {
                final PLXMLNode parent = (PLXMLNode) categoryNode.getParent();
                // check if the parent is already represent in children (may be an empty category)
                if (parent instanceof TypecodeNode) {
                    boolean alreadyHave = false;
                    String parentCode = ((TypecodeNode) parent).getCode();
                    for (Enumeration children = categoryTreeNode.children(); children.hasMoreElements();) {
                        PLXMLTreeNode childTreeNode = (PLXMLTreeNode) children.nextElement();
                        Object object = childTreeNode.getUserObject();
                        if (!(object instanceof TypecodeNode)) {
                            continue;
                        }
                        String code = ((TypecodeNode) object).getCode();
                        // Two null codes count as a match, and a null parent code never matches a
                        // non-null code.
                        if ((parentCode == null && code == null) ||
                                (parentCode != null && parentCode.equalsIgnoreCase(code))) {
                            alreadyHave = true;
                            break;
                        }
                    }
                    if (!alreadyHave) {
                        PLXMLTreeNode treeNode = CategoryTreeNode.createTreeNode(parent, categoryNode, myFile);
                        int index = categoryTreeNode.getNewChildIndex(treeNode);
                        // Mutable members go through insertNodeInto. Other members go through
                        // insertImmutableInternal, and nodesWereInserted is fired only when that
                        // call reports success.
                        if (treeNode instanceof MutableTreeNode) {
                            if (index != -1) {
                                insertNodeInto((MutableTreeNode) treeNode, categoryTreeNode, index);
                            } else {
                                categoryTreeNode.insert((MutableTreeNode) treeNode, index);
                            }
                        } else {
                            if (categoryTreeNode.insertImmutableInternal(treeNode, index)) {
                                nodesWereInserted(categoryTreeNode, new int[] {index});
                            }
                        }
                    }
                }
            }
        }
    }

    public void childRemoved(final PLXMLNode child) {
        // Listeners are detached even while node listeners are disabled, mirroring childAdded.
        removeXMLNodeListeners(child);
        if (isNodeListenersDisabled()) {
            return;
        }
        if (child instanceof CategoryNode) {
            categoryNodeRemoved((CategoryNode)child);
        } else if (child instanceof TypecodeNode) {
            TypecodeNode typecodeNode = (TypecodeNode) child;
            // A removed typecode may be a category node or a member, and each of its category
            // references also loses its member entry.
            typecodeNodeCategoryRemoved(typecodeNode);
            for (CategoryNode categoryNode : typecodeNode.getCategories()) {
                categoryNodeRemoved(categoryNode);
            }
        }
    }

    /**
     * Removes the root child that wraps this typecode, matched by identity, and stops scanning
     * when one is found. Otherwise it removes the first member wrapping the typecode in each
     * category, and drops any category left with no members.
     */
    private void typecodeNodeCategoryRemoved(TypecodeNode typecodeNode) {
        CategoriesTreeNode rootNode = (CategoriesTreeNode) getRoot();
        for (Enumeration children = rootNode.children(); children.hasMoreElements();) {
            PLXMLTreeNode childTreeNode = (PLXMLTreeNode) children.nextElement();
            if (typecodeNode == childTreeNode.getUserObject()) {
                doChildRemoved(childTreeNode);
                break;
            }
            if (childTreeNode instanceof CategoryTreeNode) {
                CategoryTreeNode categoryTreeNode = (CategoryTreeNode) childTreeNode;
                for (Enumeration subChildren = categoryTreeNode.children(); subChildren.hasMoreElements();) {
                    PLXMLTreeNode subChildTreeNode = (PLXMLTreeNode) subChildren.nextElement();
                    if (typecodeNode == subChildTreeNode.getUserObject()) {
                        doChildRemoved(subChildTreeNode);
                        if (categoryTreeNode.getChildCount() == 0) {
                            removeNodeFromParent(categoryTreeNode);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the reference's current typelist and code as the key.
     */
    private void categoryNodeRemoved(final CategoryNode categoryNode) {
        categoryNodeRemoved(categoryNode.getTypelist(), categoryNode.getCode(), categoryNode);
    }

    /**
     * Removes the member node for this exact CategoryNode under category (typelistName,
     * categoryName), then drops the category once it is empty. Nothing happens if either name is
     * null or if no node matches.
     */
    private void categoryNodeRemoved(final String typelistName, final String categoryName, final CategoryNode categoryNode) {
        if (typelistName != null && categoryName != null) {
            final CategoriesTreeNode rootNode = (CategoriesTreeNode) getRoot();
            CategoryTreeNode categoryTreeNode = rootNode.findCategoryTreeNode(typelistName, categoryName);
            if (categoryTreeNode != null) {
                PLXMLTreeNode categoryTypecodeTreeNode = categoryTreeNode.findCategoryTypecodeTreeNode(categoryNode);
                if (categoryTypecodeTreeNode != null) {
                    doChildRemoved(categoryTypecodeTreeNode);
                    if (categoryTreeNode.getChildCount() == 0) {
                        removeNodeFromParent(categoryTreeNode);
                    }
                }
            }
        }
    }

    /**
     * Records the stamp that typelistCategoriesChanged compares against the document's current
     * stamp.
     */
    public void setModificationStamp(long modificationStamp) {
        myModificationStamp = modificationStamp;
    }
}
