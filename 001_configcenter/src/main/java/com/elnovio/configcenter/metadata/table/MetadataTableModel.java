/*
 * Presents the attributes of one PLXMLNode as a two-column Swing table model of names and values,
 * and pushes edited values back to the node. AttributeNameValuePairsProvider builds the rows. The
 * model rebuilds all rows from the node on every property change, so the table tracks the node
 * after each edit or undo. Each row gets its editor and renderer from the node's type info, looked
 * up first by attribute declaration and then by the declared Java type. An optional text-value
 * document edits the node's text, and commitTextValueChange writes it back. dispose must be called
 * to stop editors and detach the listener from the node.
 */
package com.elnovio.configcenter.metadata.table;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.BooleanTableCellRenderer;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;
import gw.xml.parser2.XMLNodeValueDeclaration;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.BadLocationException;

public class MetadataTableModel extends DefaultTableModel implements Disposable, PropertyChangeListener {
  /**
   * Column 0 holds attribute names and column 1 their values; rowChanged, the cell lookups and the
   * boolean renderer rely on these indexes.
   */
  private final static String[] TABLE_COLUMN_NAMES = {StudioBundle.message("Metadata.Name"),
          StudioBundle.message("Metadata.Value")};

  /**
   * Builds the rows in three groups: required declared attributes, then optional declared
   * attributes, then attributes the type info does not declare. Example: required {id}, optional
   * {b, A}, and an undeclared x on the node give the rows id, A, b, x.
   */
  protected static class AttributeNameValuePairsProvider {
    public Object[][] getAttributeNameValuePairs(final PLXMLNode node,
                                                 final Map<String, String[]> attrOrder) {
      // type info may be unavailable for this node
      XMLNodeInstanceTypeInfo typeInfo = null;
      // A node without type info throws IllegalStateException here; typeInfo stays null and only
      // the node's actual attributes are listed.
      try {
        typeInfo = node.getTypeInfo();
      } catch (IllegalStateException e) { }

      final List<Object[]> result = Lists.newArrayList();
      if (typeInfo != null) {
        final Map<String,XMLAttributeDeclaration> attributeMap = typeInfo.getAttributeMap();
        final List<Object[]> required = Lists.newArrayList();

        for (final XMLAttributeDeclaration attribute : attributeMap.values()) {
          final String name = attribute.getAttributeName();
          Object value = node.getAttributeValue(name);
          // An unset attribute shows its declared default, and "" when there is none, so column 1
          // of a declared row never holds null.
          if (value == null) {
            value = attribute.getDefault();
          }
          if (attribute.isRequired()) {
            required.add(new Object[]{name, value != null ? value: ""});
          } else {
            result.add(new Object[]{name, value != null ? value: ""});
          }
        }
        final Comparator<Object[]> comparator = new Comparator<Object[]>() {
          public int compare(Object[] o1, Object[] o2) {
            return ((String) o1[0]).compareToIgnoreCase((String) o2[0]);
          }
        };
        // Both groups are sorted by name, ignoring case, before attrOrder moves the listed names
        // to the front of each group.
        Collections.sort(required, comparator);
        Collections.sort(result, comparator);

        if (attrOrder != null) {
          applyAttrOrder(node, attrOrder, result);
          applyAttrOrder(node, attrOrder, required);
        }
        // Required rows are inserted ahead of the optional ones after ordering, so attrOrder never
        // moves an optional attribute above a required one.
        result.addAll(0, required);
      }

      final Map<String,String> attributes = node.getAttributes();
      for (final Map.Entry<String, String> attribute : attributes.entrySet()) {
        final String key = attribute.getKey();
        // skip it if it is an attribute of the type info, already process the corresponding attribute of the type info
        if (typeInfo == null || !typeInfo.getAttributeMap().containsKey(key)) {
          final String value = attribute.getValue();
          result.add(new Object[]{key, Strings.nullToEmpty(value)});
        }
      }

      return result.toArray(new Object[result.size()][]);
    }

