/*
 * A goto-style popup for jumping to a PCF element by typing the start of its id. display creates
 * the popup from the builder's widgets sorted by id. It routes each node change back to
 * builder.setSelection and shows the popup at the origin of the editor component. handleEdit
 * passes the name field's text to filterDisplay as a prefix. reconstructModel then builds a list
 * model of the widgets whose id starts with that prefix, and the renderer shows each widget's id
 * with its config manager's icon.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;

import gw.xml.parser2.PLXMLNode;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FindWidgetPopup extends AbstractGotoPopup<PLXMLNode>
{
  private static final int DEFAULT_WAIT_TIME = 0;
  private static final int ROW_COUNT = 15;
  private List<PLXMLNode> _widgets;

  public static void display( final PCFBuilder builder )
  {
    final FindWidgetPopup valuePopup = new FindWidgetPopup( builder );

    valuePopup.addNodeChangeListener(new ChangeListener() {
      public void stateChanged( ChangeEvent e )
      {
        // The event's source is the chosen node, and that node becomes the builder's selection.
        builder.setSelection( (PLXMLNode) e.getSource() );
      }
    } );

    Component host = builder.getEditor().getComponent();
    valuePopup.show( host, 0, 0 );
  }

  private FindWidgetPopup(PCFBuilder builder) {
    super( DEFAULT_WAIT_TIME, ROW_COUNT, PCFBundle.message( "FindWidgetPopup.PCF_Elements" ), null, true, true );
    // The widget list is captured once here; reconstructModel filters this snapshot rather than
    // initializeData.
    _widgets = builder.getAllWidgetsSortedById();
    // Filters right away so the list is populated when shown. An empty prefix matches every widget
    // that has an id.
    handleEdit();
  }

  /**
   * Returns an empty list because the candidates come from _widgets instead.
   */
  protected List<PLXMLNode> initializeData() {
    return Collections.<PLXMLNode>emptyList();
  }

  protected AbstractGotoPopup.AbstractPopupListModel<PLXMLNode> reconstructModel(String prefix)
  {
    final List<PLXMLNode> filteredWidgets = new ArrayList<PLXMLNode>();
    for(PLXMLNode widget : _widgets )
    {
      String id = widget.getAttributeValue( "id" );
      // Widgets with no id never match, and the match is case-sensitive. For example, the prefix
      // "btn" matches "btnSave" but not "BtnSave".
      if( id != null && id.startsWith( prefix ) )
      {
        filteredWidgets.add( widget );
      }
    }
    return new AbstractGotoPopup.AbstractPopupListModel<PLXMLNode>() {
              public PLXMLNode getElementAt( int index ) {
                return filteredWidgets.get( index );
              }

              public int getSize()
              {
                return filteredWidgets.size();
              }
            };
  }

  protected ListCellRenderer constructCellRenderer() {
    return new DefaultListCellRenderer() {
      // Holds the value most recently passed to getListCellRendererComponent. The overridden
      // getText and getIcon read it, so the label shows the widget's id and icon whatever super
      // sets.
      private PLXMLNode _widget;

      public String getText() {
        return _widget == null ? "" : _widget.getAttributeValue( "id" );
      }

      public Component getListCellRendererComponent(JList list, Object value,
                                                    int modelIndex, boolean isSelected,
                                                    boolean cellHasFocus) {
        _widget = (PLXMLNode) value;
        return super.getListCellRendererComponent(list, value, modelIndex, isSelected, cellHasFocus);
      }

      // The icon is found from the node's runtime class through StudioPCFRenderingKit's config
      // manager for that class.
      public Icon getIcon() {
        return _widget == null ? null
                : StudioPCFRenderingKit.instance()
                .getConfigManagerForClass( _widget.getClass() ).getIcon();
      }
    };
  }

  protected void handleEdit() {
    filterDisplay( _nameField.getText(), true );
  }

}
