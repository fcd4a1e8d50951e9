/*
 * Parses a PCF file into its node tree from the text held in the editor document for that file, so
 * unsaved edits are parsed too. The matching java.io.File is passed to the parser alongside that
 * text.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.pl.util.ExceptionUtil;
import gw.xml.XMLNodeFactory;
import gw.xml.XMLParseException;
import gw.xml.parser2.PLXMLParser;

import java.io.StringReader;

import org.xml.sax.SAXParseException;

/**
 * Parses a PCF file from the text of its current document.
 */
public class PCFStringParser
{
  /**
   * Uses the PCF parser's node factory, no creation callback, and keeps comments.
   */
  public static PCFNode parseStringWithCommentedElements(VirtualFile file) throws SAXParseException, XMLParseException
  {
    return parseString(file, PCFFileParser.getXmlNodeFactory(), null, true);
  }

  public static PCFNode parseString(VirtualFile file, XMLNodeFactory factory, PCFNodeMap callback, boolean includeComments)
    throws SAXParseException, XMLParseException
  {
    try
    {
      PLXMLParser parser = new PLXMLParser( factory );
      parser.setCreationCallback( callback );
      return (PCFNode) parser.parseReader( new StringReader( FileDocumentManager.getInstance().getDocument(file).getText() ), VfsUtil.virtualToIoFile(file), includeComments, null );
    }
    catch (Exception e)
    {
      // Failures are sorted in order. A SAXParseException anywhere in the cause chain is rethrown
      // first, then an XMLParseException itself. Any other exception is swallowed and the method
      // returns null.
      SAXParseException e2 = ExceptionUtil.findExceptionOfTypeInCausalityChain( SAXParseException.class, e );
      if (e2 != null)
      {
        throw e2;
      }
      if (e instanceof XMLParseException)
      {
        throw (XMLParseException) e;
      }
      return null;
    }
  }
}