    /**
     * Looks up the listed names by element name and moves each matching row, in list order, to the
     * front; unlisted rows keep their sorted order behind them. Example: for ["z","a"] and rows a,
     * b, z the result is z, a, b. A name that appears twice in the list is moved once, because the
     * first pass has already removed its row.
     */
    private void applyAttrOrder(PLXMLNode node, final Map<String, String[]> attrOrder,
        final List<Object[]> result) {
      final String[] attrArray = attrOrder.get(node.getElementName());
      if (attrArray != null) {
        final List<Object[]> first = Lists.newArrayList();
        for (final String attr : attrArray) {
          final Iterator<Object[]> it = result.iterator();
          while (it.hasNext()) {
            final Object[] pair = it.next();
            if (attr.equals(pair[0])) {
              it.remove();
              first.add(pair);
            }
          }
        }
        result.addAll(0, first);
      }
    }
  }

  protected final PLXMLNode myNode;
  protected final Document myDocument;

  protected final XMLNodeInstanceTypeInfo myTypeInfo;

  protected final ActionPredicate myEditPredicate;
  protected final JTree myTree;
  protected final TreeTable myTreeTable;

  /**
   * Fallback editors and renderers, keyed by the Java type of the attribute's declaration.
   */
  protected final Map<Class<?>, TableCellEditor> myCellEditorMap = Maps.newHashMap();
  protected final Map<Class<?>, TableCellRenderer> myCellRendererMap = Maps.newHashMap();

  /**
   * Identity maps: a lookup only matches the same declaration instance that the type info's
   * attribute map returns, not an equal one.
   */
  protected final Map<XMLAttributeDeclaration, TableCellEditor> myAttrCellEditorMap = Maps.newIdentityHashMap();
  protected final Map<XMLAttributeDeclaration, TableCellRenderer> myAttrCellRendererMap = Maps.newIdentityHashMap();

  /**
   * Kept so that propertyChange can rebuild the rows with the same ordering.
   */
  protected final Map<String, String[]> myAttrOrder;
  protected final IPLXMLNodeModificationContext myModificationContext;
  protected final boolean myReadonly;
  protected final AttributeNameValuePairsProvider myAttributeNameValuePairsProvider;

  /**
   * Stays null for a read-only model, so getCellEditor then returns null when type info is
   * unknown.
   */
  private TableCellEditor myDefaultCellEditor;
  private TableCellRenderer myDefaultCellRenderer;

  public MetadataTableModel(final PLXMLNode node, final Document document, final ActionPredicate editPredicate,
                            JTree tree, TreeTable treeTable,
                            final Map<String, String[]> attrOrder, final IPLXMLNodeModificationContext modificationContext,
                            boolean readonly) {
    this(new AttributeNameValuePairsProvider(), node, document, editPredicate, tree, treeTable, attrOrder, modificationContext, readonly);
  }

