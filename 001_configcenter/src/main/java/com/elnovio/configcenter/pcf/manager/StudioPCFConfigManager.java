/*
 * Renders PCF XML nodes as widgets in a Studio layout editor and decides where new widgets may be
 * dropped. A manager is bound to one node class through setManagedClass, which creates a throwaway
 * instance to capture its XML type; the legal children of that type decide which other managers
 * may be dropped into its panels. createBasicContainerPanel builds a container panel by
 * reflection, then walks the node's ordered fields and renders each child through the shared
 * rendering kit, placing a drop target after each child and chaining each target to the one before
 * it. Parent paths, the drag cursor, the sorted drop roots and the menu-item flag are cached
 * lazily, so setManagedClass must run before the parent-path and menu-item queries. Static helpers
 * turn display-key expressions into preview text, fix component sizes and locate mnemonic letters.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesPane;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.locale.DisplayKeyNode;
import com.elnovio.pl.web.config.AnonymousMethod;
import com.elnovio.pl.web.schema.current.AbstractMenuElementNode;
import com.elnovio.pl.web.schema.current.HierarchicalActionSetTypeNode;

import gw.lang.reflect.IPropertyInfo;
import gw.xml.IXMLNode;
import gw.xml.parser2.IXmlNodeType;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldChoiceGroup;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLFieldOrderingElement;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ClassUtils;

/**
 * Managers sort by widget name through compareTo, so getWidgetName must not return null for any
 * manager being sorted.
 */
public abstract class StudioPCFConfigManager implements Comparable {

  /**
   * Built on the first getDragCursor call and reused after that; it stays null on headless
   * systems, so there each call tries again and gets null.
   */
  private Cursor _cursor;
  /**
   * Node class set by setManagedClass.
   */
  private Class<? extends PLXMLNode> _configClazz;
  /**
   * XML type of a throwaway instance of the managed class; its type info lists the legal child
   * classes, and it is null until setManagedClass runs.
   */
  private IXmlNodeType _configIntrinsicType;
  /**
   * Maps a class to the tail of a registered path that starts at that class; once created it
   * always holds the managed class mapped to a one-element list.
   */
  private Map<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>> _parentPaths;
  /**
   * Keys of the parent-path map, shortest path first, computed once; addParentPaths does not clear
   * it, so paths added after the first getPossibleDropRoots call are absent from this list.
   */
  private List<Class<? extends PLXMLNode>> _sortedDropRoots;
  private static final String PCF_ID_PROP = "id";
  private static final String PCF_ELEMENT_NAME_PROP = "elementName";
  /**
   * Null means not yet computed; after that it holds the cached answer of acceptsMenuItems.
   */
  private Boolean _acceptsMenuItems;

  /**
   * Subclass hook that builds the editor panel for one node of the managed class; the static
   * renderConfig goes through the rendering kit instead.
   */
  public abstract XMLNodePanel renderConfigForThisManager(PLXMLNode cfg,
                                                    PCFWidgetContainerPanel parentPanel,
                                                    Container viewParent,
                                                    Object viewConstraints,
                                                    PCFBuilder builder
  );

  /**
   * The name of the widget pane
   *
   * @return the widget pane name
   */
  public abstract String getWidgetName();

  public boolean isTopLevelContainer() {
    return false;
  }

  /**
   * A new button is made on each call; nothing is cached.
   */
  public final WidgetPalletteToolBarButton getPalletteUI() {
    return new WidgetPalletteToolBarButton(this);
  }

  /**
   * Defaults to the short class name, so a manager class pkg.FooManager yields "FooManager".
   */
  public String getName() {
    return ClassUtils.getShortClassName(this.getClass());
  }

  public ImageIcon getIcon() {
    return StudioIcons.PCF_FILE;
  }

  /**
   * Asks the rendering kit for the managers of each class the managed type lists as a legal child;
   * the set drops duplicates when one manager covers several classes. Before setManagedClass the
   * result is empty.
   */
  public Set<StudioPCFConfigManager> getAcceptableDropManagers() {
    if (_configIntrinsicType == null) {
      return Collections.emptySet();
    }
    Set<StudioPCFConfigManager> returnSet = new HashSet<StudioPCFConfigManager>();
    List<Class<? extends IXMLNode>> legalChildren = ((XMLNodeInstanceTypeInfo) _configIntrinsicType.getTypeInfo()).getLegalChildren();
    for (Class<? extends IXMLNode> aLegalChildren : legalChildren) {
      List<StudioPCFConfigManager> mgrs = StudioPCFRenderingKit.instance().getConfigManagersForClass(aLegalChildren);
      returnSet.addAll(mgrs);
    }

    return returnSet;
  }

