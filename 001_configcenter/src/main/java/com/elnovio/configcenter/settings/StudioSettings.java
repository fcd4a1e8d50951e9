/*
 * Holds the studio's application-wide settings as an IntelliJ persistent state component, stored
 * as string attributes on one StudioSettings XML element. The platform calls getState to write
 * most fields out and loadState to read them back through the setters, with a default for each
 * absent attribute. Other code gets the shared instance through getInstance and uses the
 * accessors. Setting the language changes the JVM default locale and then queues a UI refresh that
 * reopens every open editor and redraws the project view.
 */
package com.elnovio.configcenter.settings;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.configcenter.pcf.manager.WidgetCategory;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Locale;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Storage is the studio_settings.xml file under the application config directory, so these values
 * are shared by all projects.
 */
@State(name = "StudioSettings", storages = {
  @Storage(file = "$APP_CONFIG$/studio_settings.xml")
})
public class StudioSettings implements PersistentStateComponent<Element> {

  private static final Logger LOG = Logger.getInstance(StudioSettings.class.getName());

  // Root element tag, followed by the attribute keys. Renaming a key changes the file format, and
  // values saved under the old key then load as defaults.
  private static final String STUDIO_SETTINGS_TAG = "StudioSettings";
  private static final String PCF_EDITOR_ENABLED = "PCFEditorEnabled";
  private static final String TYPELIST_EDITOR_ENABLED = "TypelistEditorEnabled";
  private static final String ENTITY_EDITOR_ENABLED = "EntityEditorEnabled";
  private static final String WORKFLOW_EDITOR_ENABLED = "WorkflowEditorEnabled";
  private static final String RULE_EDITOR_ENABLED = "RuleEditorEnabled";
  private static final String DISPLAYNAMES_EDITOR_ENABLED = "DisplaynamesEditorEnabled";
  private static final String PLUGINS_EDITOR_ENABLED = "PluginsEditorEnabled";
  private static final String MESSAGING_EDITOR_ENABLED = "MessagingEditorEnabled";
  private static final String WSC_EDITOR_ENABLED = "WSCEditorEnabled";
  private static final String RPCE_EDITOR_ENABLED = "RPCEEditorEnabled";
  private static final String GX_EDITOR_ENABLED = "GXEditorEnabled";

  private static final String PCF_BULK_RENAME = "PCFBulkRename";
  private static final String LIMIT_SECOND_PASS_VERIFICATION = "LimitSecondPassVerification";
  private static final String SECTION_INCLUSION_LIMIT = "SectionInclusionLimit";
  private static final String ShowSharedPCFSections = "ShowSharedPCFSections";
  private static final String DisplayKeysViewSplitterSize = "DisplayKeysViewSplitterSize";
  private static final String TypelistL10NViewSplitSize = "TypelistL10NViewSplitSize";
  private static final String DISPLAY_KEYS_SORTING_INSENSITIVE_CASE = "DisplayKeysSortingInsensitiveCase";
  private static final String DISPLAY_KEYS_SPLIT = "DisplayKeysSplit";
  private static final String DEBUGGER_ENHANCE_ENTITIES = "DebuggerEnhanceEntities";
  private static final String WSC_LAST_ENV = "WscLastEnv";
  private static final String LANGUAGE = "Language";
  // These defaults serve both the field initializers and the loadState fallbacks, so a fresh
  // install and an old file missing a key start from the same values.
  private static final boolean DEFAULT_EDITOR_ENABLED = true;
  private static final boolean DEFAULT_LIMIT_SECOND_PASS_VERIFICATION = true;
  private static final boolean DEFAULT_PCF_BULK_RENAME = true;
  private static final int DEFAULT_SECTION_INCLUSION_LIMIT = 1000;

  // Every editor toggle starts enabled, matching the "true" fallback that loadState uses.
  private boolean pcfEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean typelistEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean entityEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean workflowEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean ruleEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean displaynamesEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean typelistL10nEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean pluginsEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean messagingEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean myWSCEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean myRPCEEditorEnabled = DEFAULT_EDITOR_ENABLED;
  private boolean gxEditorEnabled = DEFAULT_EDITOR_ENABLED;
  // An attribute key, not a setting value; the matching value is myPCFEditorToolboxScrollPosition.
  private final static String PCFEditorToolboxScrollPosition = "PCFEditorToolboxScrollPosition";