  protected MetadataTableModel(final AttributeNameValuePairsProvider attributeNameValuePairsProvider,
                               final PLXMLNode node, final Document document,
                               final ActionPredicate editPredicate, final JTree tree, final TreeTable treeTable,
                               final Map<String, String[]> attrOrder,
                               final IPLXMLNodeModificationContext modificationContext,
                               final boolean readonly) {
    // The rows are computed before any field is assigned, so the provider works only from its
    // arguments and cannot read instance state.
    super(attributeNameValuePairsProvider.getAttributeNameValuePairs(node, attrOrder), TABLE_COLUMN_NAMES);

    myAttributeNameValuePairsProvider = attributeNameValuePairsProvider;
    myNode = node;
    myDocument = document;
    myEditPredicate = editPredicate;
    myTree = tree;
    myTreeTable = treeTable;
    myAttrOrder = attrOrder;
    myModificationContext = modificationContext;
    myReadonly = readonly;

    // A read-only model never fills the editor map, so the type-based editor lookups find nothing.
    if (!readonly) {
      myDefaultCellEditor = new TextTableCellEditor(myEditPredicate);
      initCellEditorMap();
    }

    XMLNodeInstanceTypeInfo typeInfo = null;
    // if we are editing an [XML]ClassInstance then we should use our attribute value objects
    final Object o = node.getNodeValueObject();
    // The node's value object can supply type info; only when it supplies none is the node's own
    // type info used. The rows always come from node.getTypeInfo() in the provider, while editor
    // and renderer choice uses this value.
    if (o instanceof IXMLNodeInstanceTypeInfoProvider) {
      typeInfo = ((IXMLNodeInstanceTypeInfoProvider)o).getTypeInfo();
    }
    if (typeInfo == null) {
      // type info may be unavailable for this node
      try {
        typeInfo = node.getTypeInfo();
      } catch (IllegalStateException e) { }
    }
    myTypeInfo = typeInfo;

    // Runs after myTypeInfo is assigned because createTableCellRenderer reads it; an override of
    // that method sees the final type info.
    myDefaultCellRenderer = createTableCellRenderer(readonly);
    initCellRendererMap();

    // we need to listen to changes to the pl XML node, in case we change the attribute which fires a change event for the PL XML node
    myNode.addPropertyChangeListener(this);
  }

  protected DefaultTableCellRenderer createTableCellRenderer(boolean readonly) {
    return new TextTableCellRenderer(myTypeInfo, readonly);
  }

  /**
   * Any property change replaces the whole data vector and fires a structure change, so row
   * indexes held before the event no longer apply.
   */
  public void propertyChange(final PropertyChangeEvent evt) {
    // regenerate the complete node table model
    setDataVector(myAttributeNameValuePairsProvider.getAttributeNameValuePairs(myNode, myAttrOrder), TABLE_COLUMN_NAMES);
  }

  public PLXMLNode getNode() {
    return myNode;
  }

  public boolean isReadonly() {
    return myReadonly;
  }

  /**
   * A single integer editor serves Integer, Byte, Short and Long, and a single float editor serves
   * Float and Double.
   */
  protected void initCellEditorMap() {
    myCellEditorMap.put(Boolean.class, new BooleanTableCellEditor(myEditPredicate));

    final IntegerTableCellEditor integerTableCellEditor = new IntegerTableCellEditor(myEditPredicate);
    myCellEditorMap.put(Integer.class, integerTableCellEditor);
    myCellEditorMap.put(Byte.class, integerTableCellEditor);
    myCellEditorMap.put(Short.class, integerTableCellEditor);
    myCellEditorMap.put(Long.class, integerTableCellEditor);

    final FloatTableCellEditor floatTableCellEditor = new FloatTableCellEditor(myEditPredicate);
    myCellEditorMap.put(Float.class, floatTableCellEditor);
    myCellEditorMap.put(Double.class, floatTableCellEditor);

    myCellEditorMap.put(String.class, new TextTableCellEditor(myEditPredicate));
  }

