/*
 * Keeps a static registry that maps PCF XML node classes to the config managers that render and
 * edit them, to extra properties panes, and to the widget categories the palette offers under each
 * root node type. A static initializer fills the three maps once, when the class is first used;
 * addManager and setCategoriesForRoot can add to them later. Lookups come in two kinds:
 * exact-class lookups through DIRECT_MANAGER_MAP, PROPERTIES_PANE_MAP and CATEGORIES_TO_SHOW, and
 * subtype scans that test every registered manager's managed class, one of which caches its
 * answers in INDIRECT_MGR_MAP. initParentPaths walks the child declarations of every top-level
 * node class and tells each manager the ancestor chains under which its node can appear. Rendering
 * goes through getConfigManager, which falls back to a generic manager for unregistered classes,
 * and renderMenuUI lays out menu children with drop targets limited to menu-element managers.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ChartAxesPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ChartDataSeriesPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.CodePropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ExposesPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.IteratorSortPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.LayoutConfigPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.LayoutPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.LocationEntryPointsPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.NextConditionPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.PostOnChangePropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ReferencedIteratorsPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ReferencedWidgetsPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ReflectPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.RequiresPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ScopePropertiesPanel;
import com.elnovio.configcenter.pcf.manager.property.ToolbarFilterOptionPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ToolbarFlagPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.VariablesPropertiesPane;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertyEditorMap;
import com.elnovio.pl.web.render.ext.ExtRenderUtil;
import com.elnovio.pl.web.schema.current.AbstractMenuElementNode;
import com.elnovio.pl.web.schema.current.AbstractTopElementNode;
import com.elnovio.pl.web.schema.current.AcceleratedMenuActionsNode;
import com.elnovio.pl.web.schema.current.AddButtonNode;
import com.elnovio.pl.web.schema.current.AddMenuItemIteratorNode;
import com.elnovio.pl.web.schema.current.AddMenuItemNode;
import com.elnovio.pl.web.schema.current.AddressAutoFillInputNode;
import com.elnovio.pl.web.schema.current.AddressAutoFillRangeInputNode;
import com.elnovio.pl.web.schema.current.AddressAutoFillTextInputNode;
import com.elnovio.pl.web.schema.current.AlertBarNode;
import com.elnovio.pl.web.schema.current.AltUserInputNode;
import com.elnovio.pl.web.schema.current.AssigneeCellNode;
import com.elnovio.pl.web.schema.current.AssigneeInputNode;
import com.elnovio.pl.web.schema.current.BarCellNode;
import com.elnovio.pl.web.schema.current.BarInputNode;
import com.elnovio.pl.web.schema.current.BooleanDropdownInputNode;
import com.elnovio.pl.web.schema.current.BooleanRadioInputNode;
import com.elnovio.pl.web.schema.current.BulletPointTextInputNode;
import com.elnovio.pl.web.schema.current.ButtonCellNode;
import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.pl.web.schema.current.CardIteratorNode;
import com.elnovio.pl.web.schema.current.CardNode;
import com.elnovio.pl.web.schema.current.CardViewPanelNode;
import com.elnovio.pl.web.schema.current.CellIteratorNode;
import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.ChartPanelNode;
import com.elnovio.pl.web.schema.current.CheckBoxCellNode;
import com.elnovio.pl.web.schema.current.CheckBoxGroupInputNode;
import com.elnovio.pl.web.schema.current.CheckBoxInputNode;
import com.elnovio.pl.web.schema.current.CheckedValuesMenuItemIteratorNode;
import com.elnovio.pl.web.schema.current.CheckedValuesMenuItemNode;
import com.elnovio.pl.web.schema.current.CheckedValuesToolbarButtonNode;
import com.elnovio.pl.web.schema.current.ChoiceNode;
import com.elnovio.pl.web.schema.current.CodeNode;
import com.elnovio.pl.web.schema.current.ConfirmPasswordInputNode;
import com.elnovio.pl.web.schema.current.ContentInputNode;
import com.elnovio.pl.web.schema.current.CurrencyCellNode;
import com.elnovio.pl.web.schema.current.CurrencyInputNode;
import com.elnovio.pl.web.schema.current.DataSeriesNode;
import com.elnovio.pl.web.schema.current.DateCellNode;
import com.elnovio.pl.web.schema.current.DateCriterionChoiceInputNode;
import com.elnovio.pl.web.schema.current.DateInputNode;
import com.elnovio.pl.web.schema.current.DetailViewPanelNode;
import com.elnovio.pl.web.schema.current.DocumentDetailsFileInputNode;
import com.elnovio.pl.web.schema.current.DocumentFilePathInputNode;
import com.elnovio.pl.web.schema.current.DocumentIconCellNode;
import com.elnovio.pl.web.schema.current.DocumentLinkNode;
import com.elnovio.pl.web.schema.current.DocumentScriptNode;
import com.elnovio.pl.web.schema.current.DocumentTemplateInputNode;
import com.elnovio.pl.web.schema.current.DomainAxisNode;
import com.elnovio.pl.web.schema.current.DualAxisDataSeriesNode;
import com.elnovio.pl.web.schema.current.EditButtonsNode;
import com.elnovio.pl.web.schema.current.EntryPointNode;
import com.elnovio.pl.web.schema.current.EntryPointParameterNode;
import com.elnovio.pl.web.schema.current.ExitPointNode;
import com.elnovio.pl.web.schema.current.ExitPointParameterNode;
import com.elnovio.pl.web.schema.current.ExposeIteratorNode;
import com.elnovio.pl.web.schema.current.ExposeNode;
import com.elnovio.pl.web.schema.current.ExposeRowTreeNode;
import com.elnovio.pl.web.schema.current.FormatCellNode;
import com.elnovio.pl.web.schema.current.ForwardConditionNode;
import com.elnovio.pl.web.schema.current.ForwardNode;
import com.elnovio.pl.web.schema.current.GroupInputNode;
import com.elnovio.pl.web.schema.current.HiddenInputNode;
import com.elnovio.pl.web.schema.current.HiddenLinkNode;
import com.elnovio.pl.web.schema.current.InfoBarElementNode;
import com.elnovio.pl.web.schema.current.InfoBarNode;
import com.elnovio.pl.web.schema.current.InputColumnNode;
import com.elnovio.pl.web.schema.current.InputDividerNode;
import com.elnovio.pl.web.schema.current.InputFooterSectionNode;
import com.elnovio.pl.web.schema.current.InputGroupNode;
import com.elnovio.pl.web.schema.current.InputHeaderSectionNode;
import com.elnovio.pl.web.schema.current.InputIteratorNode;
import com.elnovio.pl.web.schema.current.InputNode;
import com.elnovio.pl.web.schema.current.InputSetNode;
import com.elnovio.pl.web.schema.current.InputSetRefNode;
import com.elnovio.pl.web.schema.current.IteratorButtonsNode;
import com.elnovio.pl.web.schema.current.IteratorSortNode;
import com.elnovio.pl.web.schema.current.LabelNode;
import com.elnovio.pl.web.schema.current.LayoutConfigNode;
import com.elnovio.pl.web.schema.current.LayoutNode;
import com.elnovio.pl.web.schema.current.LinkCellNode;
import com.elnovio.pl.web.schema.current.LinkIteratorNode;
import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.ListDetailPanelNode;
import com.elnovio.pl.web.schema.current.ListViewInputNode;
import com.elnovio.pl.web.schema.current.ListViewPanelNode;
import com.elnovio.pl.web.schema.current.LocationEntryPointNode;
import com.elnovio.pl.web.schema.current.LocationGroupNode;
import com.elnovio.pl.web.schema.current.LocationRefIteratorNode;
import com.elnovio.pl.web.schema.current.LocationRefNode;
import com.elnovio.pl.web.schema.current.LoginPageNode;
import com.elnovio.pl.web.schema.current.LoginSubmitButtonNode;
import com.elnovio.pl.web.schema.current.MenuActionsNode;
import com.elnovio.pl.web.schema.current.MenuItemDividerNode;
import com.elnovio.pl.web.schema.current.MenuItemIteratorNode;
import com.elnovio.pl.web.schema.current.MenuItemNode;
import com.elnovio.pl.web.schema.current.MenuItemSetNode;
import com.elnovio.pl.web.schema.current.MenuItemSetRefNode;
import com.elnovio.pl.web.schema.current.MenuItemTreeNode;
import com.elnovio.pl.web.schema.current.MenuLinksNode;
import com.elnovio.pl.web.schema.current.MenuTreeNode;
import com.elnovio.pl.web.schema.current.MessagesNode;
import com.elnovio.pl.web.schema.current.ModalCellNode;
import com.elnovio.pl.web.schema.current.ModalCellRefNode;
import com.elnovio.pl.web.schema.current.MonetaryAmountCellNode;
import com.elnovio.pl.web.schema.current.MonetaryAmountInputNode;
import com.elnovio.pl.web.schema.current.NextConditionNode;
import com.elnovio.pl.web.schema.current.NoteBodyInputNode;
import com.elnovio.pl.web.schema.current.OrgCellNode;
import com.elnovio.pl.web.schema.current.OrgInputNode;
import com.elnovio.pl.web.schema.current.PageNode;
import com.elnovio.pl.web.schema.current.PanelColumnNode;
import com.elnovio.pl.web.schema.current.PanelDividerNode;
import com.elnovio.pl.web.schema.current.PanelIteratorNode;
import com.elnovio.pl.web.schema.current.PanelRefNode;
import com.elnovio.pl.web.schema.current.PanelRowNode;
import com.elnovio.pl.web.schema.current.PanelSetNode;
import com.elnovio.pl.web.schema.current.PasswordInputNode;
import com.elnovio.pl.web.schema.current.PickerCellNode;
import com.elnovio.pl.web.schema.current.PickerInputNode;
import com.elnovio.pl.web.schema.current.PickerLinkNode;
import com.elnovio.pl.web.schema.current.PickerMenuItemNode;
import com.elnovio.pl.web.schema.current.PickerToolbarButtonNode;
import com.elnovio.pl.web.schema.current.PopupNode;
import com.elnovio.pl.web.schema.current.PopupWizardNode;
import com.elnovio.pl.web.schema.current.PostOnChangeNode;
import com.elnovio.pl.web.schema.current.PreFormattedTextInputNode;
import com.elnovio.pl.web.schema.current.PrivacyCellNode;
import com.elnovio.pl.web.schema.current.PrivacyInputNode;
import com.elnovio.pl.web.schema.current.ProgressInputNode;
import com.elnovio.pl.web.schema.current.RadioButtonCellNode;
import com.elnovio.pl.web.schema.current.RangeAxisNode;
import com.elnovio.pl.web.schema.current.RangeCellNode;
import com.elnovio.pl.web.schema.current.RangeInputNode;
import com.elnovio.pl.web.schema.current.RangeRadioCellNode;
import com.elnovio.pl.web.schema.current.RangeRadioInputNode;
import com.elnovio.pl.web.schema.current.ReferencedIteratorNode;
import com.elnovio.pl.web.schema.current.ReferencedRowTreeNode;
import com.elnovio.pl.web.schema.current.ReferencedWidgetNode;
import com.elnovio.pl.web.schema.current.ReflectNode;
import com.elnovio.pl.web.schema.current.RemoveButtonNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.RowIteratorNode;
import com.elnovio.pl.web.schema.current.RowNode;
import com.elnovio.pl.web.schema.current.RowSetNode;
import com.elnovio.pl.web.schema.current.RowSetRefNode;
import com.elnovio.pl.web.schema.current.RowTreeNode;
import com.elnovio.pl.web.schema.current.ScopeNode;
import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.pl.web.schema.current.ScreenRefNode;
import com.elnovio.pl.web.schema.current.SearchItemNode;
import com.elnovio.pl.web.schema.current.SearchPanelNode;
import com.elnovio.pl.web.schema.current.SkipButtonNode;
import com.elnovio.pl.web.schema.current.TabBarLinkNode;
import com.elnovio.pl.web.schema.current.TabBarLogoutNode;
import com.elnovio.pl.web.schema.current.TabBarNode;
import com.elnovio.pl.web.schema.current.TabBarUnsavedWorkNode;
import com.elnovio.pl.web.schema.current.TabNode;
import com.elnovio.pl.web.schema.current.TemplatePanelNode;
import com.elnovio.pl.web.schema.current.TextAreaCellNode;
import com.elnovio.pl.web.schema.current.TextAreaInputNode;
import com.elnovio.pl.web.schema.current.TextCellNode;
import com.elnovio.pl.web.schema.current.TextInputNode;
import com.elnovio.pl.web.schema.current.TitleBarNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetRefNode;
import com.elnovio.pl.web.schema.current.ToolbarDividerNode;
import com.elnovio.pl.web.schema.current.ToolbarFilterNode;
import com.elnovio.pl.web.schema.current.ToolbarFilterOptionGroupNode;
import com.elnovio.pl.web.schema.current.ToolbarFilterOptionNode;
import com.elnovio.pl.web.schema.current.ToolbarFlagNode;
import com.elnovio.pl.web.schema.current.ToolbarInputNode;
import com.elnovio.pl.web.schema.current.ToolbarNode;
import com.elnovio.pl.web.schema.current.ToolbarRangeInputNode;
import com.elnovio.pl.web.schema.current.TreeButtonsNode;
import com.elnovio.pl.web.schema.current.TreeViewNode;
import com.elnovio.pl.web.schema.current.TreeViewPanelNode;
import com.elnovio.pl.web.schema.current.TypeKeyCellNode;
import com.elnovio.pl.web.schema.current.TypeKeyCheckBoxGroupInputNode;
import com.elnovio.pl.web.schema.current.TypeKeyInputNode;
import com.elnovio.pl.web.schema.current.TypeKeyRadioInputNode;
import com.elnovio.pl.web.schema.current.UserInputNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.pl.web.schema.current.VerbatimNode;
import com.elnovio.pl.web.schema.current.WebMessageWorksheetNode;
import com.elnovio.pl.web.schema.current.WizardButtonsNode;
import com.elnovio.pl.web.schema.current.WizardNode;
import com.elnovio.pl.web.schema.current.WizardStepGroupNode;
import com.elnovio.pl.web.schema.current.WizardStepGroupRefNode;
import com.elnovio.pl.web.schema.current.WizardStepIteratorNode;
import com.elnovio.pl.web.schema.current.WizardStepNode;
import com.elnovio.pl.web.schema.current.WizardStepSetNode;
import com.elnovio.pl.web.schema.current.WizardStepSetRefNode;
import com.elnovio.pl.web.schema.current.WorksheetNode;

import gw.internal.ext.org.apache.commons.collections.CollectionUtils;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry of the config managers and additional properties panes used to render PCF nodes in the editor.
 */
