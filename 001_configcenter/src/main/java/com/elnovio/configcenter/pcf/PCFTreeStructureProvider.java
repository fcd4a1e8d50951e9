/*
 * Restyles the project view below config/web, replacing the web folder, folders whose path
 * contains pcf or widgets, and PCF files with display nodes that carry their own icons and names.
 * Converted folders also get a user-data flag that turns off the new-Gosu actions. For a PCF file,
 * the icon depends on its first element inside the pcf root. A SAX pass reads the file until that
 * element appears, maps its tag name to a schema node class, and asks the rendering kit for that
 * class's icon.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.FakeFileNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.elnovio.pl.web.schema.current.AcceleratedMenuActionsNode;
import com.elnovio.pl.web.schema.current.CardViewPanelNode;
import com.elnovio.pl.web.schema.current.ChartPanelNode;
import com.elnovio.pl.web.schema.current.DetailViewPanelNode;
import com.elnovio.pl.web.schema.current.EntryPointNode;
import com.elnovio.pl.web.schema.current.ExitPointNode;
import com.elnovio.pl.web.schema.current.ForwardNode;
import com.elnovio.pl.web.schema.current.InfoBarNode;
import com.elnovio.pl.web.schema.current.InputSetNode;
import com.elnovio.pl.web.schema.current.ListDetailPanelNode;
import com.elnovio.pl.web.schema.current.ListViewPanelNode;
import com.elnovio.pl.web.schema.current.LocationGroupNode;
import com.elnovio.pl.web.schema.current.MenuActionsNode;
import com.elnovio.pl.web.schema.current.MenuItemSetNode;
import com.elnovio.pl.web.schema.current.MenuLinksNode;
import com.elnovio.pl.web.schema.current.MenuTreeNode;
import com.elnovio.pl.web.schema.current.ModalCellNode;
import com.elnovio.pl.web.schema.current.PageNode;
import com.elnovio.pl.web.schema.current.PanelRowNode;
import com.elnovio.pl.web.schema.current.PanelSetNode;
import com.elnovio.pl.web.schema.current.PopupNode;
import com.elnovio.pl.web.schema.current.PopupWizardNode;
import com.elnovio.pl.web.schema.current.RowSetNode;
import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.pl.web.schema.current.TabBarNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;
import com.elnovio.pl.web.schema.current.WizardNode;
import com.elnovio.pl.web.schema.current.WizardStepGroupNode;
import com.elnovio.pl.web.schema.current.WizardStepSetNode;
import com.elnovio.pl.web.schema.current.WorksheetNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.PlatformIcons;

import gw.pl.util.GWSAXParserFactory;
import gw.plugin.ij.sdk.GosuSdkUtils;
import gw.xml.parser2.PLXMLNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Tree structure provider for the PCF web directory.
 */
