/*
 * Eagerly created singleton that brings up the platform services Studio needs, in the two phases
 * StudioApplication.start calls. initDependencies registers implementations: SOAP engine, type
 * loaders, locale, system configuration, languages, a mock service factory, display names,
 * messaging and the business calendar. startDependencies then starts the registered services
 * through PLDependencies and ServerDependencies lookups and finally loads WSDL. The business
 * calendar gets placeholder holiday and weekday factories that return one shared model whatever
 * zone, address or tag is asked for.
 */
package com.elnovio.configcenter.init;

import com.elnovio.commons.entity.type2.CarbonEntityTypeLoader;
import com.elnovio.commons.entity.type2.TypelistTypeLoader;
import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.LocaleFactoryImpl;
import com.elnovio.pl.gosuc.JVMCurrentLocaleProvider;
import com.elnovio.pl.system.calendar.HolidayModel;
import com.elnovio.pl.system.calendar.HolidayModelFactory;
import com.elnovio.pl.system.calendar.WeekdayModel;
import com.elnovio.pl.system.calendar.WeekdayModelFactory;
import com.elnovio.pl.system.calendar.impl.BusinessCalendarImpl;
import com.elnovio.pl.system.calendar.impl.SimpleHolidayModelImpl;
import com.elnovio.pl.system.calendar.impl.SimpleWeekdayModelImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.entity.displayName.DisplayNamesLoaderImpl;
import com.elnovio.pl.system.integration.messaging.config.MessagingConfigurationImpl;
import com.elnovio.pl.system.locale.Languages;
import com.elnovio.pl.system.locale.LanguagesImpl;
import com.elnovio.pl.system.server.config.manager.SystemConfigurationImpl;
import com.elnovio.pl.system.service.ServiceFactoryMock;
import com.elnovio.pl.system.service.context.ServiceTokenManagerImpl;
import com.elnovio.pl.system.util.DateTimeUtil;
import com.elnovio.pl.system.webservices.typeloader.SOAPOutboundRegistry;

import gw.pl.calendar.typekey.HolidayTagCode;
import gw.pl.calendar.typekey.Weekdays;
import gw.pl.contact.entity.Address;
import gw.pl.geodata.zone.entity.Zone;
import gw.util.concurrent.LockingLazyVar;

import org.apache.axis.management.ServiceAdmin;
import org.apache.axis.server.AxisServer;

public class StudioDependenciesManager {
  /**
   * Created when the class loads; the private constructor keeps this the only instance.
   */
  private static StudioDependenciesManager _instance = new StudioDependenciesManager();

  public static StudioDependenciesManager getInstance() {
    return _instance;
  }

  private StudioDependenciesManager() {
  }

  //***************************************************************************
  //**  Dummy Models
  //***************************************************************************

  private static HolidayModelFactory HOLIDAY_MODEL_FACTORY = new HolidayModelFactory() {
    // One model, created with the factory, answers every lookup below.
    private HolidayModel _simpleModel = new SimpleHolidayModelImpl();

    public HolidayModel createForZone( Zone zone ) { return _simpleModel; }

    public HolidayModel createForAddress( Address contact ) { return _simpleModel; }

    public HolidayModel createForHolidayTagCode( HolidayTagCode holidayTagCode ) { return _simpleModel; }
  };

  private static WeekdayModelFactory WEEKDAY_MODEL_FACTORY = new WeekdayModelFactory() {

    // Built on the first request, under a lock, then reused by all three factory methods.
    private LockingLazyVar<WeekdayModel> _simpleModel = new LockingLazyVar<WeekdayModel>() {
      @Override
      protected WeekdayModel init() {
        // The start-date argument is the current time trimmed to the day at first use, and it
        // stays fixed for later calls.
        return new SimpleWeekdayModelImpl( new boolean[]{false, true, true, true, true, true, false}, 8, 17, Weekdays.TC_FRIDAY.get(), DateTimeUtil.trimToDay( DateTimeUtil.newCalendar( DateTimeUtil.getNow() ) ) );
      }
    };

    public WeekdayModel createForZone( Zone zone ) {
      return _simpleModel.get();
    }

    public WeekdayModel createForAddress( Address contact ) {
      return _simpleModel.get();
    }

    public WeekdayModel createDefault() {
      return _simpleModel.get();
    }
  };

  public void initDependencies() {
    // Registers a new Axis server engine under the name "studio".
    ServiceAdmin.setEngine( new AxisServer(), "studio" );

    ServiceTokenManagerImpl.init();
    CarbonEntityTypeLoader.initDefault();
    TypelistTypeLoader.initDefault();

    JVMCurrentLocaleProvider.init();
    LocaleFactoryImpl.init();
    SystemConfigurationImpl.initialize();
    LanguagesImpl.init();
    ServiceFactoryMock.init();
    DisplayNamesLoaderImpl.init();
    MessagingConfigurationImpl.initWithoutValidation();
    // The business calendar receives the placeholder factories defined above.
    BusinessCalendarImpl.init( HOLIDAY_MODEL_FACTORY, WEEKDAY_MODEL_FACTORY );
  }

  /**
   * Starts services in a fixed sequence. The first exception aborts the remaining steps and is
   * rethrown wrapped in a RuntimeException.
   */
  public void startDependencies() {
    try {
      ServerDependencies.getSystemConfiguration().start();
      PLDependencies.getServiceTokenManager().start();
      Languages languages = PLDependencies.getLanguages();
      languages.start();
      // Only a LanguagesImpl gets its default language set from the current locale provider; it is
      // reloaded after the default is set.
      if( languages instanceof LanguagesImpl ) {
        LanguagesImpl languagesImpl = (LanguagesImpl)languages;
        languagesImpl.setDefaultApplicationLanguage( MetadataDependencies.getCurrentLocaleProvider().getCurrentLanguage() );
        languagesImpl.reload();
      }
      PLDependencies.getBusinessCalendar().start();
      PLDependencies.getMessagingConfiguration().start();
      SOAPOutboundRegistry.getInstance().loadWSDL();
    }
    catch( Exception e ) {
      throw new RuntimeException( e );
    }
  }
}