  private boolean myLimitSecondPassVerification = DEFAULT_LIMIT_SECOND_PASS_VERIFICATION;
  private boolean myPCFBulkRename = DEFAULT_PCF_BULK_RENAME;
  private int mySectionInclusionLimit = DEFAULT_SECTION_INCLUSION_LIMIT;
  private boolean myShowSharedPCFSections = true;
  // Both splitter sizes start at 30, and loadState falls back to the literal "30". Change both
  // places together.
  private int myDisplayKeysViewSplitterSize = 30;
  private int myTypelistL10NViewSplitSize = 30;
  private int myPCFEditorToolboxScrollPosition = 0;
  private boolean myLOBEditorEnabled = false;
  private boolean myDisplayKeysCaseInsensetiveSorting = false;
  private boolean myDebuggerEnhanceEntities = false;
  private boolean myDisplayKeysSplitIntoSection = false;
  // Starts empty rather than null, and setMyWSCLastEnv keeps it non-null, so getState never writes
  // "null".
  private String myWSCLastEnv = "";

  // Null means no explicit choice; getLanguage then asks the locale provider on every call.
  private GWLanguage myLanguage;

  // Returns the single instance registered as an application service, the same object the platform
  // loads and saves.
  public static StudioSettings getInstance() {
    return ServiceManager.getService(StudioSettings.class);
  }

  @Override
  public Element getState() {
    // A new element is built on every call, so the saved state is always a full snapshot of the
    // current fields.
    Element element = new Element(STUDIO_SETTINGS_TAG);
    element.setAttribute(PCF_EDITOR_ENABLED, String.valueOf(isPCFEditorEnabled()));
    element.setAttribute(TYPELIST_EDITOR_ENABLED, String.valueOf(isTypelistEditorEnabled()));
    element.setAttribute(ENTITY_EDITOR_ENABLED, String.valueOf(isEntityEditorEnabled()));
    element.setAttribute(WORKFLOW_EDITOR_ENABLED, String.valueOf(isWorkflowEditorEnabled()));
    element.setAttribute(RULE_EDITOR_ENABLED, String.valueOf(isRuleEditorEnabled()));
    element.setAttribute(DISPLAYNAMES_EDITOR_ENABLED, String.valueOf(isEntityNamesEditorEnabled()));
    element.setAttribute(PLUGINS_EDITOR_ENABLED, String.valueOf(isPluginsEditorEnabled()));
    element.setAttribute(MESSAGING_EDITOR_ENABLED, String.valueOf(isMessagingEditorEnabled()));
    element.setAttribute(WSC_EDITOR_ENABLED, String.valueOf(isWSCEditorEnabled()));
    element.setAttribute(RPCE_EDITOR_ENABLED, String.valueOf(isRPCEEditorEnabled()));
    element.setAttribute(GX_EDITOR_ENABLED, String.valueOf(isGXEditorEnabled()));
    element.setAttribute(PCF_BULK_RENAME, String.valueOf(isPCFBulkRename()));
    element.setAttribute(LIMIT_SECOND_PASS_VERIFICATION, String.valueOf(isLimitSecondPassVerification()));
    element.setAttribute(SECTION_INCLUSION_LIMIT, String.valueOf(getSectionInclusionLimit()));
    element.setAttribute(ShowSharedPCFSections, String.valueOf(myShowSharedPCFSections));
    element.setAttribute(DisplayKeysViewSplitterSize, String.valueOf(myDisplayKeysViewSplitterSize));
    element.setAttribute(TypelistL10NViewSplitSize, String.valueOf(myTypelistL10NViewSplitSize));
    element.setAttribute(PCFEditorToolboxScrollPosition, String.valueOf(myPCFEditorToolboxScrollPosition));
    element.setAttribute(DISPLAY_KEYS_SORTING_INSENSITIVE_CASE, String.valueOf(myDisplayKeysCaseInsensetiveSorting));
    element.setAttribute(DISPLAY_KEYS_SPLIT, String.valueOf(myDisplayKeysSplitIntoSection));
    element.setAttribute(DEBUGGER_ENHANCE_ENTITIES, String.valueOf(myDebuggerEnhanceEntities));
    element.setAttribute(WSC_LAST_ENV, String.valueOf(myWSCLastEnv));
    // Goes through getLanguage, so an unset language is saved as whatever the provider currently
    // reports.
    GWLanguage lang = getLanguage();
    // A null language is stored as an empty string, and loadState treats that as "use the JVM
    // default locale".
    element.setAttribute(LANGUAGE, (lang != null) ? lang.getCode() : "");
    return element;
  }

