// Stand-in for the platform's service registry: the services the tools ask for, installed by their init methods.
package com.elnovio.pl.system.dependency;

import com.elnovio.pl.system.calendar.impl.BusinessCalendarImpl;
import com.elnovio.pl.system.entity.displayName.DisplayNamesLoaderImpl;
import com.elnovio.pl.system.integration.messaging.config.MessagingConfigurationImpl;
import com.elnovio.pl.system.locale.Languages;
import com.elnovio.pl.system.service.context.ServiceTokenManagerImpl;
import com.elnovio.pl.web.config.PCFService;

public class PLDependencies {
    private static volatile Languages _languages;
    private static volatile DisplayNamesLoaderImpl _displayNamesLoader;
    private static volatile BusinessCalendarImpl _businessCalendar;
    private static volatile MessagingConfigurationImpl _messagingConfiguration;
    private static volatile ServiceTokenManagerImpl _serviceTokenManager;
    private static volatile PCFService _pcfService;

    private PLDependencies() {
    }

    private static <T> T required(T service, String name) {
        if (service == null) {
            throw new IllegalStateException(name + " has not been initialized");
        }
        return service;
    }

    public static Languages getLanguages() {
        return required(_languages, "Languages");
    }

    public static void setLanguages(Languages languages) {
        _languages = languages;
    }

    public static DisplayNamesLoaderImpl getDisplayNamesLoader() {
        return required(_displayNamesLoader, "DisplayNamesLoader");
    }

    public static void setDisplayNamesLoader(DisplayNamesLoaderImpl loader) {
        _displayNamesLoader = loader;
    }

    public static BusinessCalendarImpl getBusinessCalendar() {
        return required(_businessCalendar, "BusinessCalendar");
    }

    public static void setBusinessCalendar(BusinessCalendarImpl calendar) {
        _businessCalendar = calendar;
    }

    public static MessagingConfigurationImpl getMessagingConfiguration() {
        return required(_messagingConfiguration, "MessagingConfiguration");
    }

    public static void setMessagingConfiguration(MessagingConfigurationImpl configuration) {
        _messagingConfiguration = configuration;
    }

    public static ServiceTokenManagerImpl getServiceTokenManager() {
        return required(_serviceTokenManager, "ServiceTokenManager");
    }

    public static void setServiceTokenManager(ServiceTokenManagerImpl manager) {
        _serviceTokenManager = manager;
    }

    /** The PCF service; made on first use. */
    public static synchronized PCFService getPCFService() {
        if (_pcfService == null) {
            _pcfService = new PCFService();
        }
        return _pcfService;
    }
}