  protected void initCellRendererMap() {
    final BooleanTableCellRenderer renderer = new BooleanTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSel,
                                                     final boolean hasFocus, final int row, final int column) {
        Component component;
        // Only the value column gets a checkbox; the name column falls back to the default
        // renderer. The checkbox is enabled only in an editable model on an editable cell, and its
        // label shows "true" or "false" from its own selection state.
        if (column == 1) {
          component = super.getTableCellRendererComponent(table, value, isSel, hasFocus, row, column);
          component.setEnabled(!myReadonly && isCellEditable(row, column));
          ((JCheckBox) component).setText(Boolean.toString(isSelected()));
        } else {
          component = getDefaultCellRenderer().getTableCellRendererComponent(table, value, isSel, hasFocus, row, column);
        }
        return component;
      }
    };
    renderer.setHorizontalAlignment(SwingConstants.LEFT);
    renderer.setVerticalAlignment(SwingConstants.CENTER);
    renderer.setBorder(new EmptyBorder(0, 2, 0, 0));
    myCellRendererMap.put(Boolean.class, renderer);
  }

  /**
   * Compares the table's value with the attribute value stored on the node, not with the shown
   * default, and writes only on a real change. Example: stored null and new "" does nothing;
   * stored "5" and new "" writes ""; stored null and new "3" writes "3".
   */
  public void rowChanged(final int row) {
    final String attrName = (String) getValueAt(row, 0);
    final Object object = getValueAt(row, 1);
    final String attrValue = object != null ? object.toString() : null;
    final String oldAttrValue = myNode.getAttributeValue(attrName);
    // && binds tighter than ||, so an unset attribute is written only when the new value is
    // non-empty.
    if (oldAttrValue == null && attrValue != null && !attrValue.isEmpty() || oldAttrValue != null && !oldAttrValue.equals(attrValue)) {
      getSetAttributeValueAction(attrName, attrValue).actionPerformed(null);
    }
  }

  protected SetAttributeValueAction getSetAttributeValueAction(final String attrName, final String attrValue) {
    return new SetAttributeValueAction(myNode, attrName, attrValue, myDocument, myTree, myTreeTable);
  }

  /**
   * Returns null both when type info is unknown and when the name is not declared.
   */
  protected XMLAttributeDeclaration getXMLAttributeDeclaration(final String attrName) {
    // handle the case of an unknown type info, then we just return no declaration
    if (myTypeInfo == null) {
      return null;
    }
    final Map<String, XMLAttributeDeclaration> attributeMap = myTypeInfo.getAttributeMap();
    return attributeMap.get(attrName);
  }

  /**
   * Returns the per-declaration editor, else the editor for the declared type, else null for
   * undeclared or unmapped attributes. With no type info the default editor is used, which is null
   * for a read-only model.
   */
  protected TableCellEditor getCellEditor(final String attrName) {
    // handle the case of an unknown type info, then we just return the default editor
    if (myTypeInfo == null) {
      return myDefaultCellEditor;
    }
    final XMLAttributeDeclaration attrDecl = getXMLAttributeDeclaration(attrName);
    TableCellEditor cellEditor = null;
    if (attrDecl != null) {
      cellEditor = myAttrCellEditorMap.get(attrDecl);
      if (cellEditor == null) {
        final Class<?> attrType = attrDecl.getType();
        cellEditor = attrType != null ? myCellEditorMap.get(attrType) : null;
      }
    }
    return cellEditor;
  }

  /**
   * Tries the same two lookups as getCellEditor, but falls back to the default renderer instead of
   * returning null, for undeclared names and for unknown type info alike.
   */
  protected TableCellRenderer getCellRenderer(final String attrName) {
    final XMLAttributeDeclaration attrDecl = getXMLAttributeDeclaration(attrName);
    TableCellRenderer cellRenderer = null;
    if (attrDecl != null) {
      cellRenderer = myAttrCellRendererMap.get(attrDecl);
      if (cellRenderer == null) {
        final Class<?> attrType = attrDecl.getType();
        cellRenderer = attrType != null ? myCellRendererMap.get(attrType) : null;
      }
    }

    // check if we even made a decision, otherwise take the default
    return (TableCellRenderer) MoreObjects.firstNonNull(cellRenderer, myDefaultCellRenderer);
  }

  /**
   * The row's attribute name in column 0 selects the editor.
   */
  public TableCellEditor getCellEditor(final int row) {
    // get an editor based on type info, if available
    String attrName = (String)getValueAt(row, 0);
    return getCellEditor(attrName);
  }

  public TableCellRenderer getCellRenderer(final int row) {
    // get a renderer based on type info, if available
    final String attrName = (String)getValueAt(row, 0);
    return getCellRenderer(attrName);
  }

  public TableCellRenderer getDefaultCellRenderer() {
    return myDefaultCellRenderer;
  }

  /**
   * Editing is stopped before each editor is disposed, so an open edit is ended before its editor
   * goes away. The listener is removed last, after which node changes no longer rebuild the rows.
   */
  public void dispose() {
    for(final TableCellEditor cellEditor : myCellEditorMap.values()) {
      // try to stop editing before disposing
      cellEditor.stopCellEditing();
      if (cellEditor instanceof Disposable) {
        ((Disposable)cellEditor).dispose();
      }
    }
    for(final TableCellEditor cellEditor : myAttrCellEditorMap.values()) {
      // try to stop editing before disposing
      cellEditor.stopCellEditing();
      if (cellEditor instanceof Disposable) {
        ((Disposable)cellEditor).dispose();
      }
    }
    for(final TableCellRenderer cellRenderer : myCellRendererMap.values()) {
      if (cellRenderer instanceof Disposable) {
        ((Disposable)cellRenderer).dispose();
      }
    }
    for(final TableCellRenderer cellRenderer : myAttrCellRendererMap.values()) {
      if (cellRenderer instanceof Disposable) {
        ((Disposable)cellRenderer).dispose();
      }
    }
    if (myDefaultCellEditor != null) {
      myDefaultCellEditor.stopCellEditing();
    }

    myNode.removePropertyChangeListener(this);
  }

  private NodeTextValueDocument myTextValueDocument;

  /**
   * Created lazily and only when the type info declares a node-value field; otherwise the result
   * is null and the lookup is repeated on the next call.
   */
  public javax.swing.text.Document getTextValueDocument() {
    if (myTextValueDocument == null) {
      XMLNodeInstanceTypeInfo typeInfo = null;
      // type info may be unavailable for this node
      try {
        typeInfo = myNode.getTypeInfo();
      } catch (IllegalStateException e) { }
      if (typeInfo != null) {
        for(XMLFieldDeclaration fieldDecl : typeInfo.getFields()) {
          if ((Object) fieldDecl instanceof XMLNodeValueDeclaration) {
            myTextValueDocument = new NodeTextValueDocument(myNode, myEditPredicate);
          }
        }
      }
    }
    return myTextValueDocument;
  }

  /**
   * After the wrapped modification runs on this model's node, the text document is reloaded from
   * the node's text if they differ, so it follows undo and redo of text changes.
   */
  protected IPLXMLNodeModificationContext wrapModificationContext(final IPLXMLNodeModificationContext modificationContext) {
    return new IPLXMLNodeModificationContext() {
      public void performModification(final PLXMLNode changedNode, final Runnable runnable) {
        modificationContext.performModification(changedNode, runnable);
        if (changedNode == myNode && myTextValueDocument != null) {
          try {
            if (!myTextValueDocument.getText(0, myTextValueDocument.getLength()).equals(myNode.getText())) {
              // Change value in the document
              myTextValueDocument.replace(0, myTextValueDocument.getLength(), myNode.getText(), null);
            }
          } catch (BadLocationException e) { }
        }
      }
    };
  }

  /**
   * Writes the document text to the node only when it differs from the node's text. An empty
   * document counts as matching a null node text. Example: node null and document "" does nothing;
   * node "a" and document "" sets ""; node null and document "b" sets "b".
   */
  public void commitTextValueChange() {
    if (myTextValueDocument != null) {
      try {
        final String editText = myTextValueDocument.getText(0, myTextValueDocument.getLength());
        final String nodeText = myNode.getText();
        if (!editText.equals(nodeText)) {
          if (!editText.isEmpty() || nodeText != null) {
            // The action gets the wrapped context, so the document is resynchronised whenever it
            // later applies a text change to this node.
            final SetTextValueAction action = new SetTextValueAction(myTextValueDocument.getNode(), myTextValueDocument.getText(0, myTextValueDocument.getLength()), myDocument, myTree, myTreeTable, wrapModificationContext(myModificationContext));
            action.actionPerformed(null);
          }
        }
      } catch (BadLocationException e) {
      }
    }
  }

}