  @Override
  public void loadState(@NotNull final Element element) {
    try {
      // Gives "true", the string fallback for every editor toggle.
      String defaultEditorEnabled = Boolean.valueOf(DEFAULT_EDITOR_ENABLED).toString();
      // Boolean.valueOf(String) returns true only for "true", ignoring case. Any other stored
      // text, such as "yes", loads as false rather than the default.
      setPCFEditorEnabled(Boolean.valueOf(element.getAttributeValue(PCF_EDITOR_ENABLED, defaultEditorEnabled)));
      setTypelistEditorEnabled(Boolean.valueOf(element.getAttributeValue(TYPELIST_EDITOR_ENABLED, defaultEditorEnabled)));
      setEntityEditorEnabled(Boolean.valueOf(element.getAttributeValue(ENTITY_EDITOR_ENABLED, defaultEditorEnabled)));
      setWorkflowEditorEnabled(Boolean.valueOf(element.getAttributeValue(WORKFLOW_EDITOR_ENABLED, defaultEditorEnabled)));
      setRuleEditorEnabled(Boolean.valueOf(element.getAttributeValue(RULE_EDITOR_ENABLED, defaultEditorEnabled)));
      setDisplaynamesEditorEnabled(Boolean.valueOf(element.getAttributeValue(DISPLAYNAMES_EDITOR_ENABLED, defaultEditorEnabled)));
      setPluginsEditorEnabled(Boolean.valueOf(element.getAttributeValue(PLUGINS_EDITOR_ENABLED, defaultEditorEnabled)));
      setMessagingEditorEnabled(Boolean.valueOf(element.getAttributeValue(MESSAGING_EDITOR_ENABLED, defaultEditorEnabled)));
      // Bulk rename and second-pass verification each have their own default constant, so they can
      // diverge from the editor toggles.
      setPCFBulkRename(Boolean.valueOf(element.getAttributeValue(PCF_BULK_RENAME, Boolean.valueOf(DEFAULT_PCF_BULK_RENAME).toString())));
      setLimitSecondPassVerification(Boolean.valueOf(element.getAttributeValue(LIMIT_SECOND_PASS_VERIFICATION, Boolean.valueOf(DEFAULT_LIMIT_SECOND_PASS_VERIFICATION).toString())));
      setWSCEditorEnabled(Boolean.valueOf(element.getAttributeValue(WSC_EDITOR_ENABLED, defaultEditorEnabled)));
      setRPCEEditorEnabled(Boolean.valueOf(element.getAttributeValue(RPCE_EDITOR_ENABLED, defaultEditorEnabled)));
      setGXEditorEnabled(Boolean.valueOf(element.getAttributeValue(GX_EDITOR_ENABLED, defaultEditorEnabled)));
      // Integer.valueOf throws NumberFormatException on non-numeric text such as "abc". The catch
      // below absorbs it, and every setter after this line keeps its previous value, including the
      // language.
      setSectionInclusionLimit(Integer.valueOf(element.getAttributeValue(SECTION_INCLUSION_LIMIT, Integer.valueOf(DEFAULT_SECTION_INCLUSION_LIMIT).toString())));
      setShowSharedPCFSections(Boolean.valueOf(element.getAttributeValue(ShowSharedPCFSections, "true")));
      setDisplayKeysViewSplitSize(Integer.valueOf(element.getAttributeValue(DisplayKeysViewSplitterSize, "30")));
      setTypelistL10NViewSplitSize(Integer.valueOf(element.getAttributeValue(TypelistL10NViewSplitSize, "30")));
      setPCFEditorToolboxScrollPosition(Integer.valueOf(element.getAttributeValue(PCFEditorToolboxScrollPosition, "0")));
      setDisplayKeysCaseInsensetiveSorting(Boolean.valueOf(element.getAttributeValue(DISPLAY_KEYS_SORTING_INSENSITIVE_CASE, "false")));
      setDisplayKeysSplitIntoSection(Boolean.valueOf(element.getAttributeValue(DISPLAY_KEYS_SPLIT, "false")));
      setDebuggerEnhanceEntities(Boolean.valueOf(element.getAttributeValue(DEBUGGER_ENHANCE_ENTITIES, "false")));
      // Passes null when the attribute is absent; the setter turns that into an empty string.
      setMyWSCLastEnv(element.getAttributeValue(WSC_LAST_ENV, (String)null));
      // An absent or empty code falls back to the JVM default locale's string form, such as
      // "en_US".
      String code = element.getAttributeValue(LANGUAGE, "");
      if (code == null || code.isEmpty()) {
        code = Locale.getDefault().toString();
      }
      GWLanguage language = MetadataDependencies.getLocaleFactory().getLanguageByCode(code);
      // Going through setLanguage means loading state also runs refreshLanguage, which changes the
      // default locale and queues the editor reload.
      setLanguage(language);
    } catch (Exception e){
      LOG.error("Error happened while loading studio settings: " + e);
    }
  }

