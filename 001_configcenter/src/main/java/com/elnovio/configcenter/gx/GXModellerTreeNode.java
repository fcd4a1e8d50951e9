/*
 * Builds, one level at a time, a Swing tree of the readable properties of a root type and of each
 * property's type, keeping only branches that reach a directly mappable property. A node is one of
 * four kinds: a root holding a type, a property holding a GXVarSpec, an entity subtype, or a
 * category header with no children. calcChildren fills a node's children on first access and
 * prunes them through hasMappableDescendant, which reruns calcChildren in an early-exit mode with
 * a visited-type set. Equality, hashing and two of the comparators use the dot path built from the
 * parent chain, and findByDotPath turns such a path back into a node.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.elnovio.commons.system.gx.GXPropertyInclusionType;
import com.elnovio.configcenter.gx.tree.FilteringTreeNode;
import com.elnovio.configcenter.util.StudioUtilities;

import gw.entity.IEntityType;
import gw.internal.ext.org.apache.commons.collections.iterators.IteratorEnumeration;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.JavaTypes;
import gw.pl.util.StringUtil;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.SafeCallable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class GXModellerTreeNode implements FilteringTreeNode<GXModellerTreeNode> {

  private List<GXModellerTreeNode> _children;
  private GXModellerTreeNode _parent;
  /**
   * Null for the root and category nodes; a subtype node holds either its own nameless spec or its
   * parent's spec, depending on which branch of calcChildren built it.
   */
  private GXVarSpec _spec;

  /**
   * Set only on the root, where calcChildren lists this type's properties.
   */
  private IType _rootType;

  private GXPropertyInclusionType _propertyInclusionType;
  private boolean _isCategory = false;

  /**
   * When false, properties the supertype also declares are skipped, since the supertype's node
   * lists them; subtype nodes are always built with false.
   */
  private boolean _includeSuperProperties = true;
  /**
   * Types whose properties are never listed, so a node of String, BigDecimal or BigInteger type
   * has no children and is kept only if directly mappable.
   */
  private static Set<IType> TYPES_WITH_THEIR_PROPERTIES_HIDDEN = new HashSet<IType>();

  private IType _subtype;
  private String _referencedModel;
  private boolean _propertyNoLongerExists;
  private final GXModellerXMLModel _model;

  static {
    TYPES_WITH_THEIR_PROPERTIES_HIDDEN.add(JavaTypes.STRING());
    TYPES_WITH_THEIR_PROPERTIES_HIDDEN.add(JavaTypes.BIG_DECIMAL());
    TYPES_WITH_THEIR_PROPERTIES_HIDDEN.add(JavaTypes.BIG_INTEGER());
  }

  public GXModellerTreeNode(GXModellerXMLModel model, IType rootType) {
    _model = model;
    _rootType = rootType;
  }
  
  public GXModellerTreeNode(GXModellerXMLModel model, GXModellerTreeNode parent, GXVarSpec spec) {
    _model = model;
    _parent = parent;
    _spec = spec;
  }

  public GXModellerTreeNode(GXModellerXMLModel model, GXModellerTreeNode parent, GXVarSpec spec, boolean includeSuperProperties) {
    this(model, parent, spec);
    _includeSuperProperties = includeSuperProperties;
  }

  /**
   * Category header for the mapped list: it has no parent, spec or type, so calcChildren gives it
   * no children and its dot path is empty.
   */
  public GXModellerTreeNode(GXModellerXMLModel model, GXPropertyInclusionType propertyInclusionType) {
    _model = model;
    setPropertyInclusionType(propertyInclusionType);
    _isCategory = true;
  }

  public GXModellerTreeNode(GXModellerXMLModel model, GXModellerTreeNode parent, GXVarSpec spec, IType subtype) {
    // subtype nodes don't include super properties, those are shown at the supertype
    this(model, parent, spec, false);
    _subtype = subtype;
  }

  public boolean isCategory() {
    return _isCategory;
  }

  public IType getSubtype() {
    return _subtype;
  }

  public TreeNode getChildAt(int childIndex) {
    calcChildrenIfNeeded();
    return _children.get(childIndex);
  }

  /**
   * Children are built once and kept; accessors call this first, except getIndex and
   * getChildrenNoCalc, which read the field as it is.
   */
  private void calcChildrenIfNeeded() {
    if (_children == null) {
      _children = calcChildren(null);
    }
  }

  /**
   * With visitedTypes null, builds the full sorted child list. With a set, it only asks whether
   * any mappable descendant exists and returns as soon as one is found, so callers should test
   * isEmpty rather than use the list; the set holds base types already entered during that search.
   */
  private List<GXModellerTreeNode> calcChildren(Set<IType> visitedTypes) {
    // The matching pop is in the finally block, so every early return restores the module.
    TypeSystem.pushGlobalModule();
    try {
      if (isCategory()) {
        return Collections.emptyList();
      }
      boolean shortcutAfterMatchIsFound = visitedTypes != null;
      List<GXModellerTreeNode> children = new ArrayList<GXModellerTreeNode>();
      IType type;
      if (_rootType != null) {
        type = _rootType;
      } else if (_subtype != null) {
        type = _subtype;
      } else {
        type = _spec.getBaseType();
      }
      if (TYPES_WITH_THEIR_PROPERTIES_HIDDEN.contains(type)) {
        return Collections.<GXModellerTreeNode>emptyList();
      }
      IType superType = type.getSupertype();
      for (IPropertyInfo prop : type.getTypeInfo().getProperties()) {
        // properties from super type are shown at the super type level
        if (_includeSuperProperties || superType == null || superType.getTypeInfo().getProperty(prop.getName()) == null) {
          if (shouldInclude(prop)) {
            IType propType = prop.getFeatureType();
            GXModellerTreeNode node = makeNodeForProperty(prop.getName(), propType, type);
            // A spec with a base type wrapper can be mapped as it is, so the node is kept without
            // looking further down.
            boolean isDirectlyMappable = (node.getSpec().getBaseTypeWrapper() != null);
            // In full mode a non-mappable property stays only if a descendant is mappable, checked
            // with a fresh visited set for each property. In search mode only direct matches count
            // here; deeper ones are tried in the pass below.
            if (isDirectlyMappable || !shortcutAfterMatchIsFound && hasMappableDescendant(node, new HashSet<IType>())) {
              children.add(node);
              if (shortcutAfterMatchIsFound) {
                return children;
              }
            }
          }
        }
      }
      // Search mode with no direct match: try subtypes, then recurse into each property with the
      // shared visited set, stopping at the first hit. If A has property b of type B and B has a
      // of type A, neither mappable, checking b enters B, then a enters A, then b finds B already
      // visited and returns false, so the search ends empty.
      if (shortcutAfterMatchIsFound) {
        assert children.isEmpty();
        if (type instanceof IEntityType) {
          IEntityType entityType = (IEntityType) type;
          List<IEntityType> subtypes = entityType.getImmediateSubtypes();
          if (!subtypes.isEmpty()) {
            for (IEntityType subtype : subtypes) {
              // The subtype node reuses this node's spec; a matching subtype is added without
              // returning, which already makes the result non-empty.
              GXModellerTreeNode node = new GXModellerTreeNode(_model, this, getSpec(), subtype);
              if (hasMappableDescendant(node, new HashSet<IType>())) {
                children.add(node);
              }
            }
          }
        }
        for (IPropertyInfo prop : type.getTypeInfo().getProperties()) {
          // properties from super type are shown at the super type level
          if (_includeSuperProperties || superType == null || superType.getTypeInfo().getProperty(prop.getName()) == null) {
            if (shouldInclude(prop)) {
              IType propType = prop.getFeatureType();
              GXModellerTreeNode node = makeNodeForProperty(prop.getName(), propType, null);
              if (hasMappableDescendant(node, visitedTypes)) {
                children.add(node);
                return children;
              }
            }
          }
        }
      } else {
        if (type instanceof IEntityType) {
          IEntityType entityType = (IEntityType) type;
          List<IEntityType> subtypes = entityType.getImmediateSubtypes();
          if (!subtypes.isEmpty()) {
            subtypes = new ArrayList<IEntityType>(subtypes);
            Collections.sort(subtypes, new Comparator<IEntityType>() {
              public int compare(IEntityType o1, IEntityType o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
              }
            });
            for (IEntityType subtype : subtypes) {
              // Each subtype gets a nameless spec of its own type and, because subtype nodes skip
              // super properties, is kept only if its own properties or further subtypes lead to a
              // mappable one.
              GXModellerTreeNode node = new GXModellerTreeNode(_model, this, new GXVarSpec(null, subtype, null), subtype);
              if (hasMappableDescendant(node, new HashSet<IType>())) {
                children.add(node);
              }
            }
          }
        }
      }
      // Subtype nodes sort before properties, which sort by name; see TREE_COMPARATOR.
      if (children.size() > 1) {
        Collections.sort(children, TREE_COMPARATOR);
      }
      return children;
    } finally {
      TypeSystem.popGlobalModule();
    }
  }

  private GXModellerTreeNode makeNodeForProperty(String propName, IType propType, IType parentType) {
    GXModellerTreeNode node;
    node = new GXModellerTreeNode(_model, this, new GXVarSpec(propName, propType, parentType));
    return node;
  }

  /**
   * Records the node's base type before recursing; a type already recorded returns false, which
   * keeps cyclic types from recursing forever.
   */
  private boolean hasMappableDescendant(GXModellerTreeNode node, Set<IType> visitedTypes) {
    if (visitedTypes.add(node.getSpec().getBaseType())) {
      return !node.calcChildren(visitedTypes).isEmpty();
    }
    return false;
  }

  private boolean shouldInclude(IPropertyInfo prop) {
    return prop.isReadable() && !prop.isStatic() && !prop.isHidden()
            && prop.isScriptable() && !prop.getName().equals("Class")
            && !prop.getName().equals("IntrinsicType");
  }

  public int getChildCount() {
    calcChildrenIfNeeded();
    return _children.size();
  }

  public GXModellerTreeNode getParent() {
    return _parent;
  }

  public int getIndex(TreeNode node) {
    return _children.indexOf(node);
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    calcChildrenIfNeeded();
    return _children.isEmpty();
  }

  public Enumeration children() {
    calcChildrenIfNeeded();
    return new IteratorEnumeration(_children.iterator());
  }

  public GXVarSpec getSpec() {
    return _spec;
  }

  /**
   * Matches the first segment of a path such as a.b or (x-Y).c against this node's children and
   * recurses on the rest, returning null when nothing matches. Only children kept by calcChildren
   * can be found.
   */
  public GXModellerTreeNode findByDotPath(String path) {
    int idx = path.indexOf('.');
    String prefix;
    String suffix;
    if (idx < 0) {
      prefix = path;
      suffix = null;
    } else {
      prefix = path.substring(0, idx);
      suffix = path.substring(idx + 1);
    }
    calcChildrenIfNeeded();
    // A parenthesised segment names a subtype with dashes in place of dots, so (x-Y) matches a
    // subtype child named x.Y.
    if (prefix.startsWith("(") && prefix.endsWith(")")) {
      String subtype = prefix.substring(1, prefix.length() - 1).replace('-', '.');
      for (GXModellerTreeNode child : _children) {
        if (child.getSubtype() != null) {
          if (child.getSubtype().getName().equals(subtype)) {
            return suffix == null ? child : child.findByDotPath(suffix);
          }
          // A non-matching subtype child is searched with the whole path, because a path through
          // nested subtypes shows only the innermost one.
          GXModellerTreeNode node = child.findByDotPath(path);
          if (node != null) {
            return node;
          }
        }
      }
    } else {
      for (GXModellerTreeNode child : _children) {
        if (prefix.equals(child.getSpec().getName())) {
          return suffix == null ? child : child.findByDotPath(suffix);
        }
      }
    }
    return null;
  }

  public String getFullDotPath() {
    return getFullDotPath(false);
  }

  /**
   * The cache never goes stale because parent, spec and subtype are set only in the constructors.
   */
  public String getFullDotPath(boolean html) {
    // the computed path is cached separately for the plain and the html form
    String cached = html ? _cachedFullDotPathHtml : _cachedFullDotPath;
    if (cached == null) {
      cached = getFullDotPath(html, false, true);
      if (html) {
        _cachedFullDotPathHtml = cached;
      } else {
        _cachedFullDotPath = cached;
      }
    }
    return cached;
  }

  /**
   * Prepends the parent's path to this node's segment, adding a dot when a child asked for one;
   * root and category nodes add nothing. A subtype segment appears only when the child below it is
   * not a subtype, so root, subtype B, subtype C, property x gives (C).x, and root, property a,
   * property b gives a.b.
   */
  private String getFullDotPath(boolean html, boolean includeDot, boolean includeSubtype) {
    String ret = "";
    String dot = includeDot ? "." : "";
    GXModellerTreeNode parent = getParent();
    if (_subtype != null) {
      if (includeSubtype) {
        // dots in the subtype name are replaced with dashes, since dots separate the path segments
        String subtypeWithDashes = _subtype.getName().replace('.', '-');
        if (html) {
          subtypeWithDashes = StudioUtilities.htmlEncode(subtypeWithDashes);
        }
        ret = ret + '(' + subtypeWithDashes + ')' + dot;
      }
    } else if (getSpec() != null) {
      String specName = getSpec().getName();      
      if (html) {
        specName = StudioUtilities.htmlEncode(specName);
        if (getSpec().getPropertyInfo().isDeprecated()) {
          specName = "<font color='#7F0000'>" + specName + "</font>";
        }
        else if(getSpec().isDatamodelProperty()){
          specName = "<font color='#007F00'>" + specName + "</font>";
        }
      }
      ret = ret + specName + dot;
    }
    if (parent != null) {
      ret = parent.getFullDotPath(html, true, _subtype == null) + ret;
    }
    return ret;
  }

  public String toString() {
    return _subtype == null ? getFullDotPath() : _subtype.getName().replace('.', '-');
  }

  /**
   * Builds the label inside a callable bound to the global module; forMappedList picks the
   * mapped-list form, which is indented instead of underlined and shows errors and the referenced
   * model.
   */
  public String getHTML(final boolean forMappedList) {
    return (String) ExecutionUtil.execute(new SafeCallable<String>(TypeSystem.getGlobalModule()) {
      public String execute() throws Exception {
        if (isCategory()) {
          return "<html><i><u>" + GXBundle.message("GXPropertyInclusionType." + getPropertyInclusionType().getId()) + "</u></i></html>";
        }
        if (_subtype != null) {
          return "<html><i>" + _subtype.getName().replace('.', '-') + "</i></html>";
        }
        // Bold when directly mappable, or when GXModellerView reports any GX model applicable to
        // the base type.
        boolean mappable = isMappable() || getSpec() != null && !GXModellerView.getApplicableGXModelsForType(getSpec().getBaseType()).isEmpty();
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        if (forMappedList) {
          sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
        } else if (getPropertyInclusionType() != null) {
          sb.append("<u>");
        }
        if (mappable) {
          sb.append("<b>");
        }
        // Red for a root whose type is an error type, or for a broken node in the mapped list; the
        // red form uses the plain encoded path so the html path's own colours don't override it.
        boolean isError = _rootType instanceof IErrorType || isError() && forMappedList;
        if (isError) {
          sb.append("<font color='#FF0000'>");
        }
        if (getSpec() == null) {
          sb.append(StringUtil.htmlEncode(getRootType().getName()));
        }
        else if (getSpec().getName() == null) {
          sb.append("<b>");
          sb.append(StringUtil.htmlEncode(getSpec().getType().getRelativeName()));
          sb.append("</b>");
        } else {
          sb.append(isError ? StringUtil.htmlEncode(getFullDotPath()) : getFullDotPath(true));
        }
        if (isError) {
          sb.append("</font>");
        }
        if (mappable) {
          sb.append("</b>");
        }
        if (getSpec() != null && getSpec().getName() != null) {
          sb.append("<font color=\"7F7F7F\"><i> - ");
          sb.append(StringUtil.htmlEncode(getSpec().getType().getRelativeName()));
          if (_referencedModel != null && forMappedList) {
            sb.append(" (");
            sb.append(_referencedModel);
            sb.append(")");
          }
          sb.append("</i></font>");
        }
        if (!forMappedList && getPropertyInclusionType() != null) {
          sb.append("</u>");
        }
        sb.append("</html>");
        return sb.toString();
      }
    });
  }

  public boolean isMappable() {
    return getSpec() != null && getSpec().getBaseTypeWrapper() != null;
  }

  public void setPropertyInclusionType(GXPropertyInclusionType propertyInclusionType) {
    _propertyInclusionType = propertyInclusionType;
  }

  public GXPropertyInclusionType getPropertyInclusionType() {
    return _propertyInclusionType;
  }

  /**
   * Returns the ancestor directly under the root; the root, and a node with no parent, return
   * themselves.
   */
  public GXModellerTreeNode getTopLevelNode() {
    return getParent() != null && getParent().getParent() != null ? getParent().getTopLevelNode() : this;
  }

  public boolean matches(String filter) {
    return true;
  }

  public List<GXModellerTreeNode> getChildren() {
    calcChildrenIfNeeded();
    return _children;
  }

  /**
   * Returns the children; may be null in case the node was just created.
   */
  public List<GXModellerTreeNode> getChildrenNoCalc() {
    return _children;
  }

  public TreePath getTreePath() {
    List<GXModellerTreeNode> nodeList = new LinkedList<GXModellerTreeNode>();
    GXModellerTreeNode node = this;
    while (node != null) {
      nodeList.add(0, node);
      node = node.getParent();
    }
    return new TreePath(nodeList.toArray());
  }

  public void setReferencedModel(String referencedGXModel) {
    _referencedModel = referencedGXModel;
  }

  public String getReferencedModel() {
    return _referencedModel;
  }

  public void setPropertyNoLongerExists(boolean propertyNoLongerExists) {
    _propertyNoLongerExists = propertyNoLongerExists;
  }

  /**
   * True when the stored path was not found in the tree, or when the referenced model name does
   * not resolve through the XML model.
   */
  public boolean isError() {
    return _propertyNoLongerExists || referencedModelIsInvalid();
  }

  private boolean referencedModelIsInvalid() {
    return _referencedModel != null && _model.findRefModel(_referencedModel) == null;
  }

  public String getErrorMessage() {
    if (_propertyNoLongerExists) {
      return GXBundle.message("GXErrorInfoNode.PROPERTY_NOT_FOUND", getFullDotPath());
    } else if (referencedModelIsInvalid()) {
      return GXBundle.message("GXErrorInfoNode.REFERENCED_MODEL_NOT_FOUND", _referencedModel);
    } else {
      return null;
    }
  }

  public IType getRootType() {
    return _rootType;
  }

  /**
   * Hashing and equality use only the full dot path, so nodes of different kinds with the same
   * path are equal; every category node has the empty path.
   */
  public int hashCode() {
    return getFullDotPath().hashCode();
  }

  public boolean equals(Object other) {
    return other instanceof GXModellerTreeNode && ((GXModellerTreeNode) other).getFullDotPath().equals(getFullDotPath());
  }

  /**
   * Ignores case first, then breaks ties by case, so paths that differ only in case stay distinct
   * in a TreeSet using this comparator.
   */
  static final Comparator<GXModellerTreeNode> OUTPUT_COMPARATOR = new Comparator<GXModellerTreeNode>() {
    public int compare(GXModellerTreeNode o1, GXModellerTreeNode o2) {
      String fullDotPath1 = o1.getFullDotPath();
      String fullDotPath2 = o2.getFullDotPath();
      int result = fullDotPath1.compareToIgnoreCase(fullDotPath2);
      if (result == 0) {
        result = fullDotPath1.compareTo(fullDotPath2);
      }
      return result;
    }
  };

  /**
   * Categories come first, ordered by inclusion type, then subtype nodes by exact name, then
   * properties by name ignoring case with a case-sensitive tie-break.
   */
  static final Comparator<GXModellerTreeNode> TREE_COMPARATOR = new Comparator<GXModellerTreeNode>() {

    public int compare(GXModellerTreeNode o1, GXModellerTreeNode o2) {
      if (o1.isCategory()) {
        if (o2.isCategory()) {
          return o1.getPropertyInclusionType().compareTo(o2.getPropertyInclusionType());
        } else {
          return -1;
        }
      } else if (o2.isCategory()) {
        return -compare(o2, o1);
      }
      if (o1._subtype != null) {
        if (o2._subtype != null) {
          return o1._subtype.getName().compareTo(o2._subtype.getName());
        } else {
          return -1;
        }
      } else if (o2._subtype != null) {
        return 1;
      }

      int result = o1.getSpec().getName().compareToIgnoreCase(o2.getSpec().getName());
      if (result == 0) {
        result = o1.getSpec().getName().compareTo(o2.getSpec().getName());
      }
      return result;
    }
  };

  /**
   * Groups by inclusion type, then by path. A category node's path is empty, so it sorts first in
   * its group and acts as that group's header. Each node needs a non-null inclusion type, which
   * must not change while the node sits in a set sorted this way.
   */
  static final Comparator<GXModellerTreeNode> LIST_COMPARATOR = new Comparator<GXModellerTreeNode>() {
    public int compare(GXModellerTreeNode o1, GXModellerTreeNode o2) {
      int result = o1.getPropertyInclusionType().compareTo(o2.getPropertyInclusionType());
      if (result != 0) {
        return result;
      }

      String myFDP = o1.getFullDotPath();
      String otherFDP = o2.getFullDotPath();
      result = myFDP.compareToIgnoreCase(otherFDP);
      if (result != 0) {
        return result;
      }
      return myFDP.compareTo(otherFDP);
    }
  };
  private String _cachedFullDotPathHtml;
  private String _cachedFullDotPath;

}
