/*
 * Builds empty PCF trees for new files: a PCFNode holding one element whose name is set per
 * template, along with a display name, a suffix and a mode flag.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.schema.current.PCFNode;

import gw.xml.parser2.PLXMLNode;

import javax.xml.namespace.QName;

public class PCFEmptyFileTemplate implements PCFNodeCreatorTemplate
{
  private String _elementName;
  private String _displayName;
  private String _suffix;
  private boolean _allowsMode;

  public PCFEmptyFileTemplate( String displayName, String elementName, String suffix, boolean allowsMode )
  {
    _displayName = displayName;
    _elementName = elementName;
    _suffix = suffix;
    _allowsMode = allowsMode;
  }

  public String getName()
  {
    return _displayName;
  }

  public String toString()
  {
    return getName();
  }

  /**
   * Each call builds a new tree, with the root element created by the parser's XML node factory.
   */
  public PCFNode createPCF()
  {
    PCFNode pcfNode = new PCFNode();
    pcfNode.addChild( (PLXMLNode) PCFFileParser.getXmlNodeFactory().createNode(new QName(_elementName), null, null));
    return pcfNode;
  }

  public String getSuffix() {
    return _suffix;
  }

  public boolean allowsMode() {
    return _allowsMode;
  }
  
  public Class< ? extends PLXMLNode > getRootElementType() {
    // Builds a throwaway tree only to report the runtime class of its single root element.
    return (Class< ? extends PLXMLNode >) ((PLXMLNode) createPCF().getChildren().get( 0 )).getClass();
  }
}