  public boolean isPCFEditorEnabled() {
    return pcfEditorEnabled;
  }

  public void setPCFEditorEnabled(boolean value) {
    pcfEditorEnabled = value;
  }

  public boolean isTypelistEditorEnabled() {
    return typelistEditorEnabled;
  }

  public void setTypelistEditorEnabled(boolean value) {
    typelistEditorEnabled = value;
  }

  public boolean isEntityEditorEnabled() {
    return entityEditorEnabled;
  }

  public void setEntityEditorEnabled(boolean value) {
    entityEditorEnabled = value;
  }

  public boolean isWorkflowEditorEnabled() {
    return workflowEditorEnabled;
  }

  public void setWorkflowEditorEnabled(boolean value) {
    workflowEditorEnabled = value;
  }

  public boolean isRuleEditorEnabled() {
    return ruleEditorEnabled;
  }

  public void setRuleEditorEnabled(boolean value) {
    ruleEditorEnabled = value;
  }

  // Reads the field stored under the DisplaynamesEditorEnabled key, which
  // setDisplaynamesEditorEnabled writes.
  public boolean isEntityNamesEditorEnabled() {
    return displaynamesEditorEnabled;
  }

  public void setDisplaynamesEditorEnabled(boolean value) {
    displaynamesEditorEnabled = value;
  }
  

  public void setDisplaypropertiesEditorEnabled(boolean value) {
    boolean displaypropertiesEditorEnabled = value;
  }

  public boolean isTypelistL10nEditorEnabled() {
    return typelistL10nEditorEnabled;
  }

  public void setTypelistL10nEditorEnabled(boolean value) {
    typelistL10nEditorEnabled = value;
  }


  public boolean isPluginsEditorEnabled() {
    return pluginsEditorEnabled;
  }

  public void setPluginsEditorEnabled(boolean value) {
    pluginsEditorEnabled = value;
  }

  public boolean isMessagingEditorEnabled() {
    return messagingEditorEnabled;
  }

  public void setMessagingEditorEnabled(boolean value) {
    messagingEditorEnabled = value;
  }

  public boolean isGXEditorEnabled() {
    return gxEditorEnabled;
  }

  public void setGXEditorEnabled(boolean value) {
    gxEditorEnabled = value;
  }

  public boolean isPCFBulkRename() {
    return myPCFBulkRename;
  }

  public void setPCFBulkRename(boolean value) {
    myPCFBulkRename = value;
  }

  public boolean isLimitSecondPassVerification() {
    return myLimitSecondPassVerification;
  }

  public void setLimitSecondPassVerification(boolean value) {
    myLimitSecondPassVerification = value;
  }

  public int getSectionInclusionLimit() {
    return mySectionInclusionLimit;
  }

  public void setSectionInclusionLimit(int value) {
    mySectionInclusionLimit = value;
  }

  public boolean isShowSharedPCFSections() {
    return myShowSharedPCFSections;
  }

  public void setShowSharedPCFSections(boolean showSharedPCFSections) {
    myShowSharedPCFSections = showSharedPCFSections;
  }

  // Inverts the current value, so true becomes false; getState saves the result on the next save.
  public void toggleShowSharedPCFSections() {
    myShowSharedPCFSections = !myShowSharedPCFSections;
  }

  public boolean getPCFEditorWidgetCategoryVisibility(WidgetCategory category) {
    return true;
  }

  public void setPCFEditorWidgetCategoryVisibility(WidgetCategory category, boolean visible) {
  }

  public int getPCFEditorToolboxScrollPosition() { return myPCFEditorToolboxScrollPosition; }

  public void setPCFEditorToolboxScrollPosition(int value) { myPCFEditorToolboxScrollPosition = value; }

  public int getDisplayKeysViewSplitSize() {
    return myDisplayKeysViewSplitterSize;
  }

  public void setDisplayKeysViewSplitSize(int size) {
    myDisplayKeysViewSplitterSize = size;
  }

  public int getTypelistL10NViewSplitSize() {
    return myTypelistL10NViewSplitSize;
  }

  public void setTypelistL10NViewSplitSize(int size) {
    myTypelistL10NViewSplitSize = size;
  }

  public void setExpandedPropertyCategory(String category, boolean expanded) {
  }

  public boolean isExpandedPropertyCategory(String category) {
    return true;
  }