public class StudioPCFRenderingKit {
  /**
   * Maps each exact node class to the one manager registered for it. A second addManager call for
   * the same class replaces the first entry. Its values() collection is what every palette build,
   * parent-path walk and subtype scan iterates, in HashMap order rather than registration order.
   */
  private static final HashMap<Class, StudioPCFConfigManager> DIRECT_MANAGER_MAP = new HashMap<Class, StudioPCFConfigManager>();
  /**
   * Cache for getConfigManagersForClass, keyed by the queried class, holding every manager whose
   * managed class is that class or a subtype. Each entry is computed once from DIRECT_MANAGER_MAP
   * as it stood at the first query for that key, and it is not recomputed when managers are added
   * afterwards.
   */
  private static final HashMap<Class, List<StudioPCFConfigManager>> INDIRECT_MGR_MAP = new HashMap<Class, List<StudioPCFConfigManager>>();
  /**
   * Maps an exact node class to an extra properties pane. Several classes share one pane; for
   * example, DomainAxisNode and RangeAxisNode both map to the ChartAxesPropertiesPane instance.
   */
  private static final HashMap<Class, AdditionalPCFPropertiesPane> PROPERTIES_PANE_MAP = new HashMap<Class, AdditionalPCFPropertiesPane>();
  /**
   * Singleton created lazily by instance(); the private constructor leaves that method as the only
   * way to obtain one.
   */
  private static StudioPCFRenderingKit INSTANCE;
  /**
   * Managers whose managed class is AbstractMenuElementNode or a subtype, collected by addManager.
   * renderMenuItems hands this set to every drop target it creates, so menu panels only accept
   * these widgets.
   */
  private static HashSet<StudioPCFConfigManager> MENU_ITEM_MANAGERS = new HashSet<StudioPCFConfigManager>();
  /**
   * Maps a root node class to the palette categories offered while editing that root. It is looked
   * up by exact class, so roots without an entry, including subclasses of a listed root, get
   * DEFAULT_CATEGORIES_TO_SHOW.
   */
  private static Map<Class, Collection<WidgetCategory>> CATEGORIES_TO_SHOW = new HashMap<Class, Collection<WidgetCategory>>();
  /**
   * Fallback palette categories. Declared before the static block, so it is already set when that
   * block unions it with PAGE_ELEMENTS. Arrays.asList makes it fixed-size, and union builds a new
   * collection, so this list itself is never changed.
   */
  private static final Collection<WidgetCategory> DEFAULT_CATEGORIES_TO_SHOW =
          Arrays.asList(WidgetCategory.TOOLBARS,
                  WidgetCategory.LIST_VIEWS,
                  WidgetCategory.DETAIL_VIEWS,
                  WidgetCategory.CARD_VIEWS,
                  WidgetCategory.PANEL_LAYOUT,
                  WidgetCategory.SPECIAL_PANELS,
                  WidgetCategory.MESSAGES,
                  WidgetCategory.MENUS,
                  WidgetCategory.SPECIAL_NAVIGATION,
                  WidgetCategory.TREE_VIEWS,
                  WidgetCategory.PRINTING,
                  WidgetCategory.TEMPLATE_WIDGETS,
                  WidgetCategory.__APP___WIDGETS);

