/*
 * Loads, creates and saves PCF XML files and applies edits to single nodes within them. Saving
 * serializes a PCFNode in diff-friendly form into the file's editor Document inside a write
 * action. It then reparses the file and passes both trees to refreshLineNumbers. Edits go through
 * operateOnNode, which records the child-index path from a node up to its top-level element,
 * reloads the matching resource file, replays the path there, runs the callback on the node it
 * reaches, and saves. A shared instance is held in INSTANCE and returned by instance().
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.StudioResourceController;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.util.FileUtil;
import gw.xml.IXMLNodeFormat;
import gw.xml.XMLParseException;
import gw.xml.parser2.PLXMLNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.xml.sax.SAXParseException;

public class PCFFileController extends StudioResourceController {

  /**
   * Callback that operateOnNode runs on the node it reaches in the freshly loaded tree, before the
   * tree is saved.
   */
  public static interface PCFNodeOperation {
    void operate(AbstractPCFXMLNode node);
  }

  private static final PCFFileController INSTANCE = new PCFFileController();
  /**
   * Path segment searched for in the parent folder's canonical path when building a relative
   * schema location.
   */
  private static final String CONFIG_WEB_PCF = "config/web/pcf";

  public static PCFFileController instance() {
    return INSTANCE;
  }

  /**
   * Any exception from writeTo is rethrown wrapped in a RuntimeException. The lock on this
   * instance stops two saveResource calls on it from interleaving.
   */
  public void saveResource(final PCFNode pcfNode, VirtualFile file) {
    synchronized (this) {
      // ensure the xsd path
      try {
        writeTo(file, pcfNode);
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  public void writeTo(VirtualFile file, final PCFNode pcfNode) throws IOException {
    // The schema attributes are set before serializing, so they appear in the written text.
    setSchemaLocationAttribute(pcfNode, file.getParent());
    final Document document = FileDocumentManager.getInstance().getDocument(file);

    // Document changes have to run inside a write action. An IOException raised here is shown
    // through MessageDisplay instead of being thrown.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      public void run() {
        try {
          ByteArrayOutputStream stringWriter = new ByteArrayOutputStream();
          pcfNode.writeTo(stringWriter, IXMLNodeFormat.DIFF_FRIENDLY);
          document.setText( stringWriter.toString("UTF-8") );
        } catch (IOException e) {
          MessageDisplay.displayError(e);
        }
      }
    });

    try {
      // When the saved text no longer parses, refreshLineNumbers is skipped and the write still
      // stands.
      PCFNode parsedNode = PCFStringParser.parseString(file, PCFFileParser.getXmlNodeFactory(), new PCFNodeMap(), true);
      refreshLineNumbers(pcfNode, parsedNode);
    } catch (SAXParseException e) {
      //ignore -- saving in an invalid state
    } catch (XMLParseException e) {
      //ignore -- saving in an invalid state
    }
  }

  public PCFNode loadPCFNodeFromFile(VirtualFile file)
      throws SAXParseException, XMLParseException
  {
    return PCFStringParser.parseStringWithCommentedElements(file);
  }

  /**
   * Finds or creates the child file and builds the root from the template. It stamps the id, and
   * the mode only when non-empty, on the root's first child, so the template must produce at least
   * one child. The result is written straight to the java.io.File, not through an editor Document.
   */
  public VirtualFile create(VirtualFile parent, String filename, String id, String mode, PCFNodeCreatorTemplate template) throws IOException {
    final VirtualFile pcfFile = parent.findOrCreateChildData(new SafeWriteRequestor() {
    }, filename);
    File ioFile = VfsUtil.virtualToIoFile(pcfFile);
    PCFNode rootNode = template.createPCF();

    setSchemaLocationAttribute(rootNode, parent);
    ((PLXMLNode) rootNode.getChildren().get(0)).setAttributeValue("id", id);
    if (mode != null && mode.length() > 0) {
      ((PLXMLNode) rootNode.getChildren().get(0)).setAttributeValue("mode", mode);
    }
    rootNode.writeTo(ioFile, IXMLNodeFormat.DIFF_FRIENDLY);

    return pcfFile;

  }

  private List<PCFElementConfig> getTopLevelConfigsByFileName(String fileName) {
    int firstDot = fileName.indexOf('.');
    // Try to strip out any directory levels
    int baseIndex = fileName.lastIndexOf('/', firstDot);
    if (baseIndex < 0) {
      baseIndex = fileName.lastIndexOf(File.separatorChar, firstDot);
    }
    // For "Foo.pcf", firstDot is 3 and no separator comes before it, so baseIndex is -1 and the
    // name is the prefix plus ".Foo". For "a/Foo.pcf", baseIndex is 1 and the same "Foo" is cut
    // out.
    final String baseName = PCF2TypeLoader.PCF_FQN_PREFIX + "." + fileName.substring(baseIndex + 1, firstDot);
    final String rootID = baseName;
    PCFElementConfig typeConfig = PLDependencies.getPCFService().getConfig(rootID);
    // An unknown id yields an empty list, so operateOnNode then changes nothing.
    if (typeConfig == null) {
      return Collections.emptyList();
    }
    // If this is a widget, grab all the versions
    final List<PCFElementConfig> configs;
    if (typeConfig instanceof SectionWidgetConfig) {
      configs = ((SectionWidgetConfig) typeConfig).getConfigsForAllModes();
    }
    else {
      configs = Collections.singletonList(typeConfig);
    }
    return configs;

  }

  /**
   * An existing noNamespaceSchemaLocation is kept. Otherwise one "../" is written per path segment
   * from config/web/pcf down to the folder, plus one more. A folder ending in config/web/pcf/admin
   * has 4 segments, giving five "../" followed by pcf.xsd. Folders outside that path get plain
   * "pcf.xsd", and the xsi namespace is always set.
   */
  public static void setSchemaLocationAttribute(PCFNode pcfNode, VirtualFile pcfParentFolder) {
    String schemaLocation = pcfNode.getAttributeValue("xsi:noNamespaceSchemaLocation");
    if (schemaLocation == null) {
      String canonicalPath = pcfParentFolder.getCanonicalPath();
      int beginIndex = canonicalPath.indexOf(CONFIG_WEB_PCF);
      if (beginIndex >= 0) {
        String trailingPart = canonicalPath.substring(beginIndex);
        int upperDirNumber = trailingPart.split("/").length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < upperDirNumber + 1; i++) {
          sb.append("../");
        }
        sb.append("pcf.xsd");
        schemaLocation = sb.toString();
      }
    }
    pcfNode.setAttributeValue("xsi:noNamespaceSchemaLocation", schemaLocation!=null? schemaLocation : "pcf.xsd");
    pcfNode.setAttributeValue("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
  }

  /**
   * The node passed in is used only to find the path, and the operation runs on the reloaded copy.
   * Nothing changes when no config or child matches the mode, and the method also stops at the
   * first file for which edit returns false.
   */
  public void operateOnNode(final AbstractPCFXMLNode node, final PCFNodeOperation op, final PCFBuilder builder)
      throws SAXParseException, ScmAdapterException {
    /*
    Walk up the tree from the node until we get to the top-level widget. We need to collect
    a list of child indecies from the parent at each step
     */
    PLXMLNode topLevelElt = node;
    final List<Integer> pathToNode = new ArrayList<Integer>();
    while (!(topLevelElt.getParent() instanceof PCFNode)) {
      // Indexes are collected leaf first. A node that is child 2 of child 0 of the top element
      // gives [2, 0].
      pathToNode.add(((PLXMLNode) topLevelElt.getParent()).getChildren().indexOf(topLevelElt));
      topLevelElt = (PLXMLNode) topLevelElt.getParent();
    }
    final String id = topLevelElt.getAttributeValue("id");
    final String mode = topLevelElt.getAttributeValue("mode");
    final List<PCFElementConfig> configs = getTopLevelConfigsByFileName(id+".pcf");
    for (PCFElementConfig config: configs) {
      final String modeString = config.getModeString();
      // ObjectUtils.equals lets a null mode match only a null mode string.
      if (ObjectUtils.equals(mode, modeString)) {
        List<VirtualFile> typeResourceFiles = FileUtil.getTypeResourceFiles(TypeSystem.getByFullNameIfValid(config.getGosuClassName()));
        for (final VirtualFile file : typeResourceFiles) {
          if (!edit(builder.getProject(), file)) {
            return;
          }
          final PCFNode pcfNode = INSTANCE.loadPCFNodeFromFile(file);
          for (PLXMLNode child: pcfNode.getChildren()) {
            if (ObjectUtils.equals(mode, child.getAttributeValue("mode"))) {
              PLXMLNode targetNode = child;
              // The path is replayed from its last entry, so [2, 0] takes child 0 and then its
              // child 2.
              for (int i = pathToNode.size() - 1; i >= 0; i--) {
                targetNode = (PLXMLNode) targetNode.getChildren().get(pathToNode.get(i).intValue());
              }
              op.operate((AbstractPCFXMLNode) targetNode);
              // The save runs inside the editor's updateDocument callback. The method returns
              // right after, so at most one file is changed per call.
              builder.getEditor().getStudioEditor().updateDocument(new Runnable() {
                public void run() {
              INSTANCE.saveResource(pcfNode, file);
                }
              });
              return;
            }
          }
        }
      }
    }
  }

  /**
   * A null node, a node with no children, or a first child that is not an AbstractPCFXMLNode gives
   * null.
   */
  public AbstractPCFXMLNode getPCFRootNode(PCFNode pcfNode) {
    PLXMLNode candidate = null;
    if (pcfNode != null) {
        List<? extends PLXMLNode> children = pcfNode.getChildren();
        if (children.size() > 0) {
            candidate = children.get( 0 );
        }
    }
    return candidate instanceof  AbstractPCFXMLNode ? (AbstractPCFXMLNode) candidate : null;
  }

}
