/*
 * Supplies a fixed current locale and language, and init() registers it as the global provider
 * through MetadataDependencies. Both values are resolved lazily on first read from the locale
 * factory. The code "en_US" is preferred, with the factory's defaults used as the fallback. Every
 * setter, clear and run-as method throws a RuntimeException, so the values never change once
 * resolved.
 */
package com.elnovio.configcenter.init;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.CurrentLocaleProvider;
import com.elnovio.commons.metadata.i18n.LocaleFactory;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.i18n.config.GWLocale;

import gw.pl.util.GWRunnable;
import gw.util.concurrent.LocklessLazyVar;

public class StudioCurrentLocaleProvider implements CurrentLocaleProvider {
  /**
   * Each call installs a fresh instance, whose lazy values are resolved again on their first read.
   */
  public static void init() {
    MetadataDependencies.setCurrentLocaleProvider( new StudioCurrentLocaleProvider() );
  }
  @Override
  public GWLocale getCurrentLocale() {
    return LOCALE.get();
  }
  @Override
  public GWLanguage getCurrentLanguage() {
    return LANG.get();
  }
  /**
   * Callers trying to change or scope the locale get a RuntimeException instead of a silent no-op.
   */
  public void setCurrentLocale( GWLocale gwLocale ) {
    throw new RuntimeException( "Setting the current locale is not supported in Studio." );
  }
  public void setCurrentLanguage( GWLanguage gwLanguage ) {
    throw new RuntimeException( "Setting the current language is not supported in Studio." );
  }
  public void clearLanguage() {
    throw new RuntimeException( "Setting the current language is not supported in Studio." );
  }
  public void clearLocale() {
    throw new RuntimeException( "Setting the current locale is not supported in Studio." );
  }
  public void runAsCurrentLocale( GWLocale gwLocale, GWRunnable gwRunnable ) throws Exception {
    throw new RuntimeException( "Not supported in Studio." );
  }
  public void runAsCurrentLanguage( GWLanguage gwLanguage, GWRunnable gwRunnable ) throws Exception {
    throw new RuntimeException( "Not supported in Studio." );
  }
  public void runAsCurrentLanguageAndLocale( GWLanguage gwLanguage, GWLocale gwLocale, GWRunnable gwRunnable ) throws Exception {
    throw new RuntimeException( "Not supported in Studio." );
  }
  /**
   * No resources are held, so start and stop have nothing to do, and values resolve on demand.
   */
  public void start() {}
  public void stop() {}
  
  /**
   * Resolved once per instance on the first get(). The locale factory is fetched at that moment,
   * so it must already be set in MetadataDependencies.
   */
  LocklessLazyVar<GWLanguage> LANG = new LocklessLazyVar<GWLanguage>() {
    @Override
    protected GWLanguage init() {
      String defaultLocale = "en_US";
        
      final LocaleFactory factory = MetadataDependencies.getLocaleFactory();
      GWLanguage lang = factory.getLanguageByCode( defaultLocale );
      // A null here means the factory knows no "en_US" language, so its default language is
      // returned instead.
      if( lang == null ) {
        lang = factory.getDefaultLanguage();
      }
      return lang;
    }
  };
  
  /**
   * Same lookup and fallback as LANG, but for the locale, and cached independently of it.
   */
  LocklessLazyVar<GWLocale> LOCALE = new LocklessLazyVar<GWLocale>() {
    @Override
    protected GWLocale init() {
      String defaultLocale = "en_US";
      final LocaleFactory factory = MetadataDependencies.getLocaleFactory();
      GWLocale locale = factory.getLocaleByCode( defaultLocale );
      if( locale == null ) {
        locale = factory.getDefaultLocale();
      }
      return locale;
    }
  };
}
