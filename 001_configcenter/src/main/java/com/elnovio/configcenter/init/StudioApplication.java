/*
 * Sets up the Studio environment inside IntelliJ. Only one instance may exist per class loader. It
 * records the app code, target module and project base directory, and system properties override
 * the values passed in. init scopes config file access to the target module, installs
 * IDEAResourceLocator as the module path and points the Registry at the first registry file on
 * that path. start, with the global module pushed on the TypeSystem, initializes and starts the
 * platform dependencies and loads the app-specific PCF rendering managers. It then sets internal
 * mode and starts the communication server.
 */
package com.elnovio.configcenter.init;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.LocaleFactory;
import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.commons.metadata.internal.validator.IMetadataValidator;
import com.elnovio.configcenter.StudioCommunicationServer;
import com.elnovio.configcenter.pcf.manager.GenericCustomAppWidgetConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.configcenter.pcf.manager.WidgetCategory;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.Module;
import com.elnovio.modules.TypeSystemConfigFileAccess;
import com.elnovio.modules.path.ResourceLocatorFinder;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.external.ExternalClassConverterImpl;
import com.elnovio.pl.web.customwidget.ICustomWidgetProvider;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtil;

import gw.config.Registry;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IExecutionEnvironment;
import gw.util.Pair;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * This class is used to initialize IDEA specific stuff, plugin, etc. and Gosu as well
 */

public class StudioApplication {

  /**
   * A module with this name in the execution environment marks a customer configuration;
   * isCustomerConfiguration and the static isInternalMode test its presence and absence
   * respectively.
   */
  public static final String CONFIGURATION_MODULE_NAME = "configuration";
  public static final Key<Boolean> GW_PROJECT = Key.create( "gw.project" );
  public static final Key<String> GW_APPCODE = Key.create( "gw.appcode" );
  public static final Key<String> GW_TARGETMODULE = Key.create( "gw.targetModule" );
  public static final PluginId STUDIO_PLUGIN_ID = PluginId.getId( "com.elnovio.studio" );
  /**
   * Set by the constructor; getInstance returns null until an instance has been constructed.
   */
  private static StudioApplication INSTANCE;
  private final String appCode;
  private final String targetModule;
  private File baseDir;
  private boolean _internalMode;
  private Project project;

  public StudioApplication( String appCode, String targetModule, Project project ) throws MalformedURLException {
    // A second construction throws, and the first instance stays registered.
    if( INSTANCE != null ) {
      throw new RuntimeException( "Only one instance of StudioApplication can be created" );
    }
    INSTANCE = this;
    // The system property wins over the argument: with -Dgw.appcode=cc, the passed appCode is
    // ignored.
    this.appCode = System.getProperty( "gw.appcode", appCode );
    this.targetModule = System.getProperty( "gw.targetModule", targetModule );
    baseDir = getNormalizedProjectBaseDir( project );
    this.project = project;
  }

  public static StudioApplication getInstance() {
    return INSTANCE;
  }

  public static boolean isCustomerConfiguration() {
    return TypeSystem.getExecutionEnvironment().getModule( CONFIGURATION_MODULE_NAME ) != null;
  }

  public void setRequiresServerRestart( @SuppressWarnings( {"UnusedDeclaration"} ) boolean requiresRestart ) {
  }

  /**
   * Instance flag that only start sets; it is separate from the static isInternalMode, which
   * checks for the configuration module.
   */
  public boolean isInInternalMode() {
    return _internalMode;
  }

  private File getNormalizedProjectBaseDir( Project project ) {
    return VfsUtil.virtualToIoFile( project.getBaseDir() );
  }

  public void init() throws MalformedURLException {
    ConfigFileAccess.init( new TypeSystemConfigFileAccess( targetModule ) );
    // Installed before the next line runs, because lookupRegistry reads the module path through
    // ResourceLocatorFinder.
    ResourceLocatorFinder.setCustomResourceLocator( new IDEAResourceLocator( project ) );
    Registry.setLocation( lookupRegistry().toURI().toURL() );
    ExternalClassConverterImpl.init();
    IMetadataValidator.Util.setErrorTolerant();

  }

  /**
   * Walks the module path in order and returns the first module directory that contains the
   * registry path. If no module has it, the method throws and init fails.
   */
  private File lookupRegistry() {
    String path = CommonsConfigResourceKeys.REGISTRY_GOSU_XML.getPath();
    List<Module> modulePath = ResourceLocatorFinder.get().getModulePath();
    for( Module m : modulePath ) {
      File file = new File( m.getDir(), path );
      if( file.exists() ) {
        return file;
      }
    }
    throw new IllegalStateException( "Cannot lookup registry-gosu.xml" );
  }

