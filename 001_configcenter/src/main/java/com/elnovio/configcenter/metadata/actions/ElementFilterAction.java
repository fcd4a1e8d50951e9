/*
 * A filter that keeps tree nodes whose PLXMLNode element name exactly equals the given name. The
 * comparison is case-sensitive. The menu label shows the name with its first character
 * capitalized.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ITreeNodeFilter;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;

import gw.pl.util.StringUtil;
import gw.xml.parser2.PLXMLNode;

public class ElementFilterAction extends AbstractFilterAction implements ITreeNodeFilter
{
  private final String myElementName;

  public ElementFilterAction(String elementName)
  {
    super(StudioBundle.message("Metadata.Filter.Element.name", StringUtil.capitalizeFirstChar(elementName)));
    myElementName = elementName;
  }

  public ITreeNodeFilter getFilter()
  {
    return this;
  }

  public boolean accept(PLXMLTreeNode node)
  {
    Object o = node.getUserObject();
    // Nodes whose user object is not a PLXMLNode always pass, so such nodes are never hidden.
    return o instanceof PLXMLNode ? myElementName.equals(((PLXMLNode)o).getElementName()) : true;
  }
}
