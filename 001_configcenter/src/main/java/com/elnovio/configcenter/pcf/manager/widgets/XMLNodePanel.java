/*
 * Binds one PCF XML node to a Swing view inside a tree of panels, and keeps the view, the tree and
 * the undo history in step with edits to that node. Property-change listeners on the node,
 * selected children and reflect grandchildren fan out to registered change listeners (the panel's
 * own view and its parent panel) and schedule a refresh. Edits to code text, child elements,
 * reflect children, child order and attributes are each wrapped in a StateEdit around a private
 * StateEditable and pushed to an AtomicUndoManager, which is shared with the PCF editor when one
 * is found. Recursive walks over getChildren locate panels by ID strings, collect drop targets,
 * menu drop points and link endpoints, and refresh shared sections. In this class getChildren is
 * empty, so each walk visits only this panel unless a subclass returns children.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.google.common.collect.ImmutableList;
import com.elnovio.configcenter.pcf.IUndoableEditor;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFEditorView;
import com.elnovio.configcenter.pcf.PCFUtil;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.configcenter.pcf.manager.property.ChildListEditorPanel;
import com.elnovio.configcenter.pcf.manager.property.ReflectEditorPanel;
import com.elnovio.configcenter.pcf.manager.property.SingleNodePropertiesEditorPanel;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.configcenter.property.IPropertiesOwner;
import com.elnovio.configcenter.property.PropertiesPane;
import com.elnovio.configcenter.property.editors.WidgetModel;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.configcenter.util.undo.PropertyUndoManager;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.render.ext.ExtRenderUtil;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.AbstractIteratorNode;
import com.elnovio.pl.web.schema.current.CardNode;
import com.elnovio.pl.web.schema.current.CodeNode;
import com.elnovio.pl.web.schema.current.InputIteratorNode;
import com.elnovio.pl.web.schema.current.IteratorRefAttributes;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.schema.current.ReflectNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.RowTreeNode;
import com.elnovio.pl.web.schema.current.ValueAttributes;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import gw.lang.reflect.ClassUtil;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.pl.util.StringUtil;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;
import javax.xml.namespace.QName;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Acts as the properties owner for its node, attaches and detaches node listeners as its view
 * gains or loses an ancestor, and records attribute changes reported by the node as undo entries.
 */
public class XMLNodePanel implements IPropertiesOwner, AncestorListener, IWidgetDropTarget, PropertyChangeListener {
  private XMLNodePanelView _view;
  private StudioPCFConfigManager _mgr;
  private AbstractPCFXMLNode _node;             // the node of the tree being rendered
  private PLXMLNode _proxyNodeParent;   // set when the rendered node stands in as a proxy for another node
  /**
   * When set, getNodeToSelect forwards to this panel, so selection can be passed along a chain of
   * delegates.
   */
  private XMLNodePanel _selectionDelegate;
  /**
   * Set only by markAsSharedSection; a shared section and everything under it is excluded from
   * selection, drop targets, menu drop points and attribute undo recording.
   */
  protected boolean _isSharedSection;
  private PCFWidgetContainerPanel _parentPanel;
  private boolean _selectable = true;
  private boolean _mutable = true;
  /**
   * A non-null value makes the panel navigable, and openInEditor uses it directly as the PCF name.
   */
  private String _navigationTargetId;
  /**
   * A set, so registering the same listener twice still produces one notification per change.
   */
  private Set<XMLNodePanelChangeListener> _listeners = new HashSet<XMLNodePanelChangeListener>();
  /**
   * Used by openInEditor as a name suffix for shared sections; only the part before the first "|"
   * is kept.
   */
  private String _mode;
  private PropertyUndoManager _propertyUndoMgr;
  private PropertyChangeRevalidator _propertyRevalidator;
  private AtomicUndoManager _undoManager;
  /**
   * Baseline code text: the old value stored in each CodeEdit, and the reference setCode compares
   * against to skip undo entries whose trimmed text has not changed.
   */
  private String _lastCode;
  private PCFWidgetContainerPanel _containerPanelForChildren;
  /**
   * Built lazily by getMenuUI and cached after the first successful render.
   */
  private PCFWidgetContainerPanel _menuUI;
  private Object _viewConstraints;
  private PCFBuilder _pcfBuilder;
  /**
   * Once true, ancestorAdded stops re-registering node listeners; set only through
   * disablePropertyChangeEvents.
   */
  private boolean _propertyChangeDisabled;
  private XMLNodePanel[] _childrenForSharedSectionRefresh;
  /**
   * Static, so while any NodePropertyChangeEdit is restoring an attribute, propertyChange in every
   * panel skips recording, and the undo's own write does not become a new edit.
   */
  private static boolean _isUndoingPropertyChange = false;

  public XMLNodePanel(PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    _mgr = mgr;
    _pcfBuilder = builder;

    _node = (AbstractPCFXMLNode) node;
    _parentPanel = parentPanel;
    // The view is created first and registered as a change listener, so it is notified of every
    // change this panel fires, including changes made during construction.
    _view = createView();
    addChangeListener(_view);
    _viewConstraints = viewConstraints;
    // With a null viewParent the view stays detached until reparentView attaches it.
    if (viewParent != null) {
      viewParent.add(_view, _viewConstraints);
    }
    if (parentPanel != null) {
      addChangeListener(parentPanel);
    }

    // Sharing the editor's undo manager places this panel's edits in the editor's history; without
    // an editor the panel keeps a private manager.
    IUndoableEditor pcfEditor = getPcfEditor();
    if (pcfEditor != null) {
      _undoManager = pcfEditor.getUndoManager();
    }
    else {
      _undoManager = new AtomicUndoManager();
    }
    _propertyRevalidator = new PropertyChangeRevalidator();
    if (!_propertyChangeDisabled) {
      // The revalidator refreshes the panel, while this panel records attribute changes for undo
      // in propertyChange.
      _node.addPropertyChangeListener(_propertyRevalidator);
      _node.addPropertyChangeListener(this);
    }
    // Only children that the rendering kit shows in the properties panel are watched, plus every
    // grandchild under a ReflectNode, so edits made in those property tabs also trigger a refresh
    // here.
    for (PLXMLNode child : node.getChildren()) {
      if (StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
        child.addPropertyChangeListener(_propertyRevalidator);
      }
      if (child instanceof ReflectNode) {
        for (PLXMLNode grandchild : child.getChildren()) {
          grandchild.addPropertyChangeListener(_propertyRevalidator);
        }
      }
    }
    // createView is overridable, so the view may be null; every view access in this class is
    // guarded the same way.
    if (_view != null) {
      _view.makeCompoundBorder();
      _view.addAncestorListener(this);
    }
  }

  /**
   * Factory called from the constructor before undo and listener setup, so an override must not
   * depend on that state.
   */
  protected XMLNodePanelView createView() {
    return new XMLNodePanelView(this);
  }

