/*
 * Finds, for a node in an edited tree, the base node it overrides. A node is described as a path
 * from the root, and each step records the node's ordinal among earlier siblings that nodesMatch
 * judges equal. Outside system base, only siblings from the same file are counted. The private
 * findOverriddenNode replays that path through the base nodes from the root's IBaseNodeProvider,
 * picking the n-th match at each level. Helpers also find the override notifier for a node or
 * tree, and map a node to its PLXMLTreeNode, falling back to a BaseNodeLocation's target.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMatcher;
import com.elnovio.commons.metadata.schema.dm2.FieldNodeBase;
import com.elnovio.configcenter.metadata.actions.IBaseNodeProvider;
import com.elnovio.configcenter.metadata.entity.EntityFileNameAndLineNumber;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;
import gw.xml.parser2.XMLNodeIntrinsicTypeInfoFromJava;

import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang.ObjectUtils;

public class OverrideUtil {

  /**
   * Returns the first value object that is an IOverrideNotifier, checking node first and then each
   * ancestor, or null if none is found. A null node returns null.
   */
  public static IOverrideNotifier getOverrideNotifier(PLXMLNode node) {
    PLXMLNode parent = node;
    while (parent != null) {
      Object nodeValueObject = parent.getNodeValueObject();
      if (nodeValueObject instanceof IOverrideNotifier) {
        return (IOverrideNotifier) nodeValueObject;
      }
      parent = (PLXMLNode) parent.getParent();
    }
    return null;
  }

  /**
   * Only a model root that is a PLXMLTreeNode wrapping a PLXMLNode can yield a notifier; anything
   * else returns null.
   */
  public static IOverrideNotifier getOverrideNotifier(JTree tree) {
    Object root = tree.getModel().getRoot();
    if (root instanceof PLXMLTreeNode) {
      Object data = ((PLXMLTreeNode) root).getUserObject();
      if (data instanceof PLXMLNode) {
        return getOverrideNotifier((PLXMLNode) data);
      }
    }
    return null;
  }
  
  /**
   * One path step: the node plus its 1-based ordinal among matching siblings, starting at 1 for
   * the node itself.
   */
  private static class NodePathData {
    PLXMLNode node;
    int count;
    
    public NodePathData(PLXMLNode node) {
      this.node = node;
      count = 1;
    }
  }
  
  /**
   * For a node about to go under parent, counts the matching siblings before insertBefore or node
   * itself. If neither is found, every child is counted. For example, two matching same-file
   * siblings ahead of insertBefore give a count of 3, which selects the third matching base child.
   */
  public static PLXMLNode findOverriddenNode(PLXMLNode node, PLXMLNode parent, PLXMLNode insertBefore, boolean systemBase) {
    EntityXMLNodeMatcher matcher = new EntityXMLNodeMatcher();
    List<NodePathData> path = getNodePath(parent, systemBase);
    NodePathData data = new NodePathData(node);
    List<PLXMLNode> nodeChildren = parent.getChildren();
    for (PLXMLNode child : nodeChildren) {
      if (child == insertBefore || child == node) {
        break;
      }
      if (nodesMatch(matcher, child, node) && (systemBase || fromTheSameFile(child, parent))) {
        data.count++;
      }
    }
    path.add(data);
    return findOverriddenNode(path, systemBase);
  }
  
  /**
   * A cached overriddenNode in RootNodeData short-circuits the search; otherwise node's own path
   * is built and replayed.
   */
  public static PLXMLNode findOverriddenNode(PLXMLNode node, boolean systemBase) {    
    Object nodeValueObject = node.getNodeValueObject();
    if (nodeValueObject instanceof OverrideAwareController.RootNodeData) {
      OverrideAwareController.RootNodeData data = (OverrideAwareController.RootNodeData) nodeValueObject;
      if (data.overriddenNode != null) {
        return data.overriddenNode;
      }
    }
    List<NodePathData> path = getNodePath(node, systemBase);
    return findOverriddenNode(path, systemBase);
  }
  
  /**
   * Builds the path with the root first; each step's count is 1 plus the matching earlier siblings
   * under its parent. The root has no parent, so its count stays 1.
   */
  private static List<NodePathData> getNodePath(PLXMLNode node, boolean systemBase) {
    EntityXMLNodeMatcher matcher = new EntityXMLNodeMatcher();
    List<NodePathData> path = new LinkedList<NodePathData>();
    PLXMLNode parent = node;
    while (parent != null) {
      NodePathData data = new NodePathData(parent);
      PLXMLNode grandParent = (PLXMLNode) parent.getParent();
      if (grandParent != null) {
        List<PLXMLNode> nodeChildren = grandParent.getChildren();
        for (PLXMLNode child : nodeChildren) {
          if (child == parent) {
            break;
          }
          if (nodesMatch(matcher, child, parent) && (systemBase || fromTheSameFile(child, parent))) {
            data.count++;
          }
        }
      }
      // Prepending keeps the root at index 0, where the replay removes it and uses it as the
      // source of base nodes.
      path.add(0, data);
      parent = (PLXMLNode) parent.getParent();
    }
    return path;
  }
  
  /**
   * Compares the files of both locations, preferring each real location's file over the direct
   * one. A source with no file gives false, and so does a target with no file, because
   * equals(null) is false.
   */
  public static boolean fromTheSameFile(PLXMLNode target, PLXMLNode source) {
    File sourceFile = null;
    FileNameAndLineNumber location = source.getLocation();
    if (location != null) {
      sourceFile = location.getFile();
      FileNameAndLineNumber realLocation = location.getRealLocation();
      if (realLocation != null) {
        sourceFile = realLocation.getFile();
      }
    }
    if (sourceFile == null) {
      return false;
    }
    File targetFile = null;
    location = target.getLocation();
    if (location != null) {
      targetFile = location.getFile();
      FileNameAndLineNumber realLocation = location.getRealLocation();
      if (realLocation != null) {
        targetFile = realLocation.getFile();
      }
    }
    return sourceFile.equals(targetFile);
  }

  /**
   * Removes the root step from path, so the list is consumed, and counts each step's count down in
   * place. The root's value object must be an IBaseNodeProvider with non-null base nodes, or the
   * result is null. At each level, the match that brings count to zero is chosen, and its children
   * become the next level. If a level has too few matches, the loop stops and null is returned.
   */
  private static PLXMLNode findOverriddenNode(List<NodePathData> path, boolean systemBase) {
    if (path.isEmpty()) {
      return null;
    }
    NodePathData rootData = path.remove(0);
    Object nodeValueObject = rootData.node.getNodeValueObject();
    List<PLXMLNode> targetChildren = null;
    if (nodeValueObject instanceof IBaseNodeProvider) {
      targetChildren = ((IBaseNodeProvider) nodeValueObject).getBaseNodes();
    }
    if (targetChildren == null) {
      return null;
    }
    PLXMLNode targetNode = null;
    EntityXMLNodeMatcher matcher = new EntityXMLNodeMatcher();
    for (NodePathData data : path) {
      targetNode = null;
      for (PLXMLNode targetChild : targetChildren) {
        if (nodesMatch(matcher, targetChild, data.node)) {
          data.count--;
          if (data.count == 0) {
            targetNode = targetChild;
            break;
          }
        } 
      }
      if (targetNode == null) {
        break;
      }
      targetChildren = targetNode.getChildren();
    }
    // Outside system base, a match whose location is a BaseNodeLocation with a target is replaced
    // by that target.
    if (!systemBase && targetNode != null) {
      FileNameAndLineNumber location = targetNode.getLocation();
      if (location instanceof OverrideAwareController.BaseNodeLocation) {
        PLXMLNode basePLXMLNode = ((OverrideAwareController.BaseNodeLocation)location).getTargetNode();
        if (basePLXMLNode != null) {
          targetNode = basePLXMLNode;
        }
      }
    }
    return targetNode;
  }

  /**
   * Searches the model depth-first for the tree node whose user object is node itself (by
   * identity). If none is found and node's location is a BaseNodeLocation with a target, the
   * search is retried with that target.
   */
  public static PLXMLTreeNode findTreeNode(PLXMLNode node, DefaultTreeModel tableModel) {
    if (node == null) {
      return null;
    }
    PLXMLTreeNode treeRoot = (PLXMLTreeNode) tableModel.getRoot();
    PLXMLTreeNode result = findTreeNode(node, treeRoot);
    if (result == null) {
      FileNameAndLineNumber location = node.getLocation();
      if (location instanceof OverrideAwareController.BaseNodeLocation) {
        PLXMLNode targetNode = ((OverrideAwareController.BaseNodeLocation)location).getTargetNode();
        if (targetNode != null) {
          result = findTreeNode(targetNode, treeRoot);
        }        
      }
    }
    return result;
  }
  
  /**
   * The first hit in child order wins, and matching is by reference, not equals.
   */
  private static PLXMLTreeNode findTreeNode(PLXMLNode node, PLXMLTreeNode treeNode) {
    if (treeNode.getUserObject() == node) {
      return treeNode;
    } else {
      for (Enumeration children = treeNode.children(); children.hasMoreElements();) {
        PLXMLTreeNode result = findTreeNode(node, (PLXMLTreeNode) children.nextElement());
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }
  
  /**
   * If the matcher treats target as overriding source, its own matches result decides. Otherwise,
   * a class taken from either node's override type info stands in for that node's runtime class in
   * a handler lookup. Field-override handlers compare getName null-safely, so two null names
   * match. The result is false when neither node has an override class or no handler is found.
   */
  public static boolean nodesMatch(EntityXMLNodeMatcher matcher, PLXMLNode target, PLXMLNode source) {
    if (matcher.overrides(target, source)) {
      return matcher.matches(target, source);
    } else {
      Class<? extends PLXMLNode> targetClass = getOverrideNodeClass(target);
      Class<? extends PLXMLNode> sourceClass = getOverrideNodeClass(source);
      if (targetClass != null || sourceClass != null) {
        EntityXMLNodeMatcher.MatchHandler lookup = EntityXMLNodeMatcher.lookup(
            targetClass != null ? targetClass : target.getClass(),
            sourceClass != null ? sourceClass : source.getClass());
        if (lookup != null) {
          if (lookup instanceof EntityXMLNodeMatcher.FieldOverrideMatchHandler) {
            return ObjectUtils.equals(((FieldNodeBase) target).getName(),
                ((FieldNodeBase) source).getName());
          } else {
            return lookup.matches(target, source);
          }
        }
      }
    }
    return false;
  }

  /**
   * Yields a node class only for EntityFileNameAndLineNumber locations whose override type info is
   * XMLNodeIntrinsicTypeInfoFromJava, and null in every other case.
   */
  private static Class<? extends PLXMLNode> getOverrideNodeClass(PLXMLNode source) {
    FileNameAndLineNumber location = source.getLocation();
    if (location instanceof EntityFileNameAndLineNumber) {
      XMLNodeInstanceTypeInfo typeInfo = ((EntityFileNameAndLineNumber)location).getOverrideTypeInfo();
      if (typeInfo instanceof XMLNodeIntrinsicTypeInfoFromJava) {
        return ((XMLNodeIntrinsicTypeInfoFromJava) (Object) typeInfo).getNodeClass();  
      }
    } 
    return null;
  }
}
