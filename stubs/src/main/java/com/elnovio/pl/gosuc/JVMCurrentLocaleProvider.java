// Stand-in for the platform's current locale provider that follows the JVM's default locale (falling back to the locale factory's defaults).
package com.elnovio.pl.gosuc;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.CurrentLocaleProvider;
import com.elnovio.commons.metadata.i18n.LocaleFactory;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.i18n.config.GWLocale;

import java.util.Locale;

public class JVMCurrentLocaleProvider implements CurrentLocaleProvider {

    public static void init() {
        MetadataDependencies.setCurrentLocaleProvider(new JVMCurrentLocaleProvider());
    }

    @Override
    public GWLocale getCurrentLocale() {
        LocaleFactory factory = MetadataDependencies.getLocaleFactory();
        GWLocale locale = factory.getLocaleByCode(Locale.getDefault().toString());
        return locale != null ? locale : factory.getDefaultLocale();
    }

    @Override
    public GWLanguage getCurrentLanguage() {
        LocaleFactory factory = MetadataDependencies.getLocaleFactory();
        GWLanguage language = factory.getLanguageByCode(Locale.getDefault().toString());
        return language != null ? language : factory.getDefaultLanguage();
    }
}
