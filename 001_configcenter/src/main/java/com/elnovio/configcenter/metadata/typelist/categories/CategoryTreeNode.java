/*
 * Shows a sorted list of typecode/category pairs as the children of one tree node, building one
 * leaf per pair, editable or read-only as checkFile decides for the backing file. The pair list is
 * copied and sorted by typecode code when the node is built. doInsert and the three remove methods
 * keep the list in step with the child nodes, so doInitChildren rebuilds children in the same
 * order. Each of these mutating methods calls initChildren before it touches the list. Leaves
 * expose their CategoryNode through ICategoryTypecodeTreeNode, which findCategoryTypecodeTreeNode
 * matches by identity.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.DefaultTreeNode;
import com.elnovio.configcenter.metadata.FilteredTreeNode;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;

import gw.util.Pair;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;

public class CategoryTreeNode extends FilteredTreeNode {
  /**
   * Orders pairs by typecode code ascending, with null codes after all non-null ones; for example
   * "b", null, "a" sorts to "a", "b", null. getFirst() must be non-null or compare throws
   * NullPointerException.
   */
  private static Comparator<Pair<TypecodeNode, CategoryNode>> TYPECODE_PAIR_COMPARATOR =
      new Comparator<Pair<TypecodeNode, CategoryNode>>() {
        public int compare(Pair<TypecodeNode, CategoryNode> o1, Pair<TypecodeNode, CategoryNode> o2) {
          final String c1 = o1.getFirst().getCode();
          final String c2 = o2.getFirst().getCode();
          if (c1 == null && c2 == null) return 0;
          if (c1 == null) return 1;
          if (c2 == null) return -1;
          return c1.compareTo(c2);
        }
      };
  private final String myTypelistName;
  private final List<Pair<TypecodeNode, CategoryNode>> myTypecodeList;
  private final boolean myReadonly;

  public CategoryTreeNode(PLXMLNode node, Collection<Pair<TypecodeNode, CategoryNode>> typecodeList, String typelistName, File file, IPLXMLNodeModificationContext modificationContext) {
    super(node, file, modificationContext);
    // Copied so that inserts and removals on this node do not change the caller's collection.
    myTypecodeList = new ArrayList<Pair<TypecodeNode, CategoryNode>>(typecodeList);
    myTypelistName = typelistName;
    // Read-only when checkFile rejects the node for this file; getFile then reports null.
    myReadonly = ! checkFile(node, file);
    // Sorted only here; later inserts keep the order by adding at the index from getBaseIndex.
    Collections.sort(myTypecodeList, TYPECODE_PAIR_COMPARATOR);
  }

  public String getTypelistName() {
    return myTypelistName;
  }

  /**
   * Compares with == rather than equals, so only the very same CategoryNode instance matches;
   * returns null when no child matches or none implements ICategoryTypecodeTreeNode.
   */
  public PLXMLTreeNode findCategoryTypecodeTreeNode(CategoryNode categoryNode) {
    final Enumeration enumeration = children();
    while (enumeration.hasMoreElements()) {
      Object object = enumeration.nextElement();
      if (object instanceof ICategoryTypecodeTreeNode) {
        if (categoryNode == ((ICategoryTypecodeTreeNode) object).getCategoryNode()) {
          return (PLXMLTreeNode) object;
        }
      }
    }
    return null;
  }

  /**
   * The caller's permanentSorting flag is ignored and false is always passed on.
   */
  @Override
  public void setSorter(Comparator<? extends DefaultTreeNode> sorter, boolean permanentSorting) {
    super.setSorter(sorter, false);
  }

  /**
   * Returns the existing index when the same TypecodeNode instance is already in the list,
   * otherwise the binarySearch result for that code. For example, with three pairs and a negative
   * search result, it returns 3 and the pair is appended.
   */
  protected int getBaseIndex(PLXMLTreeNode treeNode) {
    final TypecodeNode newNode = (TypecodeNode) treeNode.getUserObject();

    int index = 0;
    for (Pair<TypecodeNode, CategoryNode> pair : myTypecodeList) {
      if (pair.getFirst() == newNode) {
        return index;
      }
      index++;
    }

    // The probe pair has a null category because the comparator reads only getFirst().
    index = binarySearch((AbstractList) myTypecodeList, TYPECODE_PAIR_COMPARATOR, new Pair<TypecodeNode, CategoryNode>(newNode, null));

    // Negative or out-of-range results fall back to appending at the end of the list.
    if (index < 0 || index > myTypecodeList.size())
      index = myTypecodeList.size();
    return index;

  }

  /**
   * The pair goes in at the sorted base index, while the tree child goes in at the caller's index,
   * which may differ. newChild must implement ICategoryTypecodeTreeNode and hold a TypecodeNode,
   * or the casts throw ClassCastException.
   */
  protected boolean doInsert(PLXMLTreeNode newChild, int index) {
    initChildren();
    final int baseIndex = getBaseIndex(newChild);
    final CategoryNode categoryNode = ((ICategoryTypecodeTreeNode) newChild).getCategoryNode();
    final TypecodeNode newNode = (TypecodeNode) newChild.getUserObject();
    myTypecodeList.add(baseIndex, new Pair<TypecodeNode, CategoryNode>(newNode, categoryNode));
    return super.doInsert(newChild, index);
  }

  /**
   * Removes only the first pair holding this same TypecodeNode instance; nothing changes if none
   * matches.
   */
  private void removeTypecodeNode(TypecodeNode typecodeNode) {
    final Iterator<Pair<TypecodeNode, CategoryNode>> it = myTypecodeList.iterator();
    while (it.hasNext()) {
      final Pair<TypecodeNode, CategoryNode> pair = it.next();
      if (pair.getFirst() == typecodeNode) {
        it.remove();
        break;
      }
    }
  }

  /**
   * The pair is dropped before the superclass removes the child, so a later rebuild will not bring
   * it back.
   */
  public void remove(int index) {
    initChildren();
    PLXMLTreeNode node = (PLXMLTreeNode) getChildAt(index);
    final TypecodeNode typecodeNode = (TypecodeNode) node.getUserObject();
    removeTypecodeNode(typecodeNode);
    super.remove(index);
  }

  public void remove(MutableTreeNode node) {
    initChildren();
    final TypecodeNode typecodeNode = (TypecodeNode) ((PLXMLTreeNode) node).getUserObject();
    removeTypecodeNode(typecodeNode);
    super.remove(node);
  }

  /**
   * Same list upkeep as the remove overloads, for the internal removal path.
   */
  public boolean removeImmutableInternal(PLXMLTreeNode node) {
    initChildren();
    final TypecodeNode typecodeNode = (TypecodeNode) node.getUserObject();
    removeTypecodeNode(typecodeNode);
    return super.removeImmutableInternal(node);
  }

  /**
   * Callers see null for read-only nodes.
   */
  public File getFile() {
    return myReadonly ? null : super.getFile();
  }

  /**
   * Each leaf gets myFile, so createTreeNode runs checkFile per typecode and a node can mix
   * editable and read-only leaves.
   */
  protected Vector<PLXMLTreeNode> doInitChildren() {
    Vector<PLXMLTreeNode> children = new Vector<PLXMLTreeNode>(myTypecodeList.size());
    for (Pair<TypecodeNode, CategoryNode> pair : myTypecodeList) {
      PLXMLTreeNode child = createTreeNode(pair.getFirst(), pair.getSecond(), myFile);
      child.setParentInternal(this);
      children.add(child);
    }
    return children;
  }

  /**
   * When checkFile passes, the leaf is mutable and keeps the file; otherwise it is read-only and
   * holds no file.
   */
  public static PLXMLTreeNode createTreeNode(PLXMLNode node, CategoryNode categoryNode, File file) {
    return checkFile(node, file) ?
        new CategoryTypecodeMutableTreeNode(node, categoryNode, file) :
        new CategoryTypecodeTreeNode(node, categoryNode);
  }

  /**
   * Editable leaf; it never has children.
   */
  static class CategoryTypecodeMutableTreeNode extends PLXMLMutableTreeNode implements ICategoryTypecodeTreeNode {
    private final CategoryNode myCategoryNode;

    public CategoryTypecodeMutableTreeNode(PLXMLNode node, CategoryNode categoryNode, File file) {
      super(node, file);
      myCategoryNode = categoryNode;
    }

    protected Vector<PLXMLTreeNode> doInitChildren() {
      return new Vector<PLXMLTreeNode>();
    }

    public CategoryNode getCategoryNode() {
      return myCategoryNode;
    }
  }

  static class CategoryTypecodeTreeNode extends PLXMLTreeNode implements ICategoryTypecodeTreeNode {
    private final CategoryNode myCategoryNode;

    public CategoryTypecodeTreeNode(PLXMLNode node, CategoryNode categoryNode) {
      super(node);
      myCategoryNode = categoryNode;
    }

    protected Vector<PLXMLTreeNode> doInitChildren() {
      return new Vector<PLXMLTreeNode>();
    }

    public CategoryNode getCategoryNode() {
      return myCategoryNode;
    }
  }

  /**
   * Lets callers read the category from either leaf kind without knowing which one it is.
   */
  public interface ICategoryTypecodeTreeNode {
    CategoryNode getCategoryNode();
  }
}