  /**
   * Replaces any earlier entry for rootClass. The collection is stored as given and checked with
   * contains() at each palette build; an empty collection hides every widget, as is set for
   * ChartPanelNode below.
   */
  public static void setCategoriesForRoot(Class<? extends PLXMLNode> rootClass, Collection<WidgetCategory> widgetCategories) {
    CATEGORIES_TO_SHOW.put(rootClass, widgetCategories);
  }

  /**
   * Tells the manager which class it handles before storing it, because getManagedClass() drives
   * the subtype scans and the parent-path walk. The menu check uses isAssignableFrom, so
   * subclasses of AbstractMenuElementNode count too. Re-registering a class replaces the map
   * entry, but an earlier menu manager for that class stays in MENU_ITEM_MANAGERS, because the set
   * is only ever added to.
   */
  public static void addManager(Class<? extends PLXMLNode> configClazz, StudioPCFConfigManager mgr) {
    mgr.setManagedClass(configClazz);
    DIRECT_MANAGER_MAP.put(configClazz, mgr);

    if (AbstractMenuElementNode.class.isAssignableFrom(configClazz)) {
      MENU_ITEM_MANAGERS.add(mgr);
    }
  }
  /**
   * Exact-class registration; a later call for the same class replaces the pane.
   */
  protected static void addPropertiesPane(Class<? extends PLXMLNode> configClazz, AdditionalPCFPropertiesPane propertiesPane) {
    PROPERTIES_PANE_MAP.put(configClazz, propertiesPane);
  }

