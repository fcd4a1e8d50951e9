/*
 * Converts messaging configuration in both directions between the XML-bound classes
 * (MessagingConfig, Messaging, Destination, Event) and the editor's model classes
 * (AppMessagingList, AppMessaging, AppMessagingConfig, AppEvent). Each public entry point walks
 * its list and hands each item down one level. A messaging entry maps its destinations. Each
 * destination copies its scalar fields and then maps its events by name. Both directions build
 * fresh objects rather than editing their input. A round trip does not always give back the same
 * values: ids pass through strings, blank plugin strings become null, the retry interval passes
 * through BigDecimal, and the internal flag is recomputed from the id on the way out.
 */
package com.elnovio.configcenter.messaging;

import com.elnovio.configcenter.messaging.model.AppEvent;
import com.elnovio.configcenter.messaging.model.AppMessaging;
import com.elnovio.configcenter.messaging.model.AppMessagingConfig;
import com.elnovio.configcenter.messaging.model.AppMessagingList;
import com.elnovio.configcenter.messaging.xml.Destination;
import com.elnovio.configcenter.messaging.xml.Event;
import com.elnovio.configcenter.messaging.xml.Messaging;
import com.elnovio.configcenter.messaging.xml.MessagingConfig;

import java.math.BigDecimal;

public class MessagingModelConverter {

  public static AppMessagingList toAppMessagingList(MessagingConfig config) {
    AppMessagingList appConfig = new AppMessagingList();
    for (Messaging msg : config.getMessaging()) {
      appConfig.addMessaging(toAppMessaging(msg));
    }
    return appConfig;
  }

  public static MessagingConfig toMessagingConfig(AppMessagingList msgList) {
    MessagingConfig config = new MessagingConfig();
    for (AppMessaging msg : msgList.getMessagingList()) {
      config.getMessaging().add(toMessaging(msg));
    }
    return config;
  }

  private static AppMessaging toAppMessaging(Messaging msg) {
    AppMessaging appMsg = new AppMessaging();
    for (Destination dst : msg.getDestination()) {
      appMsg.addDestination(toAppMessagingConfig(dst));
    }
    // The XML env value becomes the model's name, and toMessaging writes the name back as env, so
    // the two stay paired.
    appMsg.setName(msg.getEnv());
    return appMsg;
  }

  private static Messaging toMessaging(AppMessaging msg) {
    Messaging appMsg = new Messaging();
    for (int i = 0; i < msg.getDestinations().getSize(); i++) {
      appMsg.getDestination().add(toDestination((AppMessagingConfig) msg.getDestinations().getElementAt(i)));
    }
    appMsg.setEnv(msg.getName());
    return appMsg;
  }

  private static Destination toDestination(AppMessagingConfig dst) {
    Destination cfg = new Destination();
    // A missing model id is written as 0. An id string that is not a whole number makes
    // Integer.valueOf throw NumberFormatException.
    cfg.setId(Integer.valueOf(dst.getId() != null ? dst.getId() : "0"));
    cfg.setName(dst.getName());
    cfg.setTransportplugin(nullIfEmpty(dst.getTransportPlugin()));
    cfg.setRequestplugin(nullIfEmpty(dst.getRequestPlugin()));
    cfg.setReplyplugin(nullIfEmpty(dst.getReplyPlugin()));
    cfg.setPollinterval(dst.getPollInterval());
    // The int interval becomes a BigDecimal through its decimal string, so 30 becomes 30.
    // toAppMessagingConfig reads it back with intValue, which drops any fraction in the XML, so
    // 2.5 comes back as 2.
    cfg.setInitialretryinterval(new BigDecimal(String.valueOf(dst.getInitialRetryInterval())));
    cfg.setMaxretries(dst.getMaxRetries());
    cfg.setRetrybackoffmultiplier(dst.getRetryBackOffMultiplier());
    cfg.setNumsenderthreads(dst.getNumSenderThreads());
    cfg.setChunksize(dst.getChunkSize());
    cfg.setShutdowntimeout(dst.getShutdownTimeout());
    cfg.setPrimaryentity(nullIfEmpty(dst.getPrimaryEntity()));
    // Internal is not copied from the model but derived from the id: an id of 64 or more gives
    // true, and 63 or less gives false.
    cfg.setInternal(cfg.getId() > 63);
    cfg.setDisabled(dst.isDisabled());
    cfg.setSinglethreadandblockonnonsafeorderedmessages(dst.isSingleThreadAndBlockOnNonSafeOrderedMessages());
    cfg.setMultithreadnonsafeorderedmessages(dst.isMultiThreadNonSafeOrderedMessages());


    for (AppEvent evt : dst.getEvents().getItems()) {
      cfg.getEvent().add(toEvent(evt));
    }
    return cfg;
  }

  private static AppMessagingConfig toAppMessagingConfig(Destination dst) {
    AppMessagingConfig cfg = new AppMessagingConfig();
    cfg.setId(String.valueOf(dst.getId()));
    cfg.setName(dst.getName());
    cfg.setTransportPlugin(dst.getTransportplugin());
    cfg.setRequestPlugin(dst.getRequestplugin());
    cfg.setReplyPlugin(dst.getReplyplugin());
    cfg.setPollInterval(dst.getPollinterval());
    cfg.setInitialRetryInterval(dst.getInitialretryinterval().intValue());
    cfg.setMaxRetries(dst.getMaxretries());
    cfg.setRetryBackOffMultiplier(dst.getRetrybackoffmultiplier());
    cfg.setNumSenderThreads(dst.getNumsenderthreads());
    cfg.setChunkSize(dst.getChunksize());
    cfg.setShutdownTimeout(dst.getShutdowntimeout());
    cfg.setPrimaryEntity(dst.getPrimaryentity());
    cfg.setInternal(dst.isInternal());
    cfg.setDisabled(dst.isDisabled());
    cfg.setSingleThreadAndBlockOnNonSafeOrderedMessages(dst.isSinglethreadandblockonnonsafeorderedmessages());
    cfg.setMultiThreadNonSafeOrderedMessages(dst.isMultithreadnonsafeorderedmessages());

    for (Event evt : dst.getEvent()) {
      cfg.addEvent(toAppEvent(evt));
    }
    return cfg;
  }

  private static AppEvent toAppEvent(Event evt) {
    AppEvent appEvent = new AppEvent();
    appEvent.setName(evt.getName());
    return appEvent;
  }

  private static Event toEvent(AppEvent evt) {
    Event event = new Event();
    event.setName(evt.getName());
    return event;
  }

  private static String nullIfEmpty(String src) {
    // Text of only whitespace, such as "  ", becomes null, null stays null, and any other string
    // is returned untrimmed.
    return (src != null) && src.trim().isEmpty() ? null : src;
  }
}