  public XMLNodePanelView getView() {
    return _view;
  }

  protected Object getViewConstraints() {
    return _viewConstraints;
  }

  public XMLNodePanel getParent() {
    return _parentPanel;
  }

  /**
   * Empty here, which ends every recursive walk in this class at this panel.
   */
  public List<XMLNodePanel> getChildren() {
    return Collections.emptyList();
  }

  public List<?> getObjects() {
    return Collections.singletonList(getNode());
  }

  /**
   * False when no PCF editor can be found, or when the editor refuses editing.
   */
  public boolean openForEdit() {
    IUndoableEditor pcfEditor = getPcfEditor();
    return pcfEditor != null && pcfEditor.shouldEdit();
  }

  public StudioPCFConfigManager getMgr() {
    return _mgr;
  }

  public AbstractPCFXMLNode getNode() {
    return _node;
  }

  /**
   * Follows the delegate chain to its end; silent is only passed down the chain.
   */
  public XMLNodePanel getNodeToSelect(boolean silent) {
    if (_selectionDelegate != null) {
      return _selectionDelegate.getNodeToSelect(silent);
    }
    else {
      return this;
    }
  }

  public void setSelectionDelegate(XMLNodePanel selectionDelegate) {
    _selectionDelegate = selectionDelegate;
  }

  public String toString() {
    return "[" + ClassUtil.getNameNoPackage(getClass()) + " : " + StudioUtilities.convertNodeToStringForClipboardCopy(getNode()) + "]";
  }

  /**
   * Also refreshes the view's content dropdowns so they reflect the new shared-section state.
   */
  public void markAsSharedSection() {
    _isSharedSection = true;
    _view.refreshContentDropdowns();
  }

  /**
   * Climbs parent panels until one is navigable; returns null when no panel in the chain is
   * navigable.
   */
  public XMLNodePanel findFirstNavigableAncestor() {
    if (isNavigable()) {
      return this;
    }
    else {
      return _parentPanel == null ? null : _parentPanel.findFirstNavigableAncestor();
    }
  }

  public boolean isSharedSection() {
    return _isSharedSection;
  }

  /**
   * Builds a path-like ID. A base ID shared by several siblings gets a 1-based suffix: the second
   * of three "Input : name" siblings becomes "Input : name2", while a unique one gets no suffix.
   * Ancestor IDs are then prefixed with "|" up to, but not including, a PCFNode, e.g. "Row|Input :
   * name2".
   */
  public static String getIDString(final PLXMLNode config) {
    String idString = getBaseIDString(config);
    if (config.getParent() != null) {
      int duplicateIds = 0;
      int duplicateNumber = 0;
      // Counts the siblings with the same base ID and remembers this node's 1-based position among
      // them; nodes are compared by identity.
      for (PLXMLNode child : ((PLXMLNode) config.getParent()).getChildren()) {
        if (StringUtils.equals(getBaseIDString(child), idString)) {
          duplicateIds++;
          if (child == config) {
            duplicateNumber = duplicateIds;
          }
        }
      }
      if (duplicateIds > 1) {
        idString += duplicateNumber;
      }
    }
    // Recursion stops at a PCFNode parent or at the root, so top-level elements keep unprefixed
    // IDs.
    if (config.getParent() != null &&!(config.getParent() instanceof PCFNode)) {
      idString = getIDString((PLXMLNode) config.getParent()) + "|" + idString;
    }
    return idString;
  }

  protected static String getHumanFriendlyIDString(PLXMLNode config) {
    return getBaseIDString(config);
  }

  /**
   * Element name, or "*" when the name is empty, followed by " : id" when the id attribute is
   * non-empty: element Card with id "details" gives "Card : details", and no name and no id gives
   * "*".
   */
  public static String getBaseIDString(PLXMLNode config) {
    String idString = "";
    String name = config.getElementName();
    String id = config.getAttributeValue("id");
    idString += !StringUtils.isEmpty(name) ? name : "*";
    if (!StringUtils.isEmpty(id)) {
      idString += " : " + id;
    }
    return idString;
  }

  public PCFWidgetContainerPanel getParentPCFWidgetContainerPanel() {
    return _parentPanel;
  }

  public PCFWidgetContainerPanel getPCFWidgetContainerPanelForChildren() {
    return _containerPanelForChildren;
  }

  public void setContainerPanelForChildren(PCFWidgetContainerPanel containerPanelForChildren) {
    _containerPanelForChildren = containerPanelForChildren;
  }

  /**
   * A panel inside a shared section is never selectable, whatever setSelectable was given.
   */
  public boolean isSelectable() {
    return _selectable && !(isSharedSection() || isInSharedSection());
  }

  public void setSelectable(boolean b) {
    _selectable = b;
  }

  public boolean isMutable() {
    return _mutable;
  }

  public void setMutable(boolean mutable) {
    _mutable = mutable;
  }


  /**
   * Checks only ancestors, not this panel; isSelectable and propertyChange combine both checks.
   */
  public boolean isInSharedSection() {
    for (XMLNodePanel xmlNodePanel = _parentPanel; xmlNodePanel != null; xmlNodePanel = xmlNodePanel._parentPanel) {
      if (xmlNodePanel.isSharedSection()) {
        return true;
      }
    }
    return false;
  }

  public void addChangeListener(XMLNodePanelChangeListener listener) {
    _listeners.add(listener);
  }

  public void removeChangeListener(XMLNodePanelChangeListener listener) {
    _listeners.remove(listener);
  }

  protected void fireChangedNotification() {
    // Iterates over a snapshot, so a listener may add or remove listeners during notification
    // without breaking the loop.
    for (XMLNodePanelChangeListener listener : ImmutableList.copyOf(_listeners)) {
      listener.nodeChanged(this);
    }
  }

  public PLXMLNode getProxyNodeParent() {
    return _proxyNodeParent;
  }

  public void setProxyNodeParent(PLXMLNode proxyNodeParent) {
    _proxyNodeParent = proxyNodeParent;
  }

  /**
   * Does nothing here; the revalidator calls it later on the event thread after each node change.
   */
  public void refresh() {
  }

  public void setNavigationTargetId(String navigationTargetId) {
    _navigationTargetId = navigationTargetId;
  }

  /**
   * Shared sections count as navigable even without a target id.
   */
  public boolean isNavigable() {
    return _navigationTargetId != null || isSharedSection();
  }

  /**
   * Chooses the PCF name: the navigation target id if set, otherwise for a shared section the
   * node's id plus "_" and the first "|"-separated part of the mode. For id "AddressDV" and mode
   * "home|work" this gives "AddressDV_home". If neither applies, the name stays null.
   */
  public void openInEditor(AbstractPCFXMLNode node) {
    String pcfName = null;
    if (_navigationTargetId != null) {
      pcfName = _navigationTargetId;
    }
    else if (isSharedSection()) {
      pcfName = getNode().getAttributeValue("id");
      if (_mode != null) {
        String modeSuffix = "_" + _mode;
        if (modeSuffix.contains("|")) {
          modeSuffix = modeSuffix.substring(0, modeSuffix.indexOf("|"));
        }
        pcfName += modeSuffix;
      }
    }
    PCFUtil.openPCFTypeEditors(pcfName, getProject(), getModule(), node);
  }

