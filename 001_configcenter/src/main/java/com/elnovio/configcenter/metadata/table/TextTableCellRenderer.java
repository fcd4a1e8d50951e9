/*
 * Renders a cell of a node's attribute table, styled by the attribute name read from column 0 of
 * the model. Read-only rows get the configured read-only color, required attribute names are bold,
 * and while the mouse is over the table, attributes highlighted in markup are underlined. Fonts
 * are derived from the table font on first use and then cached.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.MarkupHighlightUtil;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ui.UIUtil;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TextTableCellRenderer extends DefaultTableCellRenderer
{
  private final XMLNodeInstanceTypeInfo myTypeInfo;
  private final boolean myReadonly;
  private Font myPlainFont;
  private Font myBoldFont;
  private Font myUnderlineFont;

  public TextTableCellRenderer(XMLNodeInstanceTypeInfo typeInfo, boolean readonly)
  {
    myTypeInfo = typeInfo;
    myReadonly = readonly;
  }

  protected boolean isAttributeReadonly(String attrName)
  {
    // With no type info nothing counts as read-only; otherwise any name the type does not declare
    // does.
    return myTypeInfo != null && !myTypeInfo.getAttributeMap().containsKey(attrName);
  }

  protected boolean isAttributeRequired(String attrName)
  {
    if (myTypeInfo != null)
    {
      XMLAttributeDeclaration attrDecl = (XMLAttributeDeclaration)myTypeInfo.getAttributeMap().get(attrName);
      return attrDecl != null && attrDecl.isRequired();
    }
    return false;
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    String attrName = (String)table.getModel().getValueAt(row, 0);
    // On a DefaultTableCellRenderer, setForeground before the super call sets the unselected color
    // that the super call then applies, so it must come first.
    if (myReadonly || isAttributeReadonly(attrName))
    {
      setForeground(MetadataEditorSettings.getInstance().getReadonlyItemColor());
    }
    else
    {
      setForeground(UIUtil.getListForeground());
    }
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // The cached fonts stay derived from the table font seen on the first render.
    if (myPlainFont == null || myBoldFont == null)
    {
      final Font font = table.getFont();
      myPlainFont = font.deriveFont(Font.PLAIN);
      myBoldFont = font.deriveFont(Font.BOLD);
    }
    Font font = myPlainFont;
    // Bold marks only the name column; the value column of a required attribute stays plain.
    if (column == 0 && isAttributeRequired(attrName))
    {
      font = myBoldFont;
    }

    //while the mouse is over the table, attributes highlighted in markup are underlined and shown in blue
    if (table.getMousePosition() != null)
    {
      // The table's model must be a MetadataTableModel here.
      PLXMLNode node = ((MetadataTableModel) table.getModel()).getNode();
      XmlTag xmlTag = MarkupHighlightUtil.getPsiXmlTag(node);
      if (xmlTag != null)
      {
        XmlAttribute attribute = xmlTag.getAttribute(attrName);
        if (attribute != null && MarkupHighlightUtil.isHighlighted(attribute))
        {
          if (myUnderlineFont == null)
          {
            final Font tableFont = table.getFont();
            myUnderlineFont = tableFont.deriveFont(Collections.singletonMap(
                TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON));
          }
          font = myUnderlineFont;
          // Blue is set after the super call so it takes effect directly, and it is skipped for
          // selected rows so the selection colors are kept.
          if (!isSelected)
          {
            setForeground(Color.BLUE);
          }
        }
      }
    }

    setFont(font);
    return this;
  }
}