  static {
    // Every registration below runs once, during class initialization. It runs after the field
    // initializers above because static initializers execute in textual order, so the maps and the
    // default category list already exist before the first addManager call.
    addManager(LocationGroupNode.class, new LocationGroupConfigManager());
    addManager(LocationRefNode.class, new LocationRefConfigManager());
    addManager(LocationRefIteratorNode.class, new LocationRefIteratorConfigManager());
    addManager(PageNode.class, new PageConfigManager());
    addManager(PopupNode.class, new PopupConfigManager());
    addManager(WizardNode.class, new WizardConfigManager());
    addManager(PopupWizardNode.class, new PopupWizardConfigManager());
    addManager(WorksheetNode.class, new WorksheetConfigManager());
    addManager(ForwardNode.class, new ForwardConfigManager());
    addManager(EntryPointNode.class, new EntryPointConfigManager());
    addManager(ExitPointNode.class, new ExitPointConfigManager());
    addManager(MenuTreeNode.class, new MenuTreeConfigManager());
    addManager(ScreenNode.class, new ScreenWidgetConfigManager());
    addManager(ScreenRefNode.class, new ScreenRefConfigManager());
    addManager(TabBarNode.class, new TabBarWidgetConfigManager());
    addManager(TabNode.class, new TabWidgetConfigManager());
    addManager(TabBarLinkNode.class, new TabBarLinkConfigManager());
    addManager(TabBarLogoutNode.class, new TabBarLogoutConfigManager());
    addManager(TabBarUnsavedWorkNode.class, new TabBarUnsavedWorkConfigManager());
    addManager(TitleBarNode.class, new TitleBarWidgetConfigManager());
    addManager(ToolbarNode.class, new ToolbarWidgetConfigManager());
    addManager(ToolbarButtonNode.class, new ToolbarButtonWidgetConfigManager());
    addManager(AddButtonNode.class, new AddButtonWidgetConfigManager());
    addManager(RemoveButtonNode.class, new RemoveButtonWidgetConfigManager());
    addManager(CheckedValuesToolbarButtonNode.class, new CheckedValuesToolbarButtonWidgetConfigManager());
    addManager(PickerToolbarButtonNode.class, new PickerToolbarButtonConfigManager());
    addManager(ToolbarDividerNode.class, new ToolbarDividerWidgetConfigManager());
    addManager(ToolbarInputNode.class, new ToolbarInputWidgetConfigManager());
    addManager(ToolbarRangeInputNode.class, new ToolbarRangeInputWidgetConfigManager());
    addManager(ToolbarButtonSetNode.class, new ToolbarButtonSetConfigManager());
    addManager(ToolbarButtonSetRefNode.class, new ToolbarButtonSetRefConfigManager());
    addManager(ToolbarFilterNode.class, new ToolbarFilterConfigManager());
    addManager(EditButtonsNode.class, new EditButtonsConfigManager());
    addManager(IteratorButtonsNode.class, new IteratorButtonsConfigManager());
    addManager(TreeButtonsNode.class, new TreeButtonsConfigManager());
    addManager(WizardButtonsNode.class, new WizardButtonsConfigManager());
    addManager(DetailViewPanelNode.class, new DetailViewWidgetConfigManager());
    addManager(ListViewPanelNode.class, new ListViewWidgetConfigManager());
    addManager(PanelRefNode.class, new PanelRefConfigManager());
    addManager(PanelRowNode.class, new PanelRowConfigManager());
    addManager(PanelColumnNode.class, new PanelColumnConfigManager());
    addManager(PanelDividerNode.class, new PanelDividerConfigManager());
    addManager(RowNode.class, new RowWidgetConfigManager());
    addManager(RowIteratorNode.class, new RowIteratorConfigManager());
    addManager(RowTreeNode.class, new RowTreeConfigManager());
    addManager(RowSetNode.class, new RowSetConfigManager());
    addManager(RowSetRefNode.class, new RowSetRefConfigManager());
    addManager(CellNode.class, new CellWidgetConfigManager());
    addManager(TextCellNode.class, new TextCellConfigManager());
    addManager(CheckBoxCellNode.class, new CheckBoxCellConfigManager());
    addManager(RadioButtonCellNode.class, new RadioButtonCellConfigManager());
    addManager(RangeCellNode.class, new RangeCellConfigManager());
    addManager(TypeKeyCellNode.class, new TypeKeyCellConfigManager());
    addManager(TextAreaCellNode.class, new TextAreaCellConfigManager());
    addManager(LinkCellNode.class, new LinkCellConfigManager());
    addManager(FormatCellNode.class, new FormatCellConfigManager());
    addManager(CurrencyCellNode.class, new CurrencyCellConfigManager());
    addManager(MonetaryAmountInputNode.class, new MonetaryAmountInputConfigManager());
    addManager(MonetaryAmountCellNode.class, new MonetaryAmountCellConfigManager());
    addManager(RangeRadioCellNode.class, new RangeRadioCellConfigManager());
    addManager(PickerCellNode.class, new PickerCellConfigManager());
    addManager(PrivacyCellNode.class, new PrivacyCellConfigManager());
    addManager(DateCellNode.class, new DateCellConfigManager());
    addManager(AssigneeCellNode.class, new AssigneeCellConfigManager());
    addManager(OrgCellNode.class, new OrgCellConfigManager());
    addManager(BarCellNode.class, new BarCellConfigManager());
    addManager(ButtonCellNode.class, new ButtonCellWidgetConfigManager());
    addManager(CellIteratorNode.class, new CellIteratorConfigManager());
    addManager(InputColumnNode.class, new InputColumnWidgetConfigManager());
    addManager(InputHeaderSectionNode.class, new InputHeaderConfigManager());
    addManager(InputFooterSectionNode.class, new InputFooterConfigManager());
    addManager(ButtonInputNode.class, new ButtonInputWidgetConfigManager());
    addManager(LoginSubmitButtonNode.class, new LoginButtonWidgetConfigManager());
    addManager(InputIteratorNode.class, new InputIteratorConfigManager());
    addManager(InputNode.class, new InputWidgetConfigManager());
    addManager(TextInputNode.class, new TextInputConfigManager());
    addManager(NoteBodyInputNode.class, new NoteBodyInputConfigManager());
    addManager(TextAreaInputNode.class, new TextAreaInputConfigManager());
    addManager(CheckBoxInputNode.class, new CheckBoxInputWidgetConfigManager());
    addManager(RangeInputNode.class, new RangeInputWidgetConfigManager());
    addManager(TypeKeyRadioInputNode.class, new TypeKeyRadioInputConfigManager());
    addManager(BooleanDropdownInputNode.class, new BooleanDropdownInputConfigManager());
    addManager(VerbatimNode.class, new VerbatimWidgetConfigManager());
    addManager(AlertBarNode.class, new AlertBarWidgetConfigManager());
    addManager(AddressAutoFillRangeInputNode.class, new AddressAutoFillRangeInputConfigManager());
    addManager(AddressAutoFillTextInputNode.class, new AddressAutoFillTextInputConfigManager());
    addManager(AddressAutoFillInputNode.class, new AddressAutoFillInputConfigManager());
    addManager(AssigneeInputNode.class, new AssigneeInputConfigManager());
    addManager(CurrencyInputNode.class, new CurrencyInputConfigManager());
    addManager(BooleanRadioInputNode.class, new BooleanRadioInputConfigManager());
    addManager(CheckBoxGroupInputNode.class, new CheckBoxGroupInputConfigManager());
    addManager(TypeKeyCheckBoxGroupInputNode.class, new TypeKeyCheckBoxGroupInputConfigManager());
    addManager(ProgressInputNode.class, new ProgressInputConfigManager());
    addManager(BarInputNode.class, new BarInputConfigManager());
    addManager(GroupInputNode.class, new GroupInputConfigManager());
    addManager(UserInputNode.class, new UserInputConfigManager());
    addManager(ConfirmPasswordInputNode.class, new ConfirmPasswordInputConfigManager());
    addManager(ContentInputNode.class, new ContentInputConfigManager());
    addManager(PrivacyInputNode.class, new PrivacyInputConfigManager());
    addManager(ListViewInputNode.class, new ListViewInputConfigManager());
    addManager(HiddenInputNode.class, new HiddenInputConfigManager());
    addManager(LinkNode.class, new LinkConfigManager());
    addManager(HiddenLinkNode.class, new HiddenLinkConfigManager());
    addManager(PickerLinkNode.class, new PickerLinkConfigManager());
    addManager(LinkIteratorNode.class, new LinkIteratorConfigManager());
    addManager(LabelNode.class, new LabelWidgetConfigManager());
    addManager(DateCriterionChoiceInputNode.class, new DateCriterionChoiceInputConfigManager());
    addManager(DateInputNode.class, new DateInputConfigManager());
    addManager(OrgInputNode.class, new OrgInputConfigManager());
    addManager(PasswordInputNode.class, new PasswordInputConfigManager());
    addManager(PickerInputNode.class, new PickerInputConfigManager());
    addManager(PreFormattedTextInputNode.class, new PreFormattedTextInputConfigManager());
    addManager(RangeRadioInputNode.class, new RangeRadioInputConfigManager());
    addManager(TypeKeyInputNode.class, new TypeKeyInputConfigManager());
    addManager(BulletPointTextInputNode.class, new BulletPointTextInputConfigManager());
    addManager(InputDividerNode.class, new InputDividerConfigManager());
    addManager(InputSetNode.class, new InputSetConfigManager());
    addManager(InputGroupNode.class, new InputGroupConfigManager());
    addManager(InputSetRefNode.class, new InputSetRefConfigManager());
    addManager(CardViewPanelNode.class, new CardViewConfigManager());
    addManager(CardIteratorNode.class, new CardIteratorConfigManager());
    addManager(CardNode.class, new CardConfigManager());
    addManager(ListDetailPanelNode.class, new ListDetailPanelConfigManager());
    addManager(InfoBarNode.class, new InfoBarConfigManager());
    addManager(InfoBarElementNode.class, new InfoBarElementConfigManager());
    addManager(SearchPanelNode.class, new SearchPanelConfigManager());
    addManager(ChartPanelNode.class, new ChartPanelConfigManager());
    addManager(TemplatePanelNode.class, new TemplatePanelConfigManager());
    addManager(PanelIteratorNode.class, new PanelIteratorConfigManager());
    addManager(PanelSetNode.class, new PanelSetConfigManager());
    addManager(MenuActionsNode.class, new MenuActionsConfigManager());
    addManager(AcceleratedMenuActionsNode.class, new AcceleratedMenuActionsConfigManager());
    addManager(MenuLinksNode.class, new MenuLinksConfigManager());
    addManager(MenuItemNode.class, new MenuItemConfigManager());
    addManager(PickerMenuItemNode.class, new PickerMenuItemConfigManager());
    addManager(CheckedValuesMenuItemNode.class, new CheckedValuesMenuItemConfigManager());
    addManager(SearchItemNode.class, new SearchMenuItemConfigManager());
    addManager(MenuItemSetNode.class, new MenuItemSetConfigManager());
    addManager(MenuItemSetRefNode.class, new MenuItemSetRefConfigManager());
    addManager(MenuItemDividerNode.class, new MenuItemDividerConfigManager());
    addManager(MenuItemIteratorNode.class, new MenuItemIteratorConfigManager());
    addManager(MenuItemTreeNode.class, new MenuItemTreeConfigManager());
    addManager(AddMenuItemNode.class, new AddMenuItemConfigManager());
    addManager(AddMenuItemIteratorNode.class, new AddMenuItemIteratorConfigManager());
    addManager(CheckedValuesMenuItemIteratorNode.class, new CheckedValuesMenuItemIteratorConfigManager());
    addManager(WizardStepNode.class, new WizardStepConfigManager());
    addManager(WizardStepIteratorNode.class, new WizardStepIteratorConfigManager());
    addManager(WizardStepSetNode.class, new WizardStepSetConfigManager());
    addManager(WizardStepSetRefNode.class, new WizardStepSetRefConfigManager());
    addManager(WizardStepGroupNode.class, new WizardStepGroupConfigManager());
    addManager(WizardStepGroupRefNode.class, new WizardStepGroupRefConfigManager());
    addManager(SkipButtonNode.class, new SkipButtonConfigManager());
    addManager(ForwardConditionNode.class, new ForwardConditionConfigManager());
    addManager(EntryPointParameterNode.class, new EntryPointParameterConfigManager());
    addManager(ExitPointParameterNode.class, new ExitPointParameterConfigManager());
    addManager(MessagesNode.class, new MessagesConfigManager());
    addManager(TreeViewPanelNode.class, new TreeViewPanelConfigManager());
    addManager(TreeViewNode.class, new TreeViewConfigManager());
    addManager(DocumentDetailsFileInputNode.class, new DocumentDetailsFileInputConfigManager());
    addManager(DocumentFilePathInputNode.class, new DocumentFilePathInputConfigManager());
    addManager(DocumentIconCellNode.class, new DocumentIconCellConfigManager());
    addManager(DocumentScriptNode.class, new DocumentScriptConfigManager());
    addManager(DocumentLinkNode.class, new DocumentLinkConfigManager());
    addManager(DocumentTemplateInputNode.class, new DocumentTemplateInputConfigManager());
    addManager(ChoiceNode.class, new ChoiceConfigManager());
    addManager(ModalCellRefNode.class, new ModalCellRefConfigManager());
    addManager(ModalCellNode.class, new ModalCellConfigManager());
    addManager(AltUserInputNode.class, new AltUserInputConfigManager());

    // Panes are shared objects obtained through getInstance(); only the classes listed here report
    // true from isShownInPropertiesPanel.
    addPropertiesPane(CodeNode.class, CodePropertiesPane.getInstance());
    addPropertiesPane(DomainAxisNode.class, ChartAxesPropertiesPane.getInstance());
    addPropertiesPane(RangeAxisNode.class, ChartAxesPropertiesPane.getInstance());
    addPropertiesPane(DataSeriesNode.class, ChartDataSeriesPropertiesPane.getInstance());
    addPropertiesPane(DualAxisDataSeriesNode.class, ChartDataSeriesPropertiesPane.getInstance());
    addPropertiesPane(IteratorSortNode.class, IteratorSortPropertiesPane.getInstance());
    addPropertiesPane(LocationEntryPointNode.class, LocationEntryPointsPropertiesPane.getInstance());
    addPropertiesPane(NextConditionNode.class, NextConditionPropertiesPane.getInstance());
    addPropertiesPane(ReflectNode.class, ReflectPropertiesPane.getInstance());
    addPropertiesPane(RequireNode.class, RequiresPropertiesPane.getInstance());
    addPropertiesPane(ReferencedIteratorNode.class, ReferencedIteratorsPropertiesPane.getInstance());
    addPropertiesPane(ReferencedRowTreeNode.class, ReferencedIteratorsPropertiesPane.getInstance());

    // isUseExt() is read once, at class initialization, so this pane and the PostOnChangeNode pane
    // below are either registered or left out for the life of the class; a later change of that
    // setting does not alter the map.
    if (ExtRenderUtil.isUseExt()) {
      addPropertiesPane(ReferencedWidgetNode.class, ReferencedWidgetsPropertiesPane.getInstance());
    }

    addPropertiesPane(ExposeNode.class, ExposesPropertiesPane.getInstance());
    addPropertiesPane(ExposeIteratorNode.class, ExposesPropertiesPane.getInstance());
    addPropertiesPane(ExposeRowTreeNode.class, ExposesPropertiesPane.getInstance());
    addPropertiesPane(ScopeNode.class, ScopePropertiesPanel.getInstance());
    addPropertiesPane(ToolbarFilterOptionNode.class, ToolbarFilterOptionPropertiesPane.getInstance());
    addPropertiesPane(ToolbarFilterOptionGroupNode.class, ToolbarFilterOptionPropertiesPane.getInstance());
    addPropertiesPane(ToolbarFlagNode.class, ToolbarFlagPropertiesPane.getInstance());
    addPropertiesPane(VariableNode.class, VariablesPropertiesPane.getInstance());
    if (ExtRenderUtil.isUseExt()) {
      addPropertiesPane(PostOnChangeNode.class, PostOnChangePropertiesPane.getInstance());
    }
    addPropertiesPane(LayoutNode.class, LayoutPropertiesPane.getInstance());
    addPropertiesPane(LayoutConfigNode.class, LayoutConfigPropertiesPane.getInstance());

    // Palette categories for specific root node types; other roots use DEFAULT_CATEGORIES_TO_SHOW
    setCategoriesForRoot(ChartPanelNode.class, Collections.<WidgetCategory>emptyList());
    // Roots listed here see only the widgets whose category, or an ancestor of that category, is
    // one of the named ones, because getWidgetsForPallette walks up through getParent().
    setCategoriesForRoot(WizardStepGroupNode.class, Arrays.asList(WidgetCategory.WIZARDS));
    setCategoriesForRoot(WizardStepSetNode.class, Arrays.asList(WidgetCategory.WIZARDS));
    setCategoriesForRoot(AcceleratedMenuActionsNode.class, Arrays.asList(WidgetCategory.MENUS, WidgetCategory.LINKS));
    setCategoriesForRoot(EntryPointNode.class, Arrays.asList(WidgetCategory.SPECIAL_NAVIGATION));
    setCategoriesForRoot(ExitPointNode.class, Arrays.asList(WidgetCategory.SPECIAL_NAVIGATION));
    setCategoriesForRoot(ForwardNode.class, Arrays.asList(WidgetCategory.SPECIAL_NAVIGATION));
    setCategoriesForRoot(InfoBarNode.class, Arrays.asList(WidgetCategory.INFO_BAR));
    setCategoriesForRoot(LocationGroupNode.class, Arrays.asList(WidgetCategory.LOCATION_GROUPS));
    setCategoriesForRoot(MenuActionsNode.class, Arrays.asList(WidgetCategory.MENUS));
    setCategoriesForRoot(MenuItemSetNode.class, Arrays.asList(WidgetCategory.MENUS));
    setCategoriesForRoot(MenuLinksNode.class, Arrays.asList(WidgetCategory.MENUS));
    setCategoriesForRoot(MenuTreeNode.class, Arrays.asList(WidgetCategory.TREE_VIEWS));
    // CollectionUtils.union returns a new collection holding every default category plus
    // PAGE_ELEMENTS, so page-like roots get the default palette extended by one category without
    // touching DEFAULT_CATEGORIES_TO_SHOW.
    setCategoriesForRoot(PageNode.class, CollectionUtils.union(DEFAULT_CATEGORIES_TO_SHOW,Arrays.asList(WidgetCategory.PAGE_ELEMENTS)));
    setCategoriesForRoot(LoginPageNode.class, CollectionUtils.union(DEFAULT_CATEGORIES_TO_SHOW,Arrays.asList(WidgetCategory.PAGE_ELEMENTS)));
    setCategoriesForRoot(PopupNode.class, CollectionUtils.union(DEFAULT_CATEGORIES_TO_SHOW,Arrays.asList(WidgetCategory.PAGE_ELEMENTS)));
    setCategoriesForRoot(PopupWizardNode.class, Arrays.asList(WidgetCategory.WIZARDS));
    setCategoriesForRoot(TabBarNode.class, Arrays.asList(WidgetCategory.TAB_BAR,WidgetCategory.MENUS));
    setCategoriesForRoot(WizardNode.class, Arrays.asList(WidgetCategory.WIZARDS));
    setCategoriesForRoot(WorksheetNode.class, CollectionUtils.union(DEFAULT_CATEGORIES_TO_SHOW,Arrays.asList(WidgetCategory.PAGE_ELEMENTS)));
    setCategoriesForRoot(WebMessageWorksheetNode.class, CollectionUtils.union(DEFAULT_CATEGORIES_TO_SHOW,Arrays.asList(WidgetCategory.PAGE_ELEMENTS)));

    // Runs at the end of class initialization, after every registration above, so the first use of
    // this kit also calls PropertyEditorMap.instance().
    PropertyEditorMap.instance();
  }