  public void setMode(String mode) {
    _mode = mode;
  }

  public String getMode() {
    return _mode;
  }

  /**
   * Prefers the editor owned by the builder when that editor is a PCFEditorView, and otherwise
   * falls back to the active PCF editor; the result can be null, which getModule, getProject and
   * getVirtualFile do not check.
   */
  public PCFEditorView getPcfEditor() {
    if (_pcfBuilder == null) {
      return PCFEditorView.getActivePCFEditor();
    }

    IUndoableEditor editorView = _pcfBuilder.getEditor();
    if (!(editorView instanceof PCFEditorView)) {
      return PCFEditorView.getActivePCFEditor();
    }

    return (PCFEditorView) editorView;
  }

  /**
   * Uses the full path-like ID, so duplicate siblings display with their numeric suffixes.
   */
  public String getDisplayName() {
    return getIDString(getNode());
  }

  public AtomicUndoManager getUndoManager() {
    return _undoManager;
  }

  void setUndoManager(AtomicUndoManager undoManager) {
    _undoManager = undoManager;
  }

  public List<PropertiesPane> getAdditionalPropertiesTabs() {
    PLXMLNode xmlNode = getNode();
    return getAdditionalPropertiesTabs(xmlNode);
  }

  private List<PropertiesPane> getAdditionalPropertiesTabs(PLXMLNode xmlNode) {
    return StudioPCFRenderingKit.getConfigManager(xmlNode).getAdditionalPropertiesTabs(xmlNode);
  }

  public void searchNext() {
    getPcfEditor();
  }

  public void startPropertyChange() {
  }

  /**
   * For elements directly under a PCFNode, the "id" and "mode" properties are locked; every other
   * property and every deeper node is editable.
   */
  public boolean canEdit(IPropertyInfo pi) {
    return !(_node.getParent() instanceof PCFNode) ||
            !("id".equals(pi.getName()) ||
                    "mode".equals(pi.getName()));
  }

  public IModule getModule() {
    return getPcfEditor().getModule();
  }

  public Project getProject() {
    return getPcfEditor().getProject();
  }

  public VirtualFile getVirtualFile() {
    return getPcfEditor().getVirtualFile();
  }

  /**
   * Mirrors the listener setup in the constructor, so a panel whose view is shown again resumes
   * reacting to edits of its node, children and reflect grandchildren.
   */
  public void ancestorAdded(AncestorEvent event) {
    if (!_propertyChangeDisabled) {
      _node.addPropertyChangeListener(_propertyRevalidator);
      _node.addPropertyChangeListener(this);
      for (PLXMLNode child: _node.getChildren()) {
        if (StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
          child.addPropertyChangeListener(_propertyRevalidator);
        }
        if (child instanceof ReflectNode) {
          for (PLXMLNode grandchild : child.getChildren()) {
            grandchild.addPropertyChangeListener(_propertyRevalidator);
          }
        }
      }
    }
  }

  /**
   * Detaches the same listeners whether or not property change events were disabled, so a hidden
   * panel stops refreshing and stops recording undo entries.
   */
  public void ancestorRemoved(AncestorEvent event) {
    _node.removePropertyChangeListener(_propertyRevalidator);
    _node.removePropertyChangeListener(this);
    for (PLXMLNode child: _node.getChildren()) {
      if (StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
        child.removePropertyChangeListener(_propertyRevalidator);
      }
      if (child instanceof ReflectNode) {
        for (PLXMLNode grandchild : child.getChildren()) {
          grandchild.removePropertyChangeListener(_propertyRevalidator);
        }
      }
    }
  }

  public void ancestorMoved(AncestorEvent event) {
  }

  /**
   * Returns a new wrapper on each call; ChildPropertiesOwner defines equality by child identity,
   * so two wrappers for one child compare equal.
   */
  public IPropertiesOwner getPropertiesOwnerForChild(AbstractPCFXMLNode child) {
    return new ChildPropertiesOwner(child);
  }

  /**
   * As a side effect, commented-out Code elements are deleted from the node, one at a time, until
   * an uncommented one is found or none remain.
   */
  public PLXMLNode getCodeNode() {
    PLXMLNode code = (PLXMLNode) _node.getChildElement("Code");
    while (code != null && code.isCommented()) {
      _node.removeChildElement(code);
      code = (PLXMLNode) _node.getChildElement("Code");
    }
    return code;
  }

  /**
   * Returns "" when there is no Code element. _lastCode is seeded only while it is empty, so the
   * first non-empty read becomes the undo baseline. The returned text is trimmed, but the baseline
   * keeps the raw text.
   */
  public String getCode() {
    PLXMLNode code = getCodeNode();
    String codeStr;
    if (code == null) {
      codeStr = "";
    }
    else {
      codeStr = StringUtil.asStringOrEmpty(code.getText());
    }
    if (StringUtils.isEmpty(_lastCode)) {
      _lastCode = codeStr;
    }
    return codeStr.trim();
  }

  /**
   * text must not be null, because its length is read below. An undo entry is created only when
   * the trimmed text differs from the trimmed baseline, e.g. "x " after "x" records nothing. Blank
   * text removes the Code element, and any other text creates or updates it.
   */
  public void setCode(String text, boolean createUndoItem) {
    if (createUndoItem && !StringUtils.equals(text == null ? null : text.trim(), _lastCode == null ? null : _lastCode.trim())) {
      getUndoManager().addEdit(new StateEdit(new CodeEdit(StringUtil.asStringOrEmpty(_lastCode), text)));
      _lastCode = text;
    }
    if (text.length() == 0 || text.trim().length() == 0) {
      _node.removeChildElement("Code");
    }
    else {
      // The module is pushed around CodeNode creation and popped in finally, so the type system's
      // module stack stays balanced even if creation fails.
      TypeSystem.pushModule(getModule());
      try {
        CodeNode code = (CodeNode) _node.getOrCreateChildElement(CodeNode.class);
        code.setText(text);
      }
      finally {
        TypeSystem.popModule(getModule());
      }
    }
    // The builder receives the new text as both the old and the new value; only the source and the
    // "Code" property name identify the change.
    if (getPCFBuilder() != null) {
      getPCFBuilder().modelChanged(new PropertyChangeEvent(this,  "Code", text, text));
    }
  }