public class PCFTreeStructureProvider extends StudioTreeStructureProvider
{
  /**
   * Maps the tag name of the first element inside the pcf root to the schema node class whose
   * config manager supplies the icon. Lookup is exact and case-sensitive, so a tag not listed here
   * gets the generic PCF file icon.
   */
  public static Map<String, Class<? extends PLXMLNode>> PCF_TYPE_ICON_MAP = new HashMap<String, Class<? extends PLXMLNode>>();
  static {
    PCF_TYPE_ICON_MAP.put( "Page", PageNode.class );
    PCF_TYPE_ICON_MAP.put( "Popup", PopupNode.class );
    PCF_TYPE_ICON_MAP.put( "AcceleratedMenuActions", AcceleratedMenuActionsNode.class );
    PCF_TYPE_ICON_MAP.put( "CardViewPanel", CardViewPanelNode.class );
    PCF_TYPE_ICON_MAP.put( "ChartPanel", ChartPanelNode.class );
    PCF_TYPE_ICON_MAP.put( "DetailViewPanel", DetailViewPanelNode.class );
    PCF_TYPE_ICON_MAP.put( "EntryPoint", EntryPointNode.class );
    PCF_TYPE_ICON_MAP.put( "ExitPoint", ExitPointNode.class );
    PCF_TYPE_ICON_MAP.put( "InfoBar", InfoBarNode.class );
    PCF_TYPE_ICON_MAP.put( "InputSet", InputSetNode.class );
    PCF_TYPE_ICON_MAP.put( "ListViewPanel", ListViewPanelNode.class );
    PCF_TYPE_ICON_MAP.put( "ListDetailPanel", ListDetailPanelNode.class );
    PCF_TYPE_ICON_MAP.put( "LocationGroup", LocationGroupNode.class );
    PCF_TYPE_ICON_MAP.put( "MenuActions", MenuActionsNode.class );
    PCF_TYPE_ICON_MAP.put( "MenuItemSet", MenuItemSetNode.class );
    PCF_TYPE_ICON_MAP.put( "MenuLinks", MenuLinksNode.class );
    PCF_TYPE_ICON_MAP.put( "ModalCell", ModalCellNode.class );
    PCF_TYPE_ICON_MAP.put( "Forward", ForwardNode.class );
    PCF_TYPE_ICON_MAP.put( "MenuTree", MenuTreeNode.class );
    PCF_TYPE_ICON_MAP.put( "PanelRow", PanelRowNode.class );
    PCF_TYPE_ICON_MAP.put( "PanelSet", PanelSetNode.class );
    PCF_TYPE_ICON_MAP.put( "PopupWizard", PopupWizardNode.class );
    PCF_TYPE_ICON_MAP.put( "RowSet", RowSetNode.class );
    PCF_TYPE_ICON_MAP.put( "Screen", ScreenNode.class );
    PCF_TYPE_ICON_MAP.put( "TabBar", TabBarNode.class );
    PCF_TYPE_ICON_MAP.put( "ToolbarButtonSet", ToolbarButtonSetNode.class );
    PCF_TYPE_ICON_MAP.put( "Wizard", WizardNode.class );
    PCF_TYPE_ICON_MAP.put( "WizardStepSet", WizardStepSetNode.class );
    PCF_TYPE_ICON_MAP.put( "WizardStepGroup", WizardStepGroupNode.class );
    PCF_TYPE_ICON_MAP.put( "Worksheet", WorksheetNode.class );
  }

  /**
   * Created on the first icon lookup and reused for every later file; each lookup still builds its
   * own SAXParser from it.
   */
  private SAXParserFactory saxParserFactory;

