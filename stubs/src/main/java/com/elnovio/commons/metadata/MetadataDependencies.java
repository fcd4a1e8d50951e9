// Stand-in for the platform's metadata service registry: the locale factory, the current locale provider
// and the data type factory in use.
package com.elnovio.commons.metadata;

import com.elnovio.commons.metadata.datatype2.DataTypeFactory;
import com.elnovio.commons.metadata.i18n.CurrentLocaleProvider;
import com.elnovio.commons.metadata.i18n.LocaleFactory;
import com.elnovio.commons.metadata.i18n.LocaleFactoryImpl;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.i18n.config.GWLocale;

public final class MetadataDependencies {
    private static volatile LocaleFactory _localeFactory;
    private static volatile CurrentLocaleProvider _currentLocaleProvider;
    private static final DataTypeFactory DATA_TYPE_FACTORY = new DataTypeFactory();

    private MetadataDependencies() {
    }

    /** The installed locale factory (a LocaleFactoryImpl when none was installed). */
    public static LocaleFactory getLocaleFactory() {
        if (_localeFactory == null) {
            synchronized (MetadataDependencies.class) {
                if (_localeFactory == null) {
                    _localeFactory = new LocaleFactoryImpl();
                }
            }
        }
        return _localeFactory;
    }

    public static void setLocaleFactory(LocaleFactory localeFactory) {
        _localeFactory = localeFactory;
    }

    /** The installed provider; without one, the locale factory's defaults. */
    public static CurrentLocaleProvider getCurrentLocaleProvider() {
        CurrentLocaleProvider provider = _currentLocaleProvider;
        if (provider == null) {
            return new CurrentLocaleProvider() {
                public GWLocale getCurrentLocale() {
                    return getLocaleFactory().getDefaultLocale();
                }

                public GWLanguage getCurrentLanguage() {
                    return getLocaleFactory().getDefaultLanguage();
                }
            };
        }
        return provider;
    }

    public static void setCurrentLocaleProvider(CurrentLocaleProvider provider) {
        _currentLocaleProvider = provider;
    }

    public static DataTypeFactory getDataTypeFactory() {
        return DATA_TYPE_FACTORY;
    }
}