  /**
   * For a child-list declaration the child is appended; for a single-element declaration it
   * replaces the element. When childNode is null, a node is built from the declaration's element
   * name. Any other declaration type inserts nothing, and only the listener and notification steps
   * below run.
   */
  public AbstractPCFXMLNode addNonDisplayedModelChild(XMLFieldDeclaration childType, AbstractPCFXMLNode childNode, boolean createUndoItem, AbstractPCFXMLNode parent) {
    if (childType instanceof XMLChildListDeclaration) {
      if (childNode == null) {
        childNode = (AbstractPCFXMLNode) PCFFileParser.getXmlNodeFactory().createNode(new QName(((XMLChildListDeclaration) childType).getElementName()), null, null);
      }
      // A RequireNode goes before the first VariableNode, when one exists, so requires stay ahead
      // of variables.
      if (childNode instanceof RequireNode && !parent.getChildList(VariableNode.class).isEmpty()) {
        parent.addChildElementBefore(childNode, (PLXMLNode) parent.getChildList(VariableNode.class).get(0));
      }
      else {
        parent.addChildElement((XMLChildListDeclaration) childType, childNode);
      }
      if (createUndoItem) {
        getUndoManager().addEdit(new StateEdit(new AddChildEdit(childType, childNode)));
      }
    }
    else if (childType instanceof XMLChildElementDeclaration) {
      if (childNode == null) {
        childNode = (AbstractPCFXMLNode) PCFFileParser.getXmlNodeFactory().createNode(new QName(((XMLChildElementDeclaration) childType).getElementName()), null, null);
      }
      parent.setChildElement((XMLChildElementDeclaration) childType, childNode);
      if (createUndoItem) {
        getUndoManager().addEdit(new StateEdit(new AddChildEdit(childType, childNode)));
      }
    }
    // The new child gets the revalidator, so later edits to it refresh this panel just as edits to
    // children present at construction do.
    childNode.addPropertyChangeListener(_propertyRevalidator);
    fireChangedNotification();
    return childNode;
  }

  /**
   * Used by RemoveChildEdit to put a child back at its original position under this panel's node.
   */
  private void addNonDisplayedModelChild(AbstractPCFXMLNode child, int index) {
    getNode().addChild(child, index);
    fireChangedNotification();
  }

  /**
   * The index is taken before removal so the undo entry can reinsert at the same spot; note that
   * its undo reinserts under this panel's node.
   */
  public void removeNonDisplayedModelChild(AbstractPCFXMLNode child, boolean createUndoItem, AbstractPCFXMLNode parent) {
    if (createUndoItem) {
      getUndoManager().addEdit(new StateEdit(new RemoveChildEdit(child, parent.getChildren().indexOf(child))));
    }
    parent.removeChildElement(child);
    fireChangedNotification();
  }

  public AbstractPCFXMLNode addReflectChild(XMLChildListDeclaration childType, boolean createUndoItem) {
    return addReflectChild(childType, null, createUndoItem);
  }

  /**
   * Creates the node from the declaration when none is given, and creates the ReflectNode on first
   * use. Creating the ReflectNode always records its own undo entry, whatever createUndoItem is.
   */
  public AbstractPCFXMLNode addReflectChild(XMLChildListDeclaration childType, AbstractPCFXMLNode node, boolean createUndoItem) {
    TypeSystem.pushModule(getModule());
    try {
      if (node == null) {
        node = (AbstractPCFXMLNode) PCFFileParser.getXmlNodeFactory().createNode(new QName(childType.getElementName()), null, null);
      }
      ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
      if (reflectNode == null) {
        reflectNode = (ReflectNode) addNonDisplayedModelChild(getNode().getField(new ReflectNode()), null, true, getNode());
      }
      reflectNode.addChildElement(childType, node);
      if (createUndoItem) {
        getUndoManager().addEdit(new StateEdit(new AddReflectChildEdit(childType, node)));
      }
      node.addPropertyChangeListener(_propertyRevalidator);
    }
    finally {
      TypeSystem.popModule(getModule());
    }
    fireChangedNotification();
    return node;
  }

  /**
   * Does nothing, and fires no notification, when the node has no ReflectNode.
   */
  private void addReflectChild(AbstractPCFXMLNode child, int index) {
    ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    if (reflectNode != null) {
      reflectNode.addChild(child, index);
      fireChangedNotification();
    }
  }

  /**
   * The undo entry stores the child's index within the ReflectNode, which is needed to restore the
   * order; without a ReflectNode nothing happens.
   */
  public void removeReflectChild(AbstractPCFXMLNode child, boolean createUndoItem) {
    ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    if (reflectNode != null) {
      if (createUndoItem) {
        getUndoManager().addEdit(new StateEdit(new RemoveReflectChildEdit(child, reflectNode.getChildren().indexOf(child))));
      }
      reflectNode.removeChildElement(child);
      fireChangedNotification();
    }
  }

  /**
   * A commented-out child is treated as absent and yields null.
   */
  public IPropertiesOwner getChildPropertiesOwner(Class<? extends AbstractPCFXMLNode> clazz) {
    AbstractPCFXMLNode child = (AbstractPCFXMLNode) getNode().getChildElement(clazz);
    return child == null || child.isCommented() ? null : getPropertiesOwnerForChild(child);
  }

  public boolean hasChildNode(Class<? extends AbstractPCFXMLNode> clazz) {
    AbstractPCFXMLNode reflect = (AbstractPCFXMLNode) getNode().getChildElement(clazz);
    return reflect != null && !reflect.isCommented();
  }