  public boolean isLOBEditorEnabled() {
    return myLOBEditorEnabled;
  }

  public void setLOBEditorEnabled(boolean myLOBEditorEnabled) {
    this.myLOBEditorEnabled = myLOBEditorEnabled;
  }

  public boolean isWSCEditorEnabled() {
    return myWSCEditorEnabled;
  }

  public void setWSCEditorEnabled(final boolean wscEditorEnabled) {
    myWSCEditorEnabled = wscEditorEnabled;
  }

  public boolean isRPCEEditorEnabled() {
    return myRPCEEditorEnabled;
  }

  public void setRPCEEditorEnabled(final boolean enabled) {
    myRPCEEditorEnabled = enabled;
  }

  public boolean isDisplayKeysCaseInsensetiveSorting() {
    return myDisplayKeysCaseInsensetiveSorting;
  }

  public void setDisplayKeysCaseInsensetiveSorting(boolean myDisplayKeysCaseInsensetiveSorting) {
    this.myDisplayKeysCaseInsensetiveSorting = myDisplayKeysCaseInsensetiveSorting;
  }

  public boolean isDisplayKeysSplitIntoSection() {
    return myDisplayKeysSplitIntoSection;
  }

  public void setDisplayKeysSplitIntoSection(boolean myDisplayKeysSplitIntoSection) {
    this.myDisplayKeysSplitIntoSection = myDisplayKeysSplitIntoSection;
  }

  public boolean isDebuggerEnhanceEntities() {
    return myDebuggerEnhanceEntities;
  }

  public void setDebuggerEnhanceEntities(boolean myDebuggerEnhanceEntities) {
    this.myDebuggerEnhanceEntities = myDebuggerEnhanceEntities;
  }

  public String getMyWSCLastEnv() {
    return myWSCLastEnv;
  }

  // Null is normalized to an empty string, so the field stays non-null whether it is set by a
  // caller or by loadState.
  public void setMyWSCLastEnv(String myWSCLastEnv) {
    if (myWSCLastEnv == null) {
      myWSCLastEnv = "";
    }
    this.myWSCLastEnv = myWSCLastEnv;
  }

  // The fallback is not cached; each call reflects the provider's language at that moment.
  public GWLanguage getLanguage() {
    if (myLanguage == null) {
      return MetadataDependencies.getCurrentLocaleProvider().getCurrentLanguage();
    }
    return myLanguage;
  }

  // The refresh runs on every call, even when the language is unchanged or null.
  public void setLanguage(GWLanguage language) {
    myLanguage = language;
    refreshLanguage(language);
  }

  // Applies a language change to the JVM locale and the locale provider, then asks the UI to
  // redraw.
  private void refreshLanguage(GWLanguage language) {
    if (language != null) {
      // Changes the JVM-wide default locale, which every later Locale.getDefault() call sees,
      // including the fallback in loadState. A null language skips this block, but the UI refresh
      // below still runs.
      Locale.setDefault(language.getJavaLocale());
      MetadataDependencies.getCurrentLocaleProvider().clearLanguage();
      MetadataDependencies.getCurrentLocaleProvider().clearLocale();
    }

    // force UI update
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      // Queued with invokeLater, so it runs later on the event dispatch thread, where Swing and
      // editor changes are made, not inside the caller's stack.
      public void run() {
        UISettings.getInstance().fireUISettingsChanged();
        LafManager.getInstance().updateUI();
        
        // force reload open files
        Project project = StudioUtilities.getDefaultProject();
        FileEditorManagerEx manager = FileEditorManagerEx.getInstanceEx(project);
        // There may be no current editor window; then current is null and no file is focused
        // afterwards.
        EditorWindow window = manager.getCurrentWindow();
        VirtualFile current = window == null ? null : window.getSelectedFile();
        VirtualFile[] files = manager.getOpenFiles();
        // Each open file is closed and reopened without focus, so its editor is rebuilt under the
        // new locale.
        for (VirtualFile file : files) {
          manager.closeFile(file);
          manager.openFile(file, false);
        }
        // The previously selected file is reopened last and with focus, so it stays the active
        // tab.
        if (current != null) {
          manager.openFile(current, true);
        }
        
        // force update project view
        ProjectView projectView = ProjectView.getInstance(project);
        AbstractProjectViewPane pane = projectView.getCurrentProjectViewPane();
        // There may be no active project view pane. updateFromRoot(true) rebuilds that pane's tree
        // from its root.
        if (pane != null) {
          pane.updateFromRoot(true);
        }
      }
    });
  }
}