  public PCFTreeStructureProvider(Project project)
  {
    // Hands the superclass the config/web path that this provider covers.
    super(project, "config/web");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings viewSettings, Collection<AbstractTreeNode> children)
  {
    // Nodes that match none of the cases below are returned unchanged.
    Object oNode = node;
    Object value = ((AbstractTreeNode)oNode).getValue();

    if (value instanceof PsiDirectory)
    {
      PsiDirectory psiDirectory = (PsiDirectory) ((AbstractTreeNode)oNode).getValue();

      // Checks run in order and the first match wins, so a path containing both pcf and widgets is
      // treated as a pcf folder. The path tests are substring tests on the full path, so any
      // ancestor folder whose name contains pcf also matches.
      if (psiDirectory.getName().equals("web"))
      {
        // The web folder itself is shown under the bundle's ResourceTree.Name text instead of its
        // folder name.
        oNode = new FakeDirectoryNode(myProject, psiDirectory, viewSettings, StudioIcons.PCF_FOLDER, PCFBundle.message("ResourceTree.Name"));
        // Prevent actions for the web directory
        psiDirectory.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
      else if (psiDirectory.getVirtualFile().getPath().contains("pcf"))
      {
        oNode = new FakeDirectoryNode(myProject, psiDirectory, viewSettings, StudioIcons.PCF_FOLDER, psiDirectory.getName());
        // Prevent add dialogs from appearing on pcf folders.
        psiDirectory.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
      else if (psiDirectory.getVirtualFile().getPath().contains("widgets"))
      {
        // Widgets folders keep the standard package icon but still lose the new-Gosu actions.
        oNode = new FakeDirectoryNode(myProject, psiDirectory, viewSettings, PlatformIcons.PACKAGE_ICON, psiDirectory.getName());
        // Prevent add dialogs from appearing for widgets packages.
        psiDirectory.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
      else if (psiDirectory.getVirtualFile().getPath().contains(getPath() + "/")) // Folders within config/web
      {
        // nothing to do for other folders within config/web
      }
    }
    else if (value instanceof PsiFile)
    {
      PsiFile file = (PsiFile)value;
      // Only files of the PCF file type are converted. The node shows the name without its last
      // extension, so Foo.default.pcf appears as Foo.default.
      if (PCFUtil.isPCFFile(file))
      {
        oNode = new FakeFileNode(myProject, file, viewSettings, getPCFFileTypeIcon(file), file.getVirtualFile().getNameWithoutExtension());
      }
    }

    return (AbstractTreeNode)oNode;
  }

  /**
   * Thrown by the handler to abort the parse once the wanted tag is found. Being a SAXException,
   * it propagates out of SAXParser.parse and is caught in getPCFFileTypeIcon.
   */
  private static class StopParseSAXException extends SAXException {
    public StopParseSAXException(String message) {
      super(message);
    }
  }

  /**
   * Records the qualified name of the first element that starts after a pcf element, matched
   * case-insensitively; in a well-formed file, that is the root's first child. If no pcf element
   * is ever seen, type stays null.
   */
  private static class PCFTypeSAXHandler extends DefaultHandler
  {
    private boolean insideRoot = false;
    private String type;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
      if (insideRoot)
      {
        // For <PCF><Page .../></PCF> this stores Page and stops the parse at once.
        type = qName;
        throw new StopParseSAXException("");
      }
      if ("pcf".equalsIgnoreCase(qName))
      {
        insideRoot = true;
      }
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
      // Do nothing, we're only interested
      // in the first occurrence of a valid tag.
    }

    public String getType()
    {
      return type;
    }
  }

  /**
   * Returns the icon for the file's PCF type. It falls back to the generic PCF file icon when the
   * parse fails, no type is found, the type is not in the map, or no icon comes back. The content
   * is read from the virtual file's input stream, not from an open editor document.
   */
  private Icon getPCFFileTypeIcon(PsiFile file)
  {
    try {
      if (saxParserFactory == null)
      {
        saxParserFactory = GWSAXParserFactory.getNonValidatingSaxParserFactory();
      }
      // Get a parser instance
      SAXParser saxParser = saxParserFactory.newSAXParser();
      // Create a new handler
      PCFTypeSAXHandler handler = new PCFTypeSAXHandler();
      // Kick off the parse.
      try (InputStream stream = file.getVirtualFile().getInputStream()) {
        // Try-with-resources closes the stream whether the parse ends normally or through the stop
        // exception.
        saxParser.parse(stream, handler);
      }
      catch (StopParseSAXException e) {
        // The StopParseSAXException is used to interrupt the parse as soon as we find
        // the first tag in the PCF document that isn't the root tag.
      }
      // Retrieve and return the result.
      String type = handler.getType();
      // A null type, from a file with no pcf root or no child element, yields a null icon here and
      // so the fallback below.
      Icon icon = getIconByPCFFileType(type);
      if (icon != null)
      {
        return icon;
      }
    }
    catch ( SAXException ex )
    {
    } catch ( ParserConfigurationException e ) {
    } catch ( IOException e ) {
    }

    return StudioIcons.PCF_FILE;
  }

  /**
   * Null when the type is null or unmapped; otherwise the icon comes from the rendering kit's
   * config manager for the mapped node class.
   */
  private Icon getIconByPCFFileType(String type)
  {
    if (type != null)
    {
      Class<? extends PLXMLNode> rootType = PCF_TYPE_ICON_MAP.get(type);
      if (rootType != null)
        return StudioPCFRenderingKit.instance().getConfigManagerForClass(rootType).getIcon();
    }
    return null;
  }
}
