/*
 * Holds the editing state for one GX model: the root of the property tree and the mapped nodes,
 * kept in three collections that addMappedProperty and removeMappedProperty update together.
 * Loading resolves each stored path to a tree node and adds one category header per default
 * inclusion type to the list view. writeTo serialises the mapped nodes back to GX XML in path
 * order.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXModellerMappedProperty;
import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.elnovio.commons.system.gx.GXPropertyInclusionType;

import gw.internal.schema.gw.xsd.config.gx.GxModel;
import gw.internal.schema.gw.xsd.config.gx.anonymous.elements.GxModel_Includes;
import gw.internal.schema.gw.xsd.config.gx.anonymous.elements.GxModel_Includes_Include;
import gw.internal.schema.gw.xsd.config.gx.enums.GxModel_Includes_Include_PropertyInclusionType;
import gw.lang.reflect.IType;
import gw.xml.XmlSerializationOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class GXModellerVisualModel {
  /**
   * Mapped nodes plus category headers, grouped by inclusion type and then path; a node is found
   * here by inclusion type and path, so its inclusion type must not change while it is stored.
   */
  private final SortedSet<GXModellerTreeNode> _mappedPropertiesSortedForList = new TreeSet<GXModellerTreeNode>(GXModellerTreeNode.LIST_COMPARATOR);

  /**
   * Mapped nodes ordered by path only, with no headers; nodes with equal paths are kept once, and
   * writeTo emits includes in this order.
   */
  private final SortedSet<GXModellerTreeNode> _mappedPropertiesSortedForOutput = new TreeSet<GXModellerTreeNode>(GXModellerTreeNode.OUTPUT_COMPARATOR);
  /**
   * The same mapped nodes, hashed by full dot path.
   */
  private final Set<GXModellerTreeNode> _mappedProperties = new HashSet<GXModellerTreeNode>();
  private GXModellerTreeNode _rootNode;
  private IType _rootType;
  private final GXModellerXMLModel _model;

  public GXModellerVisualModel(GXModellerXMLModel model) {
    _model = model;
    init(model.getRootType(), new GXModellerTreeNode(model, model.getRootType()), model.getMappedProperties());
  }

  /**
   * Empty model with no XML model, root type or mapped properties; setRootType must be called
   * before writeTo, which reads the root type's name.
   */
  public GXModellerVisualModel() {
    _model = null;
    init(null, new GXModellerTreeNode(null, (IType) null), null);
  }

  private void init(IType rootType, GXModellerTreeNode rootNode, List<GXModellerMappedProperty> mappedProperties) {
    _rootType = rootType;
    _rootNode = rootNode;
    if (mappedProperties != null) {
      _mappedPropertiesSortedForList.addAll(convertPathsToNodes(mappedProperties));
      _mappedPropertiesSortedForOutput.addAll(_mappedPropertiesSortedForList);
      _mappedProperties.addAll(_mappedPropertiesSortedForList);
    }
    // Category headers go only into the list set, added after the copies so the output and hash
    // sets never hold them.
    for (GXPropertyInclusionType propertyInclusionType : GXPropertyInclusionType.getDefaultTypes()) {
      GXModellerTreeNode categoryNode = new GXModellerTreeNode(_model, propertyInclusionType);
      _mappedPropertiesSortedForList.add(categoryNode);
    }
  }

  public GXModellerTreeNode getRootNode() {
    return _rootNode;
  }

  public SortedSet<GXModellerTreeNode> getMappedPropertiesSortedByCategory() {
    return _mappedPropertiesSortedForList;
  }

  public SortedSet<GXModellerTreeNode> getMappedPropertiesSortedForOutput() {
    return _mappedPropertiesSortedForOutput;
  }

  public Set<GXModellerTreeNode> getMappedProperties() {
    return _mappedProperties;
  }

  public void addMappedProperty(GXModellerTreeNode node) {
    _mappedPropertiesSortedForList.add(node);
    _mappedPropertiesSortedForOutput.add(node);
    _mappedProperties.add(node);
  }

  public void removeMappedProperty(GXModellerTreeNode node) {
    _mappedPropertiesSortedForList.remove(node);
    _mappedPropertiesSortedForOutput.remove(node);
    _mappedProperties.remove(node);
  }

  public void writeTo(OutputStream out) throws IOException {
    GxModel model = new GxModel();
    model.setType$(getRootType().getName());
    // the includes element is filled in addInclude()
    model.setIncludes$(new GxModel_Includes());
    for (GXModellerTreeNode node : _mappedPropertiesSortedForOutput) {
      if (!node.isCategory()) {
        addInclude(model, node.getPropertyInclusionType(), node, node.getReferencedModel());
      }
    }

    // Sorting is off, so the includes keep the path order of the output set; validation is off as
    // well.
    model.writeTo(out, new XmlSerializationOptions().withSort(false).withValidate(false));
  }

  private void addInclude(GxModel model, GXPropertyInclusionType options, GXModellerTreeNode node, String referencedModel) throws IOException {
    GxModel_Includes_Include incl = new GxModel_Includes_Include();
    incl.setPath$(node.getFullDotPath());
    // The inclusion type is mapped to the schema value by its id, and the included type is the
    // node's base type name.
    incl.setPropertyInclusionType$(GxModel_Includes_Include_PropertyInclusionType.valueOf(options.getId()));
    incl.setType$(node.getSpec().getBaseType().getName());
    if (referencedModel != null) {
      incl.setModel$(referencedModel);
    }
    model.Includes().Include().add(incl);
  }

  /**
   * Finds each stored path in the tree, so the tree's own node then carries the inclusion type and
   * referenced model. An unresolved path becomes a detached node whose spec name is the whole
   * path, so its getFullDotPath returns the stored path unchanged and writeTo keeps it.
   */
  private List<GXModellerTreeNode> convertPathsToNodes(List<GXModellerMappedProperty> mappedProperties) {
    List<GXModellerTreeNode> list = new ArrayList<GXModellerTreeNode>(mappedProperties.size());
    for (GXModellerMappedProperty mappedProperty : mappedProperties) {
      GXModellerTreeNode node = _rootNode.findByDotPath(mappedProperty.getFullDotPath());
      if (node == null) {
        // the mapped path no longer exists in the type tree
        node = new GXModellerTreeNode(_model, null, new GXVarSpec(mappedProperty.getFullDotPath(), mappedProperty.getType(), null));
        node.setPropertyNoLongerExists(true);
      }
      node.setPropertyInclusionType(mappedProperty.getPropertyInclusionType());
      node.setReferencedModel(mappedProperty.getReferencedModel());
      list.add(node);
    }
    return list;
  }

  public IType getRootType() {
    return _rootType;
  }

  public void setRootType(IType type) {
    _rootType = type;
  }

  public GXModellerXMLModel getModel() {
    return _model;
  }
}
