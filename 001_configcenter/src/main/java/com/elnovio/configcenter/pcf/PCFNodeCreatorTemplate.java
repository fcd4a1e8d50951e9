/*
 * Template for creating a new PCF: its name, suffix, mode support, root element type and PCFNode
 * factory.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.pl.web.schema.current.PCFNode;

import gw.xml.parser2.PLXMLNode;

public interface PCFNodeCreatorTemplate {

  String getName();

  PCFNode createPCF();

  String getSuffix();

  boolean allowsMode();

  Class<? extends PLXMLNode> getRootElementType();
}
