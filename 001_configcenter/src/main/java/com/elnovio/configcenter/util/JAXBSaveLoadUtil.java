package com.elnovio.configcenter.util;

import com.google.common.base.Charsets;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JAXBSaveLoadUtil {
  /**
   * Load an object from a VirtualFile, using JAXB.
   */
  public static <T> T loadFromFile(VirtualFile file, Class<T> klass) {
    // A new JAXBContext is built on every call. JAXB and parser failures are rethrown as unchecked
    // RuntimeException.
    try {

      final JAXBContext context = JAXBContext.newInstance(klass);
      final Unmarshaller unmarshaller = context.createUnmarshaller();
      // This handler stops unmarshalling at the first error or fatal error rather than returning a
      // partial object.
      unmarshaller.setEventHandler(new DefaultValidationEventHandler());
      // parse without resolving external entities or DTDs
      final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
      // Namespace awareness is needed for JAXB to match namespaced elements.
      parserFactory.setNamespaceAware(true);
      parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      final XMLReader reader = parserFactory.newSAXParser().getXMLReader();
      // The file is read through its local I/O path URI, so the VirtualFile must map to a file on
      // disk.
      final InputSource source = new InputSource(VfsUtil.virtualToIoFile(file).toURI().toString());
      return (T) unmarshaller.unmarshal(new SAXSource(reader, source));
    } catch (JAXBException e) {
      throw new RuntimeException(e);
    } catch (ParserConfigurationException | SAXException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Save a JAXB object to a string, using no header comments.
   *
   * @param klass Class JAXB must use to do the saving.
   * @param model The model object.
   */
  public static <T> String saveToString(Class<T> klass, T model) {
    // A null header comment means no comment is written.
    return saveToString(klass, model, null);
  }

  /**
   * Save a JAXB object to a string.
   *
   * @param klass         Class JAXB must use to do the saving.
   * @param model         The model object.
   * @param headerComment (Optional) the header comment.
   */
  public static <T> String saveToString(Class<T> klass, T model, String headerComment) {
    try {
      final JAXBContext context;
      context = JAXBContext.newInstance(klass);
      final Marshaller marshaller = context.createMarshaller();
      // The declared encoding and the charset used to build the string are both UTF-8, so the text
      // agrees with its XML declaration.
      marshaller.setProperty(Marshaller.JAXB_ENCODING, Charsets.UTF_8.toString());
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      if (headerComment != null) {
        // This property name belongs to the JAXB reference implementation (jaxb-runtime). An
        // implementation that rejects it throws PropertyException, which surfaces as RuntimeException.
        marshaller.setProperty("com.sun.xml.bind.xmlHeaders", "\n<!--" + headerComment + "-->");
      }
      marshaller.setEventHandler(new DefaultValidationEventHandler());
      final ByteArrayOutputStream output = new ByteArrayOutputStream();
      marshaller.marshal(model, output);
      return new String(output.toByteArray(), Charsets.UTF_8);
    } catch (JAXBException e) {
      throw new RuntimeException(e);
    }
  }

}