  public static XMLNodePanel renderConfig(PLXMLNode cfg,
                                          PCFWidgetContainerPanel parentPanel,
                                          Container viewParent,
                                          Object viewConstraints,
                                          PCFBuilder builder) {
    return StudioPCFRenderingKit.instance().render(cfg, parentPanel, viewParent, viewConstraints, builder);
  }

  /**
   * Falls back to the expression itself, so an expression that cannot be evaluated is shown as its
   * raw text.
   */
  public static String evalExpr(String expression) {
    return evalExpr(expression, expression);
  }

  /**
   * Produces preview text for a quoted literal or a display-key reference; any other expression, a
   * null input or any exception gives the fallback.
   */
  public static String evalExpr(String expression, String valueIfUnableToEvaluate) {
    try {

      if (expression == null) {
        return valueIfUnableToEvaluate;
      }

      //handle string literals.  Extract contents and remove references to comments
      Matcher stringLiteral = Pattern.compile("\"([^\"]*)\" *(//.*)?").matcher(expression);
      if (stringLiteral.matches()) {
        return stringLiteral.group(1);
      }

      // Anything that is neither a literal nor a display-key reference, such as a method call,
      // cannot be evaluated here.
      if (!expression.startsWith("displaykey.")) {
        return valueIfUnableToEvaluate;
      }

      String displaykey;
      String args = null;
      // Call form such as displaykey.A.B(x, y): the key is the text before the first "(", and the
      // arguments are the text between it and the final ")".
      if (expression.contains("(") && expression.endsWith(")")) {
        //Pull apart the expression and apply substitution to the looked up value

        DisplayKeyNode displayKeyNode = AnonymousMethod.getDisplayKeyExpression(expression.substring(0, expression.indexOf("(")));
        // When AnonymousMethod resolves the text to a display-key node, its key is used; otherwise
        // the text itself serves as the key.
        String key = displayKeyNode == null ? expression.substring(0, expression.indexOf("(")) : displayKeyNode.getValue().getKey();
        // The value is looked up in the current language of the locale provider.
        displaykey = PLDependencies.getLanguages().getPropertyInLocale(MetadataDependencies.getCurrentLocaleProvider().getCurrentLanguage(), key);
        args = expression.substring(expression.indexOf("(") + 1, expression.length() - 1);
      } else {
        DisplayKeyNode displayKeyNode = AnonymousMethod.getDisplayKeyExpression(expression);
        String key = displayKeyNode == null ? expression : displayKeyNode.getValue().getKey();
        displaykey = PLDependencies.getLanguages().getPropertyInLocale(MetadataDependencies.getCurrentLocaleProvider().getCurrentLanguage(), key);
      }

      if (args != null) {
        // Each placeholder {i} becomes {arg} with the raw argument text. Arguments are split on
        // every comma and not trimmed, so "(a, b)" turns {1} into "{ b}"; a value "Hi {0}" with
        // argument user.Name gives "Hi {user.Name}". If the lookup returned null, replace throws
        // and the catch returns the fallback.
        String[] argArray = args.split(",");
        for (int i = 0; i < argArray.length; i++) {
          String arg = argArray[i];
          displaykey = displaykey.replace("{" + i + "}", "{" + arg + "}");
        }
      }

      // A null lookup reaches this check only when the expression had no arguments.
      if (displaykey == null) {
        return valueIfUnableToEvaluate;
      }
      return displaykey;
    } catch (Exception e) {
      return valueIfUnableToEvaluate;
    }
  }

  /**
   * Binds the preferred size of a component to both it's maximum and minimum sizes
   *
   * @param component the component to bind
   */
  public static void bindSize(Component component) {
    // Pins both limits to the preferred size at call time, so layouts can neither stretch nor
    // shrink the component; later changes to the preferred size are not tracked.
    component.setMaximumSize(component.getPreferredSize());
    component.setMinimumSize(component.getPreferredSize());
  }

  /**
   * Built from getIcon, so a subclass that overrides either method changes its drag cursor.
   */
  public Image getDragImage() {
    ImageIcon imageIcon = getIcon();
    return imageIcon.getImage();
  }

  /**
   * The selectedManager argument is not used; the cursor is always built from this manager and
   * cached.
   */
  public Cursor getDragCursor(StudioPCFConfigManager selectedManager) {
    if (_cursor == null) {
      _cursor = makeDragCursor(this);
    }
    return _cursor;
  }

