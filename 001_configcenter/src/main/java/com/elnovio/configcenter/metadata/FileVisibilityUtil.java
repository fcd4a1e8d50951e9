/*
 * Decides whether one IDE resource may see another, using module membership and dependency scope,
 * and tells whether a parsed XML node's source file lies under an extensions directory.
 * isFileVisible resolves both resources to virtual files and IDE modules. It hides an extensions
 * file from a metadata file in the same module, then applies the dependency-scope check. When the
 * target is out of scope, a language-pack module viewing a non-pack module falls back to the
 * reverse check. isLanguagePack reads a root's metadata.xml with a lazily created static SAX
 * parser factory and stops after the first element.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import gw.config.CommonServices;
import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.IResource;
import gw.lang.reflect.module.IModule;
import gw.pl.util.GWSAXParserFactory;
import gw.plugin.ij.filesystem.IDEAResource;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FileVisibilityUtil {

  private final static String EXTENSIONS_DIR_NAME = "extensions";
  private final static String METADATA_DIR_NAME = "metadata";
  private final static String METADATA_XML_FILE = "metadata.xml";
  private final static String METADATA_ELEMENT = "metadata";
  private final static String XMLNS_ATTR = "xmlns";
  private final static String METADATA_NAMESPACE = "http://elnovio.com/module/metadata";
  private final static String TYPE_ATTR = "type";

  /**
   * Guesses the owning project first because the module lookup needs one; callers treat a null
   * result as "no module".
   */
  public static Module getModule(VirtualFile file) {
    Project sourceProject = ProjectUtil.guessProjectForFile(file);
    return ModuleUtil.findModuleForFile(file, sourceProject);
  }

  public static IFile getIFile(VirtualFile file) {
    // Converts through the on-disk path of the virtual file into the shared file system's IFile.
    return CommonServices.getFileSystem().getIFile(new File(file.getPath()));
  }

  /**
   * Answers whether `file` is visible from `myFile`; any resource that is not an IDEAResource, or
   * that cannot be resolved to a virtual file or owning module, counts as visible.
   */
  public static boolean isFileVisible(IResource file, IResource myFile) {
    if ((file instanceof IDEAResource) && (myFile instanceof IDEAResource)) {
      VirtualFile virtualFile = ((IDEAResource) file).getVirtualFile();
      if (virtualFile == null) {
        return true;
      }
      VirtualFile myVirtualFile = ((IDEAResource) myFile).getVirtualFile();
      if (myVirtualFile == null) {
        return true;
      }
      Module myModule = getModule(myVirtualFile);
      if (myModule == null) {
        return true;
      }

      Module module = getModule(virtualFile);
      if (module == myModule) {
        IModule gosuModule = GosuModuleUtil.getModule(myModule);
        if (gosuModule != null) {
          String path = gosuModule.pathRelativeToRoot(file);
          String myPath = gosuModule.pathRelativeToRoot(myFile);
          // Example: in one module, a file whose root-relative path starts with "extensions" is
          // hidden from one starting with "metadata".
          if (path.startsWith(EXTENSIONS_DIR_NAME) && myPath.startsWith(METADATA_DIR_NAME)) {
            return false;
          }
        }
      }

      GlobalSearchScope scope = myModule.getModuleWithDependenciesScope();
      if (!scope.contains(virtualFile)) {
        // The swapped call cannot recurse again, since its viewing module is then not a language
        // pack and that branch is skipped.
        if (isLanguagePack(myModule) && !isLanguagePack(module)) {
          return isFileVisible(myFile, file);
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Thrown by the handler to abort parsing once the root element is seen; caught around parse so
   * it is not reported as a failure.
   */
  private static class StopParseSAXException extends SAXException {
    public StopParseSAXException(String message) {
      super(message);
    }
  }

  /**
   * Returns the result for the first root that has an existing metadata.xml, so later roots are
   * not checked; parse, configuration or I/O errors give false.
   */
  private static boolean isLanguagePack(Module module) {
    IModule gosuModule = GosuModuleUtil.getModule(module);
    if (gosuModule != null) {
      for (IDirectory rootDir: gosuModule.getRoots()) {
        IFile metadataXmlFile = rootDir.file(METADATA_XML_FILE);
        if (metadataXmlFile != null && metadataXmlFile.exists()) {
          InputStream inputStream = null;
          try {
            inputStream = metadataXmlFile.openInputStream();
            // Built once and kept in a static field, with validation off and external entities and
            // DTD loading disabled where the parser supports it.
            if (mySAXParserFactory == null) {
              mySAXParserFactory = GWSAXParserFactory.newInstance();
              mySAXParserFactory.setValidating(false);
              setFeatureIfSupported(mySAXParserFactory, "http://xml.org/sax/features/external-general-entities");
              setFeatureIfSupported(mySAXParserFactory, "http://xml.org/sax/features/external-parameter-entities");
              setFeatureIfSupported(mySAXParserFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            }
            SAXParser parser = mySAXParserFactory.newSAXParser();
            // A one-element array lets the anonymous handler report its result.
            final boolean[] found = {false};
            DefaultHandler handler = new DefaultHandler() {
              @Override
              public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                // Compares the qualified name and the literal xmlns attribute value of the root
                // element only.
                if (METADATA_ELEMENT.equals(qName) && METADATA_NAMESPACE.equals(attributes.getValue(XMLNS_ATTR))) {
                  found[0] = true;
                }
                // Thrown unconditionally, so no element after the root is ever read.
                throw new StopParseSAXException("");
              }

              @Override
              public void fatalError(SAXParseException e) throws SAXException {
              }
            };
            try {
              parser.parse(inputStream, handler);
            } catch (StopParseSAXException e) {
              //ignore
            }
            return found[0];
          } catch (SAXException e) {
            return false;
          } catch (ParserConfigurationException e) {
            return false;
          } catch (IOException e) {
            return false;
          } finally {
            if (inputStream != null) {
              try {
                inputStream.close();
              } catch (IOException e) {
                // An exception here replaces the value already being returned from the try block.
                throw new RuntimeException(e);
              }
            }
          }
        }
      }
    }

    return false;
  }

  // Turns off an external entity/DTD feature; parsers that don't know it are left as they are.
  private static void setFeatureIfSupported(SAXParserFactory factory, String feature) {
    try {
      factory.setFeature(feature, false);
    } catch (ParserConfigurationException | SAXException e) {
      //ignore
    }
  }

  /**
   * Set lazily by isLanguagePack and shared by every later call.
   */
  private static SAXParserFactory mySAXParserFactory;

  /**
   * True only when the node's source file resolves to a virtual file in a module with an IModule
   * and its root-relative path starts with "extensions"; any missing link gives false.
   */
  public static boolean isCustomerExtension(PLXMLNode node) {
    FileNameAndLineNumber location = node.getLocation();
    if (location != null) {
      File file = location.getFile();
      if (file != null) {
        VirtualFile virtualFile = StudioUtilities.getVirtualFile(file);
        if (virtualFile != null) {
          Module myModule = getModule(virtualFile);
          if (myModule != null) {
            IModule gosuModule = GosuModuleUtil.getModule(myModule);
            if (gosuModule != null) {
              String path = gosuModule.pathRelativeToRoot(CommonServices.getFileSystem().getIFile(file));
              return path.startsWith(EXTENSIONS_DIR_NAME);
            }
          }
        }
      }
    }
    return false;
  }
}