  public void start(Project project) {
    IExecutionEnvironment env = TypeSystem.getExecutionEnvironment();
    // Dependency startup runs with the global module pushed; the finally block pops it even when
    // startup throws.
    TypeSystem.pushModule( env.getGlobalModule() );
    try {
      StudioDependenciesManager.getInstance().initDependencies();
      final StudioDependenciesManager instance = StudioDependenciesManager.getInstance();
      instance.startDependencies();

      initPCFRenderingKit();

      // getInstance returns INSTANCE, which is this object because only one can be constructed.
      getInstance()._internalMode = true;

      StudioCommunicationServer.instance( project );
    }
    catch( Exception e ) {
      // Any failure, including one from the PCF kit setup, surfaces as this RuntimeException.
      throw new RuntimeException( "Could not initialize Studio dependencies", e );
    }
    finally {
      TypeSystem.popModule( env.getGlobalModule() );
    }
  }

  private void checkLocale() {
    final String currentLocale = Locale.getDefault().toString();
    final LocaleFactory factory = MetadataDependencies.getLocaleFactory();
    GWLocale locale = factory.getLocaleByCode( currentLocale );
    if( locale == null ) {
      SwingUtilities.invokeLater( new Runnable() {
        @Override
        public void run() {
          Messages.showInfoMessage( "Current locale '" + currentLocale + "' is not found. The default locale '"
                                    + factory.getDefaultLocale().getCode() + "' will be used.", currentLocale + " locale is not found"  );
        }
      } );
    }
  }

  /**
   * Loads the app's widget provider by reflection, using the class name built below. It registers
   * a manager instantiated by class name for each managed widget and a generic manager for each
   * custom widget, then sets the widget categories per root type.
   */
  private void initPCFRenderingKit() {
    try {
      // For appCode "cc" this gives com.elnovio.cc.studio.pcf.CCStudioPCFRenderingKit.
      final String className = String.format( "com.elnovio.%s.studio.pcf.%sStudioPCFRenderingKit", appCode, appCode.toUpperCase() );
      final ICustomWidgetProvider widgetProvider = (ICustomWidgetProvider) Class.forName( className ).newInstance();
      for( Pair<Class<? extends PLXMLNode>, String> widget : widgetProvider.getManagers() ) {
        try {
          // A missing manager class fails with its name rather than being treated as an absent
          // kit.
          StudioPCFRenderingKit.addManager( widget.getFirst(), (StudioPCFConfigManager) Class.forName( widget.getSecond() ).newInstance() );
        }
        catch( ClassNotFoundException e ) {
          throw new RuntimeException( "Cannot load PCF config manager " + widget.getSecond(), e );
        }
      }
      for( Pair<Class<? extends PLXMLNode>, String> widget : widgetProvider.getCustomWidgets() ) {
        StudioPCFRenderingKit.addManager( widget.getFirst(), new GenericCustomAppWidgetConfigManager( widget.getFirst(), widget.getSecond() ) );
      }

      for( Pair<Class<? extends PLXMLNode>, List<String>> widget : widgetProvider.getCategoriesForRoots() ) {
        final List<String> categories = widget.getSecond();
        final List<WidgetCategory> widgetCategories = new ArrayList<WidgetCategory>();
        for( String categoryName : categories ) {
          // valueOf throws on an unknown category name; the outer catch wraps that in a
          // RuntimeException.
          widgetCategories.add( WidgetCategory.valueOf( categoryName ) );
        }
        StudioPCFRenderingKit.setCategoriesForRoot( widget.getFirst(), widgetCategories );
      }

      PLDependencies.getPCFService().getPCFNodeMap();
    }
    catch( ClassNotFoundException e ) {
      // no app-specific rendering kit available
    }
    catch( Exception e ) {
      throw new RuntimeException( e );
    }
    // Reached both after a full setup and when the provider class does not exist. Any other
    // exception skips it.
    StudioPCFRenderingKit.initParentPaths();
  }

  public File getAppDir() {
    return baseDir;
  }

  public static boolean isInternalMode() {
    return TypeSystem.getExecutionEnvironment().getModule( CONFIGURATION_MODULE_NAME ) == null;
  }

}