  private Cursor makeDragCursor(StudioPCFConfigManager mgr) {

    // Creating a custom cursor is not possible without a display, so null is returned and nothing
    // is cached.
    if (GraphicsEnvironment.isHeadless()) { //bail out early if we're headless
      return null;
    }

    Image image = mgr.getDragImage();
    // 30x30 canvas with an alpha channel; the manager's icon is drawn at the top-left corner.
    BufferedImage dragImage = new BufferedImage(30, 30, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics graphics = dragImage.getGraphics();
    graphics.setColor(new Color(0, 0, 0, 0)); //transparent
    graphics.fillRect(0, 0, 29, 29);
    graphics.drawImage(image, 0, 0, null);
    graphics.setColor(Color.BLACK);
    // A black plus sign spans 13 to 23 on both axes and is centred on (18,18), which is also the
    // hotspot, so the cross marks the drop point.
    graphics.drawLine(13, 18, 23, 18);
    graphics.drawLine(18, 13, 18, 23);
    return Toolkit.getDefaultToolkit().createCustomCursor(dragImage, new Point(18, 18), "drag");
  }

  public abstract PLXMLNode createNewConfig();

  /**
   * Whichever constructor getConstructors lists first is called with no arguments; if it needs
   * parameters or fails, the error is rethrown as RuntimeException. Caches that already hold data
   * are not reset here.
   */
  public void setManagedClass(Class<? extends PLXMLNode> configClazz) {
    _configClazz = configClazz;
    try {
      PLXMLNode xmlNode = (PLXMLNode) _configClazz.getConstructors()[0].newInstance();
      _configIntrinsicType = xmlNode.getXMLType();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public Class<? extends PLXMLNode> getManagedClass() {
    return _configClazz;
  }

  /**
   * Maps each class in the path to the sub-list from that class to the end: for [A, B, C] it maps
   * A to [A,B,C], B to [B,C] and C to [C]. A later path overwrites a key's earlier list, and each
   * sub-list is copied so it does not stay a view of the caller's list.
   */
  public void addParentPaths(List<Class<? extends PLXMLNode>> path) {
    Map<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>> parentPaths = getParentPaths();
    for (int i = 0; i < path.size(); i++) {
      Class<? extends PLXMLNode> clazz = path.get(i);
      parentPaths.put(clazz, new ArrayList<Class<? extends PLXMLNode>>(path.subList(i, path.size())));
    }
  }

  /**
   * Created on first use with a self entry built from the managed class at that moment, so it must
   * first be called after setManagedClass.
   */
  private Map<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>> getParentPaths() {
    if (_parentPaths == null) {
      _parentPaths = new HashMap<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>>();
      //always add a path to ourselves
      ArrayList<Class<? extends PLXMLNode>> simplePath = new ArrayList<Class<? extends PLXMLNode>>();
      simplePath.add(getManagedClass());
      _parentPaths.put(getManagedClass(), simplePath);
    }
    return _parentPaths;
  }

  public boolean hasPathToParent(Class<? extends PLXMLNode> parent) {
    return getParentPaths().containsKey(parent);
  }

  /**
   * Null when no path from that parent has been registered.
   */
  public List<Class<? extends PLXMLNode>> getPathFromParent(Class<? extends PLXMLNode> parent) {
    return getParentPaths().get(parent);
  }

  /**
   * Sorts by path length, shortest first: with A mapped to [A,B,C] and C to [C], the order is C
   * then A. The managed class comes first in that order, since its self path has length one.
   */
  public List<Class<? extends PLXMLNode>> getPossibleDropRoots() {
    if (_sortedDropRoots == null) {
      final Map<Class<? extends PLXMLNode>, List<Class<? extends PLXMLNode>>> parentPaths = getParentPaths();
      _sortedDropRoots = new ArrayList<Class<? extends PLXMLNode>>(parentPaths.keySet());
      Collections.sort(_sortedDropRoots, new Comparator<Class<? extends PLXMLNode>>() {
        public int compare(Class<? extends PLXMLNode> root1, Class<? extends PLXMLNode> root2) {
          int size1 = parentPaths.get(root1).size();
          int size2 = parentPaths.get(root2).size();

          return size1 - size2;
        }
      });
    }
    return _sortedDropRoots;
  }

  //-- Common Rendering Stuff
  public abstract WidgetCategory getCategory();

  /**
   * Same as the overload below, then applies minSize to the panel's view when there is one.
   */
  public <P extends PCFWidgetContainerPanel> PCFWidgetContainerPanel createBasicContainerPanel(PCFBuilder builder,
                                                                                               PLXMLNode node,
                                                                                               Class<P> panelClass,
                                                                                               Direction layoutDirection,
                                                                                               PCFWidgetContainerPanel parentPanel,
                                                                                               Container viewParent,
                                                                                               Object viewConstraints,
                                                                                               Dimension minSize) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, node, panelClass, layoutDirection, parentPanel, viewParent, viewConstraints);

    if (panel.getView() != null) {
      panel.getView().setMinimumSize(minSize);
    }

    return panel;
  }

  /**
   * The panel class must have a public constructor taking exactly (PCFBuilder,
   * StudioPCFConfigManager, PLXMLNode, PCFWidgetContainerPanel, Container, Object); reflection
   * failures are rethrown as RuntimeException. The view, when present, gets a spaced layout in the
   * given direction before any child is added.
   */
  public <P extends PCFWidgetContainerPanel> P createBasicContainerPanel(PCFBuilder builder,
                                                                         PLXMLNode node,
                                                                         Class<P> panelClass,
                                                                         Direction layoutDirection,
                                                                         PCFWidgetContainerPanel parentPanel,
                                                                         Container viewParent,
                                                                         Object viewConstraints) {

    P panel;
    try {
      Constructor<P> constructor = panelClass.getConstructor(
          new Class[]{PCFBuilder.class, StudioPCFConfigManager.class, PLXMLNode.class, PCFWidgetContainerPanel.class, Container.class, Object.class}
      );
      panel = constructor.newInstance(builder, this, node, parentPanel, viewParent, viewConstraints);
      if (panel.getView() != null) {
        panel.getView().setLayout(BaseSpacedLayout.createLayout(layoutDirection, panel.getView()));
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    Set<StudioPCFConfigManager> childrenSet = getAcceptableDropManagers();
    // The first target has no widget and no predecessor; it is the slot before the first child.
    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(panel, childrenSet, null, null);
    panel.addDropTarget(widgetDropTarget, true);

    // Fields are visited in their declared order, and each helper returns the last target it
    // created, so every rendered child is followed by a target chained to the target before it.
    for (XMLFieldOrderingElement orderingElement : node.getOrderedFields()) {
      if (orderingElement instanceof XMLFieldChoiceGroup) {
        widgetDropTarget = addFieldChoiceContentsToPanel((XMLFieldChoiceGroup) orderingElement, node, panel, childrenSet, widgetDropTarget, viewParent);
      } else if (orderingElement instanceof XMLFieldDeclaration) {
        widgetDropTarget = addFieldContentsToPanel((XMLFieldDeclaration) orderingElement, node, panel, childrenSet, widgetDropTarget, viewParent);
      }
    }

    return panel;
  }

  /**
   * Renders the child into the panel's view, then adds a drop target tied to that child and
   * chained to the previous one; the new target is returned for the next call.
   */
  public static WidgetDropTarget addChildToPanel(IXMLNode child, PCFWidgetContainerPanel panel, Set<StudioPCFConfigManager> dropManagers, WidgetDropTarget previousDropTarget, Container viewParent) {
    XMLNodePanel xmlNodePanel = StudioPCFConfigManager.renderConfig((PLXMLNode) child, panel, panel.getView(), null, panel.getPCFBuilder());
    previousDropTarget = new WidgetDropTarget(panel, dropManagers, xmlNodePanel, previousDropTarget);
    panel.addDropTarget(previousDropTarget, true);
    return previousDropTarget;
  }

  protected <P extends PCFWidgetContainerPanel> WidgetDropTarget addFieldChoiceContentsToPanel(XMLFieldChoiceGroup choice,
                                                                                               PLXMLNode node,
                                                                                               P panel,
                                                                                               Set<StudioPCFConfigManager> dropManagers,
                                                                                               WidgetDropTarget widgetDropTarget,
                                                                                               Container viewParent) {
    List<PLXMLNode> children = node.getOrderedChildren(choice.getFields());
    for (PLXMLNode child : children) {
      // Children that the rendering kit shows in the properties panel are edited there, so they
      // get no widget and no drop target.
      if (!StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
        widgetDropTarget = addChildToPanel(child, panel, dropManagers, widgetDropTarget, viewParent);
      }
    }
    return widgetDropTarget;
  }

  protected WidgetDropTarget addFieldContentsToPanel(XMLFieldDeclaration field,
                                                     PLXMLNode node,
                                                     PCFWidgetContainerPanel panel,
                                                     Set<StudioPCFConfigManager> dropManagers,
                                                     WidgetDropTarget previousDropTarget,
                                                     Container viewParent) {
    if (field instanceof XMLChildElementDeclaration) {
      IXMLNode child = node.getChildElement((XMLChildElementDeclaration) field);
      // An unset single-child element is null and is skipped.
      if (child != null && !StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
        previousDropTarget = addChildToPanel(child, panel, dropManagers, previousDropTarget, viewParent);
      }
    } else if (field instanceof XMLChildListDeclaration) {
      List<PLXMLNode> children = node.getChildList((XMLChildListDeclaration) field);
      for (PLXMLNode child : children) {
        if (!StudioPCFRenderingKit.instance().isShownInPropertiesPanel(child.getClass())) {
          previousDropTarget = addChildToPanel(child, panel, dropManagers, previousDropTarget, viewParent);
        }
      }
    }
    return previousDropTarget;
  }

  /**
   * Removes the node's view and then the drop target that followed it; each step is skipped when
   * its part is null.
   */
  public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    if (pcfWidgetContainerPanel.getView() != null) {
      pcfWidgetContainerPanel.getView().remove(panelToRemove.getView());
    }
    if (widgetTargetAfter != null) { //this can be null
      pcfWidgetContainerPanel.removeDropTarget(widgetTargetAfter);
    }
  }

  /**
   * Inserts the new widget just after the given drop target's view: if the target is at position
   * 3, the widget goes to 4. If the target is not found, indexOf gives -1 and the widget goes to
   * position 0. A new target for this manager's accepted drops is then chained after the given
   * one.
   */
  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    int index;
    if (pcfWidgetContainerPanel.getView() == null) {
      index = 0;
    } else {
      index = ArrayUtils.indexOf(pcfWidgetContainerPanel.getView().getComponents(), widgetDropTarget.getView());
    }
    newComponent.reparentView(pcfWidgetContainerPanel.getView(), index + 1);

    WidgetDropTarget newDropTarget = new WidgetDropTarget(pcfWidgetContainerPanel, getAcceptableDropManagers(), newComponent, widgetDropTarget);
    pcfWidgetContainerPanel.addDropTargetInPlace(newDropTarget);
  }

  /**
   * When there is an icon it sits left of the text, centred vertically; the label is registered as
   * refreshable so it updates with the node, and it gets a button border and the default panel
   * background to look like a button.
   */
  protected XMLNodePanel makeButton(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, RefreshableLabel label, Icon icon, Container viewParent) {
    if (icon != null) {
      label.setIcon(icon);
      label.setVerticalTextPosition(AbstractButton.CENTER);
      label.setHorizontalTextPosition(AbstractButton.RIGHT);
    }

    XMLNodePanel buttonPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, null);

    if (buttonPanel.getView() != null) {
      buttonPanel.getView().add(label);
      buttonPanel.getView().addRefreshable(label);
      buttonPanel.getView().setInnerBorder(BasicBorders.getButtonBorder());
      buttonPanel.getView().setBackground(new JPanel().getBackground());
    }
    return buttonPanel;
  }

