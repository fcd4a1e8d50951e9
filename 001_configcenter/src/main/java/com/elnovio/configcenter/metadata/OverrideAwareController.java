/*
 * Turns an override-aware metadata tree back into document text that keeps only what belongs to
 * the edited file. getDocumentText asks getSavableNode for a detached copy of the root, then
 * writes that copy out. getSavableNode creates the copy reflectively and fills it through
 * copyNodeAttributes and copyNodeChildren. Both methods filter against the copy's type info, and
 * children are also filtered by which file they resolve to. RootNodeData rides on the root node as
 * its value object and carries type info, base nodes, a cached overridden node and the override
 * listeners. BaseNodeLocation ties a location to another node, which OverrideUtil swaps in during
 * lookups.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.commons.metadata.internal.loader2.ExtensionAware;
import com.elnovio.configcenter.metadata.actions.IBaseNodeProvider;
import com.elnovio.configcenter.metadata.table.IXMLNodeInstanceTypeInfoProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import gw.config.CommonServices;
import gw.fs.IFile;
import gw.xml.FileNameAndLineNumber;
import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNodeFactory;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OverrideAwareController extends FileMetadataController {

  /**
   * Stored as the root node's value object, so providers and notifier lookups that walk up to the
   * root find it there. It supplies type info, base nodes and a node factory, and it broadcasts
   * show and hide events for overridden nodes to its listeners.
   */
  public static class RootNodeData implements IXMLNodeInstanceTypeInfoProvider, IBaseNodeProvider, IOverrideNotifier, INodeFactoryProvider {
    public XMLNodeInstanceTypeInfo typeInfo;
    public Class<?> elementClass;
    public String elementName;
    public List<PLXMLNode> baseNodes;
    /**
     * When this is non-null, OverrideUtil.findOverriddenNode returns it directly and does not
     * search the base nodes.
     */
    public PLXMLNode overriddenNode;
    public Map<String, Object> userData = new HashMap<String, Object>();
    /**
     * Listeners are called in registration order, and addOverrideListener skips one that the list
     * already contains (by equals).
     */
    private List<IOverrideListener> overrideListeners = new ArrayList<IOverrideListener>();
    public XMLNodeFactory<PLXMLNode> nodeFactory;

    @Override
    public XMLNodeInstanceTypeInfo getTypeInfo() {
      return typeInfo;
    }

    @Override
    public List<PLXMLNode> getBaseNodes() {
      return baseNodes;
    }
    
    /**
     * OverrideAwareView reacts to this by inserting overriddenNode under parent at childIndex, or
     * at the end when the index is out of range.
     */
    public void fireShowOverridden(PLXMLNode overriddenNode, PLXMLNode parent, int childIndex) {
      for (IOverrideListener overrideListener : overrideListeners) {
        overrideListener.showOverridden(overriddenNode, parent, childIndex);
      }
    }
    
    public void fireHideOverridden(PLXMLNode overriddenNode) {
      for (IOverrideListener overrideListener : overrideListeners) {
        overrideListener.hideOverridden(overriddenNode);
      }
    }

    @Override
    public void addOverrideListener(IOverrideListener listener) {
      if (!overrideListeners.contains(listener)) {
        overrideListeners.add(listener);
      }
    }

    @Override
    public void removeOverrideListener(IOverrideListener listener) {
      overrideListeners.remove(listener);    
    }
    
    @Override
    public XMLNodeFactory<PLXMLNode> getNodeFactory() {
      return nodeFactory;
    }    
  }
  
  /**
   * A location that can point at another node; OverrideUtil replaces a matched node with that
   * target outside system-base lookups, and also tries the target when the node itself is not in
   * the tree.
   */
  public static class BaseNodeLocation extends FileNameAndLineNumber {
    private PLXMLNode myTargetNode;
    
    /**
     * The java.io.File is turned into the platform IFile through the common file system service
     * before the superclass stores it.
     */
    public BaseNodeLocation(File file, int line, int column, String description) {
      super(CommonServices.getFileSystem().getIFile(file), line, column, description);
    }
    
    public BaseNodeLocation(int line, int column) {
      super(null, line, column);
    }
    
    public void setTargetNode(PLXMLNode targetNode) {
      myTargetNode = targetNode;
    }
    
    public PLXMLNode getTargetNode() {
      return myTargetNode;
    }
  }

  public OverrideAwareController(Document document, VirtualFile file) {
    super(document, file);
  }

  /**
   * Builds the copy that gets saved: the root type is instantiated reflectively, so it needs an
   * accessible no-arg constructor, and then attributes, comment, commented flag and filtered
   * children are copied over. Reflection failures propagate as Throwable.
   */
  protected PLXMLNode getSavableNode(PLXMLNode rootNode, VirtualFile file) throws Throwable {
    PLXMLNode copy;
    Object rootData = rootNode.getNodeValueObject();
    // A root that carries RootNodeData has its copy's type taken from elementClass; otherwise the
    // root's runtime class is reused and the element name is set by hand.
    if (rootData instanceof RootNodeData) {
      RootNodeData data = (RootNodeData) rootData;
      copy = (PLXMLNode) data.elementClass.newInstance();
    } else {
      copy = (PLXMLNode) rootNode.getClass().newInstance();
      copy.setElementName(rootNode.getElementName());
    }
    copyNodeAttributes(rootNode, copy, file);
    copy.setComment(rootNode.getComment());
    copy.setCommented(rootNode.isCommented());
    copyNodeChildren(rootNode, copy, file);
    return copy;
  }

  @Override
  protected final String getDocumentText(PLXMLNode rootNode, VirtualFile file) throws Throwable {
    ByteArrayOutputStream stringWriter = new ByteArrayOutputStream();
    // The filtered copy is serialized, not rootNode, so dropped attributes and children from other
    // files never reach the text. The bytes are decoded as UTF-8.
    getSavableNode(rootNode, file).writeTo(stringWriter, IXMLNodeFormat.DIFF_FRIENDLY);
    return stringWriter.toString("UTF-8");
  }

  protected void copyNodeAttributes(PLXMLNode srcNode, PLXMLNode dstNode, VirtualFile file) {
    // If getTypeInfo throws IllegalStateException, the exception is swallowed and dstTypeInfo
    // stays null, which means no filtering: every attribute is copied.
    XMLNodeInstanceTypeInfo dstTypeInfo = null;
    try {
      dstTypeInfo = dstNode.getTypeInfo();
    } catch (IllegalStateException e) {
    }

    Set<Map.Entry<String, String>> attrs = srcNode.getAttributes().entrySet();
    for (Map.Entry<String, String> attr : attrs) {
      boolean copyAttr = true;
      if (dstTypeInfo != null) {
        // With type info, an attribute survives only if its name is a key in the declared
        // attribute map. For example, an undeclared "foo" is dropped.
        copyAttr = dstTypeInfo.getAttributeMap().containsKey(attr.getKey());
      }
      if (copyAttr) {
        dstNode.setAttributeValue(attr.getKey(), attr.getValue());
      }
    }
  }

  protected void copyNodeChildren(PLXMLNode srcNode, PLXMLNode dstNode, VirtualFile file) {
    XMLNodeInstanceTypeInfo dstTypeInfo = null;
    try {
      dstTypeInfo = dstNode.getTypeInfo();
    } catch (IllegalStateException e) {
    }

    // Holds the lowercased names of declared child elements and child lists, so that
    // checkCloneChildNode can match names case-insensitively. The set stays empty when there is no
    // type info, but then it is never consulted.
    Set<String> legalChildNames = new HashSet<String>();
    if (dstTypeInfo != null) {
      for (XMLFieldDeclaration decl : dstTypeInfo.getChildFields()) {
        if (decl instanceof XMLChildElementDeclaration) {
          legalChildNames.add(((XMLChildElementDeclaration) decl).getElementName().toLowerCase());
        } else if (decl instanceof XMLChildListDeclaration) {
          legalChildNames.add(((XMLChildListDeclaration) decl).getElementName().toLowerCase());
        }
      }
    }

    // The edited file as a java.io.File, so it can be compared by equals with the File values
    // taken from node locations.
    File myIOFile = new File(file.getPath());

    for (PLXMLNode child : srcNode.getChildren()) {
      boolean copyChild = true;
      if (dstTypeInfo != null) {
        copyChild = checkCloneChildNode(child, legalChildNames);
      }
      if (copyChild) {
        boolean clone = false;
        // A child is kept only when its location resolves to the edited file, and the real
        // location is preferred over the direct one. A child with no location is always dropped.
        FileNameAndLineNumber location = child.getLocation();
        if (location != null) {
          FileNameAndLineNumber realLocation = location.getRealLocation();
          if (realLocation != null) {
            clone = myIOFile.equals(realLocation.getFile());
          } else {
            clone = myIOFile.equals(location.getFile());
          }
        }
        if (clone) {
          child = cloneChildNode(child);
          // cloneChildNode may return null, in which case the child is left out of the copy.
          if (child != null)
            dstNode.addChild(child);
        }
      }
    }
  }

  /**
   * Overridable hook; by default a child passes when its lowercased element name is among the
   * legal names.
   */
  protected boolean checkCloneChildNode(PLXMLNode child, Set<String> legalChildNames) {
    return legalChildNames.contains(child.getElementName().toLowerCase());
  }

  protected PLXMLNode cloneChildNode(PLXMLNode node) {
    return (PLXMLNode) node.clone();
  }

  /**
   * Sets the flag on node and on every descendant that implements ExtensionAware. Nodes that don't
   * implement it are skipped, but their children are still visited.
   */
  protected static void setCustomerExtension(PLXMLNode node, boolean customerExtension) {
    if (node instanceof ExtensionAware) {
      ((ExtensionAware) node).setCustomerExtension(customerExtension);
    }
    for (PLXMLNode child : node.getChildren()) {
      setCustomerExtension(child, customerExtension);
    }
  }
  
  /**
   * Adds the location's IFile when it has one; otherwise it follows getRealLocation recursively
   * until an IFile turns up or the chain ends. A null location adds nothing.
   */
  protected static void addSourceFileToFiles(List<IFile> files, FileNameAndLineNumber location) {
    if (location != null) {
      IFile iFile = location.getIFile();
      if (iFile != null) {
        files.add(iFile);
      } else {
        addSourceFileToFiles(files, location.getRealLocation());
      }
    }
  }
}