  /**
   * Commented-out copies are removed first, so the presence checks below see them as absent.
   * Turning presence on adds a fresh instance of clazz with an undo entry, and turning it off
   * removes the child with an undo entry. If instantiation fails, the stack trace is printed and
   * the notification still fires.
   */
  public void setChildNode(boolean present, Class<? extends AbstractPCFXMLNode> clazz) {
    AbstractPCFXMLNode reflect = (AbstractPCFXMLNode) getNode().getChildElement(clazz);
    TypeSystem.pushModule(getModule());
    try {
      if (reflect != null && reflect.isCommented()) {
        getNode().removeChildElement(reflect);
      }
      if (present && !hasChildNode(clazz)) {
        try {
          addNonDisplayedModelChild(getNode().getField(clazz.newInstance()), null, true, getNode());
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
      else if (!present && hasChildNode(clazz)) {
        removeNonDisplayedModelChild((AbstractPCFXMLNode) getNode().getChildElement(clazz), true, getNode());
      }
    }
    finally {
      TypeSystem.popModule(getModule());
    }
    fireChangedNotification();
  }

  public boolean acceptsMenuItems() {
    return _mgr.acceptsMenuItems();
  }

  public void positionPopup(JComponent contentPopup, Component canvasRootPane) {
    if (_view != null) {
      _view.positionPopup(canvasRootPane, contentPopup);
    }
  }

  /**
   * Returns null without caching when the manager does not accept menu items, so the check is
   * repeated on every call.
   */
  public PCFWidgetContainerPanel getMenuUI() {
    if (_menuUI == null) {
      if (!_mgr.acceptsMenuItems()) {
        return null;
      }
      _menuUI = StudioPCFRenderingKit.instance().renderMenuUI(_node, getPCFBuilder());
    }
    return _menuUI;
  }

  /**
   * Does nothing when the view already sits in newParent, and then the stored constraints are not
   * replaced; a null newParent just detaches the view.
   */
  public void reparentView(Container newParent, Object constraints) {
    if (_view != null) {
      if (_view.getParent() != null) {
        if (_view.getParent() == newParent) {
          return;
        }
        _view.getParent().remove(_view);
      }
      _viewConstraints = constraints;
      if (newParent != null) {
        newParent.add(_view, _viewConstraints);
      }
    }
  }

  /**
   * Same as the constraints variant, but positions by index and leaves the stored constraints
   * unchanged.
   */
  public void reparentView(Container newParent, int index) {
    if (_view != null) {
      if (_view.getParent() != null) {
        if (_view.getParent() == newParent) {
          return;
        }
        _view.getParent().remove(_view);
      }
      if (newParent != null) {
        newParent.add(_view, index);
      }
    }
  }

  /**
   * Matches by ID string rather than identity, so a node from a rebuilt tree can still be found.
   * Every visited node is recorded in missCache with the panel that visited it. Children that have
   * their own panels are removed from childNodes, so only undisplayed children are searched
   * directly in the XML tree, and matches there resolve to this panel. CardNode panels skip that
   * step.
   */
  public XMLNodePanel findPanelForNode(PLXMLNode node, Map<PLXMLNode, XMLNodePanel> missCache, boolean includeUndisplayedNodes, boolean switchCards) {
    HashSet<PLXMLNode> childNodes = new HashSet<PLXMLNode>(getNode().getChildren());
    if (StringUtils.equals(getIDString(getNode()), getIDString(node))) {
      return this;
    }
    missCache.put(getNode(), this);
    for (XMLNodePanel child : getChildren()) {
      childNodes.remove(child.getNode());
      XMLNodePanel xmlNodePanel = child.findPanelForNode(node, missCache, includeUndisplayedNodes, switchCards);
      if (xmlNodePanel != null) {
        return xmlNodePanel;
      }
    }
    if (includeUndisplayedNodes && !(getNode() instanceof CardNode)) {
      for (PLXMLNode child : childNodes) {
        XMLNodePanel xmlNodePanel = findPanelForUndisplayedNode(node, child, missCache);
        if (xmlNodePanel != null) {
          return xmlNodePanel;
        }
      }
    }
    return null;
  }

  /**
   * A match anywhere in an undisplayed subtree returns this panel, the nearest displayed owner of
   * that subtree.
   */
  private XMLNodePanel findPanelForUndisplayedNode(PLXMLNode target, PLXMLNode node, Map<PLXMLNode, XMLNodePanel> missCache) {
    if (StringUtils.equals(getIDString(node), getIDString(target))) {
      return this;
    }
    missCache.put(node, this);
    for (PLXMLNode child : node.getChildren()) {
      XMLNodePanel xmlNodePanel = findPanelForUndisplayedNode(target, child, missCache);
      if (xmlNodePanel != null) {
        return xmlNodePanel;
      }
    }
    return null;
  }

  public void focus() {
    if (_view != null) {
      _view.focus();
    }
  }

  /**
   * Measures from the point to the centre of each candidate view, converted into that view's
   * coordinates. minDistance is the initial cutoff, and the strict comparison keeps the first of
   * equal candidates. For a point at (10,10) in a 100x40 view the centre is (50,20) and the
   * distance is about 41.2, so the view wins only if 41.2 is below the current minimum.
   */
  public XMLNodePanel findNearestMenuItemDropPoint(Component eventSource, Point point, StudioPCFConfigManager activeManager, double minDistance) {
    List<XMLNodePanel> possibleMenuItemAcceptingNodes = findAcceptableMenuDropPoints(new ArrayList<XMLNodePanel>(), activeManager);
    XMLNodePanel returnPanel = null;
    for (XMLNodePanel nodePanel : possibleMenuItemAcceptingNodes) {
      Point convertedPoint = SwingUtilities.convertPoint(eventSource, point, nodePanel._view);
      double dist = convertedPoint.distance(nodePanel._view.getWidth() / 2, nodePanel._view.getHeight() / 2);
      if (dist < minDistance) {
        returnPanel = nodePanel;
        minDistance = dist;
      }
    }
    return returnPanel;
  }

  /**
   * A shared section adds neither itself nor any descendant; other panels qualify when they accept
   * menu items and list activeManager among their acceptable drop managers.
   */
  public List<XMLNodePanel> findAcceptableMenuDropPoints(List<XMLNodePanel> acceptableMenuDropPoints, StudioPCFConfigManager activeManager) {
    if (!isSharedSection()) {
      if (acceptsMenuItems() && _mgr.getAcceptableDropManagers().contains(activeManager)) {
        acceptableMenuDropPoints.add(this);
      }
      for (XMLNodePanel child : getChildren()) {
        child.findAcceptableMenuDropPoints(acceptableMenuDropPoints, activeManager);
      }
    }
    return acceptableMenuDropPoints;
  }

  /**
   * includeThis is false only for the starting panel; every descendant is tested. ValueAttributes
   * nodes qualify only when Ext rendering is in use.
   */
  public List<XMLNodePanel> findAcceptableLinkSources(List<XMLNodePanel> acceptableLinkSources, boolean includeThis) {
    if (includeThis && (_node instanceof IteratorRefAttributes || (ExtRenderUtil.isUseExt() && _node instanceof ValueAttributes))) {
      acceptableLinkSources.add(this);
    }
    for (XMLNodePanel child : getChildren()) {
      child.findAcceptableLinkSources(acceptableLinkSources, true);
    }
    return acceptableLinkSources;
  }

  /**
   * The three modes are exclusive: iterator links accept iterator nodes other than input
   * iterators, tree-button links accept RowTreeNode, and otherwise post-on-change targets are
   * accepted.
   */
  public List<XMLNodePanel> findAcceptableLinkTargets(List<XMLNodePanel> acceptableLinkTargets, boolean isIterator, boolean isTreeButtons) {
    if (isIterator && _node instanceof AbstractIteratorNode && !(_node instanceof InputIteratorNode)) {
      acceptableLinkTargets.add(this);
    }
    else if (isTreeButtons && _node instanceof RowTreeNode) {
      acceptableLinkTargets.add(this);
    }
    else if (!isIterator && !isTreeButtons && WidgetModel.isAcceptablePostOnChangeTarget(_node)) {
      acceptableLinkTargets.add(this);
    }
    for (XMLNodePanel child : getChildren()) {
      child.findAcceptableLinkTargets(acceptableLinkTargets, isIterator, isTreeButtons);
    }
    return acceptableLinkTargets;
  }

  public Dimension getSize() {
    return _view == null ? new Dimension(0, 0) : _view.getSize();
  }

  /**
   * Stops at the first panel that has a shared section and lets its config manager refresh it;
   * panels without one recurse through getChildrenForSharedSectionRefresh.
   */
  public void refreshSharedSections() {
    if (hasSharedSection()) {
      StudioPCFRenderingKit.getConfigManager(getNode()).refreshSharedSection(this);
    }
    else {
      for (XMLNodePanel child : getChildrenForSharedSectionRefresh()) {
        child.refreshSharedSections();
      }
    }
  }

  /**
   * True when root is this panel or any of its parent panels.
   */
  public boolean belongsTo(XMLNodePanel root) {
    if (this == root) {
      return true;
    }
    return getParent() != null && getParent().belongsTo(root);
  }

  /**
   * The preferred size is clamped between the view's minimum and maximum sizes; with no view the
   * size is 0 by 0.
   */
  public Dimension getPreferredSize() {
    return _view == null ? new Dimension(0, 0) : StudioUtilities.boundDimensionWithin(_view.getPreferredSize(), _view.getMinimumSize(), _view.getMaximumSize());
  }

  public void layout() {
    if (_view != null) {
      _view.setSize(getPreferredSize());
      _view.setLocation(0, 0);
    }
  }

  /**
   * Requires both an equal ID string and the exact same runtime class.
   */
  public XMLNodePanel findMatchingPanel(XMLNodePanel toFind) {
    if (StringUtils.equals(getIDString(getNode()), getIDString(toFind.getNode())) && getClass().equals(toFind.getClass())) {
      return this;
    }
    for (XMLNodePanel child : getChildren()) {
      XMLNodePanel rtn = child.findMatchingPanel(toFind);
      if (rtn != null) {
        return rtn;
      }
    }
    return null;
  }

  /**
   * Searches the builder's main tree first and falls back to its content popup tree.
   */
  public XMLNodePanel findMatchingPanel(PCFBuilder builder) {
    XMLNodePanel root = builder.getRootController();
    XMLNodePanel thisPanel = null;
    if (root != null) {
      thisPanel = root.findMatchingPanel(this);
    }
    if (thisPanel == null) {
      XMLNodePanel popupRoot = builder.getContentPopupRoot();
      if (popupRoot != null) {
        thisPanel = popupRoot.findMatchingPanel(this);
      }
    }
    return thisPanel;
  }

  /**
   * Shared sections and their subtrees keep their drop targets.
   */
  public void hideAllDropTargets() {
    if (!isSharedSection()) {
      for (WidgetDropTarget dropTarget : getDropTargets()) {
        dropTarget.disappear();
      }
      for (XMLNodePanel child : getChildren()) {
        child.hideAllDropTargets();
      }
    }
  }

  public List<WidgetDropTarget> getDropTargets() {
    return Collections.emptyList();
  }

  public void callOutAcceptableDropPoints(StudioPCFConfigManager activeManager, Component boundingComponent, XMLNodePanel prohibitedPanel) {
    List<WidgetDropTarget> list = getAcceptableDescendantDropTargets(prohibitedPanel, activeManager, boundingComponent, new ArrayList<WidgetDropTarget>());
    for (WidgetDropTarget widgetDropTarget : list) {
      widgetDropTarget.callOut();
    }
  }

  /**
   * Skips the prohibited panel's node (by equality) and shared sections, together with their
   * subtrees. If this view is, or lies inside, boundingComponent, every accepting target is kept;
   * otherwise only targets whose own view is boundingComponent. A null activeManager adds nothing,
   * but recursion still continues.
   */
  public List<WidgetDropTarget> getAcceptableDescendantDropTargets(XMLNodePanel prohibitedPanel,
    StudioPCFConfigManager activeManager, Component boundingComponent, List<WidgetDropTarget> list) {
    if ((prohibitedPanel == null || !ObjectUtils.equals(getNode(), prohibitedPanel.getNode())) && !isSharedSection()) {
      if (getView() == boundingComponent || SwingUtilities.isDescendingFrom(getView(), boundingComponent)) {
        for (WidgetDropTarget dropTarget : getDropTargets()) {
          if (activeManager != null && dropTarget.accepts(activeManager)) {
            list.add(dropTarget);
          }
        }
      }
      else {
        for (WidgetDropTarget dropTarget : getDropTargets()) {
          if (activeManager != null && dropTarget.accepts(activeManager) && dropTarget.getView() == boundingComponent) {
            list.add(dropTarget);
          }
        }
      }
      for (XMLNodePanel child : getChildren()) {
        child.getAcceptableDescendantDropTargets(prohibitedPanel, activeManager, boundingComponent, list);
      }
    }
    return list;
  }

  public List<XMLNodePanel> getDescendants() {
    return getDescendants(new ArrayList<XMLNodePanel>());
  }

  /**
   * Adds all of a panel's children before descending, so for A with children B and C, where B has
   * child D, the list is B, C, D.
   */
  private List<XMLNodePanel> getDescendants(ArrayList<XMLNodePanel> list) {
    list.addAll(getChildren());
    for (XMLNodePanel child : getChildren()) {
      child.getDescendants(list);
    }
    return list;
  }

  public void setPCFBuilder(PCFBuilder pcfBuilder) {
    _pcfBuilder = pcfBuilder;
  }

  /**
   * Inherits the builder from the nearest ancestor panel when this panel has none.
   */
  public PCFBuilder getPCFBuilder() {
    if (_pcfBuilder == null && _parentPanel != null) {
      return _parentPanel.getPCFBuilder();
    }
    return _pcfBuilder;
  }

  /**
   * Removes only the revalidator from the node; this panel's own listener and the child listeners
   * stay attached until ancestorRemoved.
   */
  public void disablePropertyChangeEvents() {
    _propertyChangeDisabled = true;
    _node.removePropertyChangeListener(_propertyRevalidator);
  }

  /**
   * Indexes count only siblings whose declarations are in relativeTo. With children [a, x, b, y],
   * where x and y are relative types, moving y up gives index 1. After y is removed, the new
   * position is x's full index 1, giving [a, y, x, b]. Removing first keeps the insertion index
   * correct.
   */
  public void moveChildNodeUp(AbstractPCFXMLNode childNode, boolean createUndoItem, List<XMLFieldDeclaration> relativeTo) {
    PLXMLNode parent = (PLXMLNode) childNode.getParent();
    int index = ((AbstractPCFXMLNode) parent).getIndexOfChildAmongTypes(childNode, relativeTo);
    if (index == -1 || index == 0) {
      return;
    }
    if (createUndoItem) {
      _undoManager.addEdit(new StateEdit(new ReorderChildEdit(childNode, false, relativeTo)));
    }
    parent.removeChildElement(childNode);
    AbstractPCFXMLNode before = (AbstractPCFXMLNode) parent.getChildList(relativeTo).get(index - 1);
    parent.addChild(childNode, parent.getIndexOfChild(before));
    fireChangedNotification();
  }

  /**
   * The target index is read before removal so the child lands after its neighbour: for [a, x, b,
   * y], moving x down takes y's index 3, removal leaves [a, b, y], and inserting at 3 gives [a, b,
   * y, x].
   */
  public void moveChildNodeDown(AbstractPCFXMLNode childNode, boolean createUndoItem, List<XMLFieldDeclaration> relativeTo) {
    PLXMLNode parent = (PLXMLNode) childNode.getParent();
    int index = ((AbstractPCFXMLNode) parent).getIndexOfChildAmongTypes(childNode, relativeTo);
    if (index == -1 || index == parent.getChildList(relativeTo).size() - 1) {
      return;
    }
    if (createUndoItem) {
      _undoManager.addEdit(new StateEdit(new ReorderChildEdit(childNode, true, relativeTo)));
    }
    AbstractPCFXMLNode after = (AbstractPCFXMLNode) parent.getChildList(relativeTo).get(index + 1);
    int targetIndex = parent.getIndexOfChild(after);
    parent.removeChildElement(childNode);
    parent.addChild(childNode, targetIndex);
    fireChangedNotification();
  }

  /**
   * Requires the node to have a ReflectNode, because its indexes are used without a null check;
   * reflect children move by plain child index.
   */
  public void moveReflectChildNodeUp(AbstractPCFXMLNode childNode, boolean createUndoItem) {
    ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    int index = reflectNode.getIndexOfChild(childNode);
    if (index == -1 || index == 0) {
      return;
    }
    if (createUndoItem) {
      _undoManager.addEdit(new StateEdit(new ReorderReflectChildEdit(childNode, false)));
    }
    reflectNode.removeChildElement(childNode);
    reflectNode.addChild(childNode, index - 1);
    fireChangedNotification();
  }

  /**
   * The last child cannot move down; like moving up, this requires an existing ReflectNode.
   */
  public void moveReflectChildNodeDown(AbstractPCFXMLNode childNode, boolean createUndoItem) {
    ReflectNode reflectNode = (ReflectNode) getNode().getChildElement(ReflectNode.class);
    int index = reflectNode.getIndexOfChild(childNode);
    if (index == -1 || index == reflectNode.getNumChildren() - 1) {
      return;
    }
    if (createUndoItem) {
      _undoManager.addEdit(new StateEdit(new ReorderReflectChildEdit(childNode, true)));
    }
    reflectNode.removeChildElement(childNode);
    reflectNode.addChild(childNode, index + 1);
    fireChangedNotification();
  }

  /**
   * Only recurses here, so the map is filled only by panels that add entries themselves.
   */
  public void addSharedSectionModes(HashMap<String, String> sharedSectionModes) {
    for (XMLNodePanel child : getChildren()) {
      child.addSharedSectionModes(sharedSectionModes);
    }
  }

  public void addSelectedCards(HashMap<String, Integer> selectedCards) {
    for (XMLNodePanel child : getChildren()) {
      child.addSelectedCards(selectedCards);
    }
  }

  public List<XMLNodePanel> getChildrenForSharedSectionRefresh() {
    return getChildren();
  }

  public boolean hasSharedSection() {
    return false;
  }

  /**
   * Records each attribute change as an undo entry, except while an undo is restoring an attribute
   * and for panels in or under a shared section.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (!_isUndoingPropertyChange) {
      if (!isSharedSection() && !isInSharedSection()) {
        getUndoManager().addEdit(new StateEdit(new NodePropertyChangeEdit(_node, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue())));
      }
    }
  }


  /**
   * Lets a child node be edited in the properties UI with this panel's undo manager, editor,
   * module and tabs; unlike the outer panel, every property is editable.
   */
  public class ChildPropertiesOwner implements IPropertiesOwner {
    private PLXMLNode _child;

    public ChildPropertiesOwner(PLXMLNode child) {
      _child = child;
    }

    public List<?> getObjects() {
      return Collections.singletonList(_child);
    }

    public boolean openForEdit() {
      return XMLNodePanel.this.openForEdit();
    }

    public String getDisplayName() {
      return getIDString(_child);
    }

    public AtomicUndoManager getUndoManager() {
      return XMLNodePanel.this.getUndoManager();
    }

    public List<PropertiesPane> getAdditionalPropertiesTabs() {
      return XMLNodePanel.this.getAdditionalPropertiesTabs(_child);
    }

    public void searchNext() {
      XMLNodePanel.this.searchNext();
    }

    public void startPropertyChange() {
      XMLNodePanel.this.startPropertyChange();
    }

    public boolean canEdit(IPropertyInfo pi) {
      return true;
    }

    public IModule getModule() {
      return XMLNodePanel.this.getModule();
    }

    public Project getProject() {
      return XMLNodePanel.this.getProject();
    }

    public VirtualFile getVirtualFile() {
      return XMLNodePanel.this.getVirtualFile();
    }

    public boolean equals(Object object) {
      return object instanceof ChildPropertiesOwner && ((ChildPropertiesOwner) object)._child == _child;
    }
  }

  /**
   * Notifies listeners immediately, then defers refresh to the Swing event thread so it runs after
   * the current event is handled.
   */
  private class PropertyChangeRevalidator implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent event) {
      fireChangedNotification();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          XMLNodePanel.this.refresh();
        }
      });
    }
  }

  /**
   * The state tables are ignored. StateEdit calls restoreState for both undo and redo, so each
   * call applies the old text and then swaps old and new: with old "a" and new "b", undo sets "a"
   * and the next call sets "b".
   */
  private class CodeEdit implements StateEditable {
    private String _oldCode;
    private String _newCode;

    public CodeEdit(String oldCode, String newCode) {
      _oldCode = oldCode;
      _newCode = newCode;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      // createUndoItem is false, so restoring does not add a new entry; the baseline is reset to
      // the restored text.
      setCode(_oldCode, false);
      _lastCode = _oldCode;
      String temp = _oldCode;
      _oldCode = _newCode;
      _newCode = temp;
      // Asks PropertiesUIHelper for the Code properties panel, which depends on a PCF editor being
      // found.
      PropertiesUIHelper.findPropertiesPanel(getPcfEditor().getProject(), "Code", true);
      fireChangedNotification();
    }
  }

  /**
   * _isRedo starts false, so the first restore (the undo) removes the child and the next one
   * re-adds it.
   */
  private class AddChildEdit implements StateEditable {
    private XMLFieldDeclaration _childType;
    private AbstractPCFXMLNode _childNode;
    private boolean _isRedo;

    public AddChildEdit(XMLFieldDeclaration childType, AbstractPCFXMLNode childNode) {
      _childType = childType;
      _childNode = childNode;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      if (_isRedo) {
        addNonDisplayedModelChild(_childType, _childNode, false, getNode());
      }
      else {
        removeNonDisplayedModelChild(_childNode, false, getNode());
      }
      _isRedo = !_isRedo;
      fireChangedNotification();

      // Selects the first properties tab whose child-list editor handles this declaration; returns
      // early when the project has no properties tool window.
      ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow(getPcfEditor().getProject());
      if (propertiesToolWindow == null) {
        return;
      }
      ContentManager contentManager = propertiesToolWindow.getContentManager();
      for (Content content : contentManager.getContents()) {
        if ((content.getComponent() instanceof ChildListEditorPanel) && (((ChildListEditorPanel) content.getComponent()).getChildTypes().contains(_childType))) {
          contentManager.setSelectedContent(content, true);
          break;
        }
      }
    }
  }

  /**
   * The first restore reinserts the child at its recorded index under this panel's node, and the
   * next one removes it again.
   */
  private class RemoveChildEdit implements StateEditable {
    private AbstractPCFXMLNode _child;
    private int _index;
    private boolean _isRedo;

    public RemoveChildEdit(AbstractPCFXMLNode child, int index) {
      _child = child;
      _index = index;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      if (_isRedo) {
        removeNonDisplayedModelChild(_child, false, getNode());
      }
      else {
        addNonDisplayedModelChild(_child, _index);
      }
      _isRedo = !_isRedo;
      fireChangedNotification();

      ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow(getPcfEditor().getProject());
      if (propertiesToolWindow == null) {
        return;
      }
      ContentManager contentManager = propertiesToolWindow.getContentManager();
      for (Content content : contentManager.getContents()) {
        // The declaration is looked up from this panel's node, since this edit stores only the
        // child.
        if ((content.getComponent() instanceof ChildListEditorPanel) && (((ChildListEditorPanel) content.getComponent()).getChildTypes().contains(getNode().getField(_child)))) {
          contentManager.setSelectedContent(content, true);
          break;
        }
      }
    }
  }

  /**
   * The first restore removes the reflect child, and the next one re-adds it and keeps the
   * returned node, which is the same node passed in.
   */
  private class AddReflectChildEdit implements StateEditable {
    private XMLChildListDeclaration _childType;
    private AbstractPCFXMLNode _childNode;
    private boolean _isRedo;

    public AddReflectChildEdit(XMLChildListDeclaration childType, AbstractPCFXMLNode childNode) {
      _childType = childType;
      _childNode = childNode;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      if (_isRedo) {
        _childNode = addReflectChild(_childType, _childNode, false);
      }
      else {
        removeReflectChild(_childNode, false);
      }
      _isRedo = !_isRedo;
      fireChangedNotification();

      ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow(getPcfEditor().getProject());
      if (propertiesToolWindow == null) {
        return;
      }
      ContentManager contentManager = propertiesToolWindow.getContentManager();
      for (Content content : contentManager.getContents()) {
        // Selects the first reflect or single-node properties tab, without checking which child
        // type it shows.
        if ((content.getComponent() instanceof ReflectEditorPanel) || (content.getComponent() instanceof SingleNodePropertiesEditorPanel)) {
          contentManager.setSelectedContent(content, true);
          break;
        }
      }
    }
  }

  /**
   * The first restore reinserts the reflect child at its recorded index, and the next one removes
   * it.
   */
  private class RemoveReflectChildEdit implements StateEditable {
    private AbstractPCFXMLNode _child;
    private int _index;
    private boolean _isRedo;

    public RemoveReflectChildEdit(AbstractPCFXMLNode child, int index) {
      _child = child;
      _index = index;
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      if (_isRedo) {
        removeReflectChild(_child, false);
      }
      else {
        addReflectChild(_child, _index);
      }
      _isRedo = !_isRedo;
      fireChangedNotification();

      ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow(getPcfEditor().getProject());
      if (propertiesToolWindow == null) {
        return;
      }
      ContentManager contentManager = propertiesToolWindow.getContentManager();
      for (Content content : contentManager.getContents()) {
        if ((content.getComponent() instanceof ReflectEditorPanel) || (content.getComponent() instanceof SingleNodePropertiesEditorPanel)) {
          contentManager.setSelectedContent(content, true);
          break;
        }
      }
    }
  }

  /**
   * _down records the original direction; each restore moves the child the opposite way and flips
   * it, so undo and redo alternate.
   */
  private class ReorderChildEdit implements StateEditable {
    private AbstractPCFXMLNode _child;
    private List<XMLFieldDeclaration> _relativeTo;
    boolean _down;

    public ReorderChildEdit(AbstractPCFXMLNode child, boolean down, List<XMLFieldDeclaration> relativeTo) {
      _child = child;
      _relativeTo = relativeTo;
      _down = down;
    }

    public void storeState(Hashtable<Object, Object> state) {
    }

    public void restoreState(Hashtable<?, ?> state) {
      if (_down) {
        moveChildNodeUp(_child, false, _relativeTo);
      }
      else {
        moveChildNodeDown(_child, false, _relativeTo);
      }
      _down = !_down;
    }
  }

  /**
   * Works like ReorderChildEdit, but moves children inside the ReflectNode by plain index.
   */
  private class ReorderReflectChildEdit implements StateEditable {
    private AbstractPCFXMLNode _child;
    boolean _down;

    public ReorderReflectChildEdit(AbstractPCFXMLNode child, boolean down) {
      _child = child;
      _down = down;
    }

    public void storeState(Hashtable<Object, Object> state) {
    }

    public void restoreState(Hashtable<?, ?> state) {
      if (_down) {
        moveReflectChildNodeUp(_child, false);
      }
      else {  
        moveReflectChildNodeDown(_child, false);
      }
      _down = !_down;
    }
  }

  /**
   * Restores a single attribute: the old value is written as a string or null, and then old and
   * new are swapped so the next restore applies the other value.
   */
  private class NodePropertyChangeEdit implements StateEditable {
    private AbstractPCFXMLNode _targetNode;
    private String _name;
    private Object _oldVal;
    private Object _newVal;

    public NodePropertyChangeEdit(AbstractPCFXMLNode node, String propertyName, Object oldValue, Object newValue) {
      _targetNode = node;
      _name = propertyName;
      _oldVal = oldValue;
      _newVal = newValue;
    }

    public void storeState(Hashtable<Object, Object> state) {
    }

    public void restoreState(Hashtable<?, ?> state) {
      _isUndoingPropertyChange = true;
      try {
        // The node is found again under the builder's current root, because the tree may have been
        // rebuilt since the edit was recorded.
        PLXMLNode node = _targetNode.findUnderNewRoot(getPCFBuilder().getRootController().getNode());
        node.setAttributeValue(_name, StringUtil.asStringOrNull(_oldVal));
        Object tmp = _oldVal;
        _oldVal = _newVal;
        _newVal = tmp;
      }
      finally {
        // Cleared in finally, so a failed restore does not leave recording switched off for every
        // panel.
        _isUndoingPropertyChange = false;
      }
    }
  }
}