  /**
   * Returns the earlier occurrence of the mnemonic in either case, or -1 for null text, a zero
   * mnemonic or no match; for "Safe save" and mnemonic 's', 'S' is at 0 and 's' is at 5, so the
   * result is 0.
   */
  public static int findDisplayedMnemonicIndex(String text, int mnemonic) {
    if (text == null || mnemonic == 0) {
      return -1;
    } else {
      char uc = Character.toUpperCase((char) mnemonic);
      char lc = Character.toLowerCase((char) mnemonic);
      int uci = text.indexOf(uc);
      int lci = text.indexOf(lc);
      if (uci == -1) {
        return lci;
      } else {
        return lci == -1 ? uci : (lci < uci ? lci : uci);
      }
    }
  }

  /**
   * Helper to create fake textboxes for an input node
   */
  public static FakeTextBox makeFakeTextbox(PLXMLNode inputNode, int height) {
    return new FakeTextBox(inputNode, height);
  }

  public boolean isAutoInsertable() {
    return false;
  }


  /**
   * By default only the given panel is refreshed; subclasses may refresh more.
   */
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    panelToRefresh.refresh();
  }

  protected FakeButton makeFakeButton(RefreshableLabel label) {
    return new FakeButton(label);
  }

  /**
   * For each child field with an element class, takes the properties pane the rendering kit
   * registers for that class. The set removes duplicate panes, and the result order follows
   * HashSet iteration.
   */
  public List<PropertiesPane> getAdditionalPropertiesTabs(PLXMLNode node) {
    Set<PropertiesPane> propertiesTabs = new HashSet<PropertiesPane>();
    List<XMLFieldDeclaration> childFields = node.getTypeInfo().getChildFields();
    for (XMLFieldDeclaration childField : childFields) {
      Class childClass = null;
      if (childField instanceof XMLChildListDeclaration) {
        childClass = ((XMLChildListDeclaration) childField).getElementClass();
      } else if (childField instanceof XMLChildElementDeclaration) {
        childClass = ((XMLChildElementDeclaration) childField).getElementClass();
      }
      if (childClass != null) {
        AdditionalPCFPropertiesPane tab = StudioPCFRenderingKit.instance().getPropertiesPanel(childClass);
        if (tab != null) {
          // A top-level-only pane is kept only when the node's parent is the root element named
          // "PCF"; other panes are always kept.
          if ((node.getParent() != null && "PCF".equals(((PLXMLNode) node.getParent()).getElementName())) || !tab.isTopLevelOnly()) {
            propertiesTabs.add(tab);
          }
        }
      }
    }
    return new ArrayList<PropertiesPane>(propertiesTabs);
  }

  /**
   * Gives the new node a generated id when its type has an id property, and a placeholder element
   * name when that property is required.
   */
  public PLXMLNode createNewElementWithParent(PLXMLNode parent) {
    PLXMLNode newConfig = createNewConfig();
    if (newConfig.getTypeInfo().getProperty(PCF_ID_PROP) != null) {
      genId(parent, newConfig);
    }
    initNameProperty(newConfig);
    return newConfig;
  }

  /**
   * Picks the smallest counter that no sibling id uses, in the form element name + counter +
   * suffix: with siblings Button0 and Button1, a Button node gets Button2. Siblings without an id
   * add null to the set, which matches no candidate.
   */
  private void genId(PLXMLNode parent, PLXMLNode newConfig) {
    HashSet<String> ids = new HashSet<String>();
    for (PLXMLNode xmlNode : parent.getChildren()) {
      ids.add(xmlNode.getAttributeValue(PCF_ID_PROP));
    }

    String name = newConfig.getElementName();
    String suffix = getRequiredSuffix();
    int id = 0;
    while (ids.contains(name + id + suffix)) {
      id++;
    }
    newConfig.setAttributeValue(PCF_ID_PROP, name + id + suffix);

  }

  /**
   * Subclasses return fixed text that every generated id must end with; with suffix "X" the first
   * id would be Button0X.
   */
  protected String getRequiredSuffix() {
    return "";
  }

  /**
   * Only a required elementName property is filled, and it gets the literal "name".
   */
  private void initNameProperty(PLXMLNode newConfig) {
    IPropertyInfo propertyInfo = newConfig.getTypeInfo().getProperty(PCF_ELEMENT_NAME_PROP);
    if (propertyInfo != null) {
      if (propertyInfo.getPresentationInfo().isRequired()) {
        newConfig.setAttributeValue(PCF_ELEMENT_NAME_PROP, "name");
      }
    }
  }

  /**
   * Menu elements and hierarchical action sets never accept menu items; any other type accepts
   * them when at least one legal child class is a menu element, and that answer is cached after
   * the first call.
   */
  public boolean acceptsMenuItems() {
    if (AbstractMenuElementNode.class.isAssignableFrom(getManagedClass())
        || HierarchicalActionSetTypeNode.class.isAssignableFrom(getManagedClass())) {
      //menu items don't take menu items
      return false;
    }

    if (_acceptsMenuItems == null) {
      List<Class<? extends IXMLNode>> list = ((XMLNodeInstanceTypeInfo) _configIntrinsicType.getTypeInfo()).getLegalChildren();
      _acceptsMenuItems = Boolean.FALSE;
      for (Class<? extends IXMLNode> aClass : list) {
        if (AbstractMenuElementNode.class.isAssignableFrom(aClass)) {
          _acceptsMenuItems = Boolean.TRUE;
        }
      }
    }
    return _acceptsMenuItems;
  }

  /**
   * Orders managers by widget name; an object that is not a manager compares as equal.
   */
  public int compareTo(Object o) {
    if (!(o instanceof StudioPCFConfigManager)) {
      return 0;
    }
    return this.getWidgetName().compareTo(((StudioPCFConfigManager) o).getWidgetName());
  }
}