  /**
   * Private so that instance() is the only caller; all registry state is static, so the object
   * carries none of its own.
   */
  private StudioPCFRenderingKit() {

  }

  /**
   * Not called by the static initializer. Each class in AbstractTopElementNode.ALL_TOP_ELEMENTS
   * seeds a fresh path holding just itself, and createParentPaths extends that path depth-first.
   * Managers registered after this call receive no parent paths unless it runs again. A reflective
   * IllegalAccessException is rethrown unchecked, which ends the loop at the first top-level class
   * that fails.
   */
  public static void initParentPaths() {
    List<Class<? extends AbstractTopElementNode>> topLevelNodes = AbstractTopElementNode.ALL_TOP_ELEMENTS;
    // Every registered manager is a candidate child at every level of the walk, whatever its
    // category.
    Collection<StudioPCFConfigManager> pcfConfigManagers = DIRECT_MANAGER_MAP.values();

    for (Class<? extends AbstractTopElementNode> topLevelNode : topLevelNodes) {
      try {
        List<Class<? extends PLXMLNode>> path = new ArrayList<Class<? extends PLXMLNode>>();
        // The path always starts with the top-level class itself, so the contains() check below
        // never appends that class's own manager anywhere in its walk.
        path.add(topLevelNode);
        createParentPaths(topLevelNode, path, pcfConfigManagers);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }

  }

  /**
   * A depth-first walk with backtracking. For each public field of node (getFields also returns
   * inherited public ones) that holds a child-list or child-element declaration, it takes the
   * declared child class and finds every manager whose managed class is that class or a subtype.
   * Each such class is pushed onto pathSoFar, reported to its manager, explored further if the
   * manager is auto-insertable, and then popped, so pathSoFar is back to its entry state when the
   * call returns. Example: from [PageNode], one declaration matched by manager classes A and B
   * yields [PageNode, A] and then [PageNode, B].
   */
  private static void createParentPaths(Class node, List<Class<? extends PLXMLNode>> pathSoFar, Collection<StudioPCFConfigManager> pcfConfigManagers) throws IllegalAccessException {
    Field[] fields = node.getFields();
    for (Field field : fields) {
      Class<? extends PLXMLNode> childClass = null;
      if (XMLChildListDeclaration.class.isAssignableFrom(field.getType())) {
        // field.get(null) reads the field as a static one; a non-static declaration field of these
        // types would make it throw NullPointerException rather than IllegalAccessException.
        XMLChildListDeclaration xmlField = (XMLChildListDeclaration) field.get(null);
        childClass = xmlField.getElementClass();
      } else if (XMLChildElementDeclaration.class.isAssignableFrom(field.getType())) {
        XMLChildElementDeclaration xmlField = (XMLChildElementDeclaration) field.get(null);
        childClass = xmlField.getElementClass();
      }
      // Fields of any other type leave childClass null and are skipped.
      if (childClass != null) {
        for (StudioPCFConfigManager mgr : pcfConfigManagers) {
          Class<? extends PLXMLNode> mgrClass = mgr.getManagedClass();
          // Subtype match: a declaration for a base class admits the managers of all its
          // registered subclasses, and each of them is explored as its own branch.
          if (childClass.isAssignableFrom(mgrClass)) {
            // Cycle guard: a class already on the current path is not revisited, so schemas where
            // a node type can nest inside itself still terminate. The check is per path, so the
            // same class can still appear on different branches.
            if (!pathSoFar.contains(mgrClass)) {
              pathSoFar.add(mgrClass);
              // pathSoFar is passed while it ends with mgrClass, and the same list is modified
              // again afterwards, both by the recursion and by the removal below.
              mgr.addParentPaths(pathSoFar);
              // Only auto-insertable managers extend the path further; other matched classes are
              // leaves of this walk.
              if (mgr.isAutoInsertable()) {
                createParentPaths(mgrClass, pathSoFar, pcfConfigManagers);
              }
              // remove(Object) drops the first occurrence. The contains() check keeps each class
              // unique on the path, so this removes exactly the element appended above and
              // restores the caller's path.
              pathSoFar.remove(mgrClass);
            }
          }
        }
      }
    }
  }


  /**
   * Creates the singleton on the first call; later calls return the same object.
   */
  public static StudioPCFRenderingKit instance() {
    if (INSTANCE == null) {
      INSTANCE = new StudioPCFRenderingKit();
    }
    return INSTANCE;
  }


  /**
   * Builds a fresh list of palette buttons on each call, one for each registered manager whose
   * category, or any ancestor reached through getParent(), is among the categories allowed for
   * rootNodeClass. Managers with a null category are never offered. Button order follows the
   * HashMap iteration of DIRECT_MANAGER_MAP. Example: under a ChartPanelNode root the allowed list
   * is empty, so the result is empty.
   */
  public ArrayList<WidgetPalletteToolBarButton> getWidgetsForPallette(Class<? extends PLXMLNode> rootNodeClass) {
    ArrayList<WidgetPalletteToolBarButton> btns = new ArrayList<WidgetPalletteToolBarButton>();
    Collection<WidgetCategory> categoriesToShow = getCategoriesToShow(rootNodeClass);
    for (StudioPCFConfigManager mgr : DIRECT_MANAGER_MAP.values()) {
      WidgetCategory category = mgr.getCategory();

      if (category != null) {
        boolean show = categoriesToShow.contains(category);
        // Climbs the category hierarchy until a listed ancestor is found or getParent() returns
        // null. For example, a category whose parent is MENUS is shown under a MenuActionsNode
        // root even though the category itself is not listed.
        while (!show) {
          category = category.getParent();
          if (category == null) break;
          show = categoriesToShow.contains(category);
        }
        if(show) btns.add(new WidgetPalletteToolBarButton(mgr));
      }
    }
    return btns;
  }

  /**
   * Exact-class lookup with a fallback: a null from the map, which also happens for an unlisted or
   * null root class, yields DEFAULT_CATEGORIES_TO_SHOW.
   */
  private Collection<WidgetCategory> getCategoriesToShow(Class<? extends PLXMLNode> rootNodeClass) {
    Collection<WidgetCategory> categoriesToShow = CATEGORIES_TO_SHOW.get(rootNodeClass);
    if(categoriesToShow == null) {
      categoriesToShow = DEFAULT_CATEGORIES_TO_SHOW;
    }
    return categoriesToShow;
  }

  /**
   * Static convenience that goes through the singleton, creating it on first use.
   */
  public static StudioPCFConfigManager getConfigManager(PLXMLNode node) {
    return instance().innerGetConfigManager(node);
  }

  /**
   * Looks up the manager by the node's exact runtime class, so a subclass of a registered class is
   * not matched here. For any class without an entry, a new GenericCustomAppWidgetConfigManager is
   * built on each call and is not stored, so repeated calls for the same unregistered node type
   * return distinct manager objects. A null node fails at getClass().
   */
  public StudioPCFConfigManager innerGetConfigManager(PLXMLNode node) {

    StudioPCFConfigManager mgr = DIRECT_MANAGER_MAP.get(node.getClass());
    if (mgr == null)  {
      // if this is a custom widget that the user specified in the PCF,
      // construct a GenericCustomAppWidgetConfigManager for it
        return new GenericCustomAppWidgetConfigManager(node.getClass());
    }
    return mgr;
  }

  /**
   * Exact-class lookup that returns null for classes without a registered pane, including
   * ReferencedWidgetNode and PostOnChangeNode when Ext rendering was off at class initialization.
   */
  public AdditionalPCFPropertiesPane getPropertiesPanel(Class childClass) {
    return PROPERTIES_PANE_MAP.get(childClass);

  }

  /**
   * True exactly when the map has an entry for childClass, matched by exact class.
   */
  public boolean isShownInPropertiesPanel(Class childClass) {
    return PROPERTIES_PANE_MAP.containsKey(childClass);
  }

  /**
   * Resolves the manager, including the generic fallback for unregistered node classes, and hands
   * all panel construction to it.
   */
  public XMLNodePanel render(PLXMLNode cfg, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    StudioPCFConfigManager mgr = getConfigManager(cfg);
    XMLNodePanel panel = mgr.renderConfigForThisManager(cfg, parentPanel, viewParent, viewConstraints, builder);
    return panel;
  }

  /**
   * Returns every manager whose managed class is xmlNodeClass or a subtype, and caches the result
   * per queried class. Callers receive the cached list object itself, so changing that list alters
   * later results for the same key. An empty result is cached too. Example: a class that has its
   * own manager and two registered subclasses yields three managers, in HashMap order.
   */
  public List<StudioPCFConfigManager> getConfigManagersForClass(Class xmlNodeClass) {
    List<StudioPCFConfigManager> matchingManagers = INDIRECT_MGR_MAP.get(xmlNodeClass);
    if (matchingManagers == null) {
      matchingManagers = new ArrayList<StudioPCFConfigManager>();
      for (StudioPCFConfigManager mgr : DIRECT_MANAGER_MAP.values()) {
        if (xmlNodeClass.isAssignableFrom(mgr.getManagedClass())) {
          matchingManagers.add(mgr);
        }
      }
      INDIRECT_MGR_MAP.put(xmlNodeClass, matchingManagers);
    }
    return matchingManagers;
  }

  /**
   * Runs the same subtype scan as getConfigManagersForClass, but always over the current
   * DIRECT_MANAGER_MAP. It returns a new list and touches no cache, so it also sees managers added
   * after an earlier cached query.
   */
  public List<StudioPCFConfigManager> getConfigManagersForClassWithoutCaching(Class<? extends PLXMLNode> xmlNodeClass)    {
    List<StudioPCFConfigManager> matchingManagers = new ArrayList<StudioPCFConfigManager>();
    for (StudioPCFConfigManager mgr : DIRECT_MANAGER_MAP.values()) {
      if (xmlNodeClass.isAssignableFrom(mgr.getManagedClass())) {
        matchingManagers.add(mgr);
      }
    }
    return matchingManagers;
  }



  /**
   * Picks the single manager for xmlNodeClass. With exactly one subtype match, that match is
   * returned even if its managed class is a subclass rather than xmlNodeClass itself. With several
   * matches, only a manager for the exact class is accepted. Example: a class with its own manager
   * plus two subclass managers gives three matches, one of them exact, and that one is returned;
   * two subclass managers with no exact one throw.
   */
  public StudioPCFConfigManager getConfigManagerForClass(Class<? extends PLXMLNode> xmlNodeClass) {
    List<StudioPCFConfigManager> configManagers = getConfigManagersForClass(xmlNodeClass);
    // Zero matches also take this branch; the exact-class list is then empty, so the same
    // IllegalArgumentException is thrown.
    if (configManagers.size() != 1) {
      //We may have multiple config managers, if so check if we have only one that directly
      //Specifies the class we are looking for, as opposed to a super class, etc.
      List <StudioPCFConfigManager> directConfigManagers = new ArrayList<StudioPCFConfigManager>();
      for (StudioPCFConfigManager configManager : configManagers) {
        if (configManager.getManagedClass().equals(xmlNodeClass)) {
          directConfigManagers.add(configManager);
        }
      }
      if (directConfigManagers.size() == 1) {
        return directConfigManagers.get(0);
      } else {
        throw new IllegalArgumentException("multiple config managers exist for " + xmlNodeClass);
      }
    }
    return configManagers.get(0);
  }

  /**
   * Collects the managers for the node types listed by node.getValidReplacements(), expanded to
   * their registered subtypes through the cached scan. The node's own class is skipped as a listed
   * type, and its manager is also filtered out when a subtype scan returns it, so a node is never
   * offered as a replacement for itself. The set drops duplicates when a manager is reached
   * through more than one listed class.
   */
  public Set<StudioPCFConfigManager> getValidReplacements(PLXMLNode node) {
    List<Class> validClasses = node.getValidReplacements();
    Set<StudioPCFConfigManager> repl = new HashSet<StudioPCFConfigManager>();
    for (Class nodeClass : validClasses)  {
      if(nodeClass != node.getClass()) {
        for (StudioPCFConfigManager configManager : getConfigManagersForClass(nodeClass)) {
          if (configManager.getManagedClass() != node.getClass()) {
            repl.add(configManager);
          }
        }
      }
    }
    return repl;
  }

  /**
   * Builds a container panel for a menu-like node, using the node's manager and null for the three
   * remaining constructor arguments, then fills the panel with the node's menu children.
   */
  public PCFWidgetContainerPanel renderMenuUI(PLXMLNode xmlNode, PCFBuilder builder) {
    PCFWidgetContainerPanel returnPanel = new PCFWidgetContainerPanel(
        builder,
        getConfigManager(xmlNode),
        xmlNode,
        null,
        null,
        null);
    
    // The panel may have no view. The vertical spaced layout is applied only when a view exists,
    // while renderMenuItems still runs and receives getView() as it is.
    if (returnPanel.getView() != null) {
      returnPanel.getView().setLayout(BaseSpacedLayout.createLayout(Direction.VERTICAL, returnPanel.getView()));
    }
    renderMenuItems(xmlNode, returnPanel);
    return returnPanel;
  }

  /**
   * Renders the menu children in list order, followed by a child detail view if there is one. A
   * drop target is attached before any child, so one exists even when there are no children. Each
   * addChildToPanel call receives the drop target returned by the previous call and returns the
   * one used for the next child. Every target is limited to the MENU_ITEM_MANAGERS widgets.
   */
  private void renderMenuItems(PLXMLNode xmlNode, PCFWidgetContainerPanel returnPanel) {
    List element = xmlNode.getChildList(AbstractMenuElementNode.class);

    // a child detail view, if any, is rendered along with the menu items
    DetailViewPanelNode dvChild = (DetailViewPanelNode) xmlNode.getChildElement(DetailViewPanelNode.class);
    if (dvChild != null) {
      // Appended after all the menu elements, so the detail view is rendered last.
      element.add(dvChild);
    }
    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(returnPanel, MENU_ITEM_MANAGERS, null, null);
    returnPanel.addDropTarget( widgetDropTarget, true);

    for (Object child : element) {
      widgetDropTarget = StudioPCFConfigManager.addChildToPanel( (PLXMLNode) child, returnPanel, MENU_ITEM_MANAGERS, widgetDropTarget, returnPanel.getView());
    }
  }
}
