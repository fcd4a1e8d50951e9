/*
 * Holds one messaging destination's settings as a bindable bean: retry, polling, threading and
 * chunking numbers, plugin names, flags, and its list of AppEvent rows. Each property setter
 * except setParent stores the new value and then reports the old and new values through a shared
 * PropertyChangeSupport. The owning AppMessaging relies on those reports to refresh its list row.
 * Events live in a ListTableModel, and each added event gets this config as its parent and is
 * watched so its own changes redraw just its table row.
 */
package com.elnovio.configcenter.messaging.model;

import com.elnovio.configcenter.binding.actions.ActionExecutor;
import com.elnovio.configcenter.binding.model.BeanColumnInfo;
import com.elnovio.configcenter.messaging.MessagingActionExecutors;
import com.elnovio.configcenter.messaging.MessagingBundle;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class AppMessagingConfig {
  /**
   * Events come from this bean, and every listener added through addPropertyChangeListener
   * receives each event the setters fire.
   */
  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  public static final String PROP_MAX_RETRIES = "maxRetries";
  public static final String PROP_INITIAL_RETRY_INTERVAL = "initialRetryInterval";
  public static final String PROP_RETRY_BACK_OFF_MULTIPLIER = "retryBackOffMultiplier";
  public static final String PROP_POLL_INTERVAL = "pollInterval";
  public static final String PROP_NUM_SENDER_THREADS = "numSenderThreads";
  public static final String PROP_CHUNK_SIZE = "chunkSize";
  /**
   * Starting values for a new config; field initializers assign them directly, so construction
   * fires no events.
   */
  private int maxRetries = 3;
  private int initialRetryInterval = 1000;
  private int retryBackOffMultiplier = 2;
  private int pollInterval = 10000;
  private int numSenderThreads = 1;
  private int chunkSize = 100000;  
  public static final String PROP_ID = "id";
  public static final String PROP_NAME = "name";
  public static final String PROP_REQUEST_PLUGIN = "requestPlugin";
  public static final String PROP_TRANSPORT_PLUGIN = "transportPlugin";
  public static final String PROP_REPLY_PLUGIN = "replyPlugin";
  public static final String PROP_DISABLED = "disabled";
  public static final String PROP_INTERNAL = "internal";
  public static final String PROP_SHUTDOWN_TIMEOUT = "shutdownTimeout";
  public static final String PROP_PRIMARY_ENTITY = "primaryEntity";
  public static final String PROP_SINGLE_THREAD_AND_BLOCK_ON_NON_SAFE_OREDERED_MESSAGES
          = "singleThreadAndBlockOnNonSafeOrderedMessages";
  public static final String PROP_MULTIE_THREAD_NON_SAFE_OREDERED_MESSAGES = "multiThreadNonSafeOrderedMessages";
  /**
   * The id starts as the string "0", not null, so toString shows a value even before an id is
   * assigned.
   */
  private String id = "0";
  private String name;
  private String requestPlugin;
  private String transportPlugin;
  private String replyPlugin;
  private boolean disabled;
  private boolean internal;
  private int shutdownTimeout = 30000;
  private String primaryEntity;
  private boolean singleThreadAndBlockOnNonSafeOrderedMessages;
  private boolean multiThreadNonSafeOrderedMessages;

  public int getMaxRetries() {
    return maxRetries;
  }

  public void setMaxRetries(int maxRetries) {
    // The old value is read before assignment so the event can carry both. PropertyChangeSupport
    // sends nothing when old and new are equal, so setMaxRetries(3) on a default config notifies
    // no one, while setMaxRetries(5) sends old 3 and new 5.
    int old = this.maxRetries;
    this.maxRetries = maxRetries;
    support.firePropertyChange(PROP_MAX_RETRIES, old, maxRetries);
  }

  public int getInitialRetryInterval() {
    return initialRetryInterval;
  }

  public void setInitialRetryInterval(int initialRetryInterval) {
    int old = this.initialRetryInterval;
    this.initialRetryInterval = initialRetryInterval;
    support.firePropertyChange(PROP_INITIAL_RETRY_INTERVAL, old, initialRetryInterval);
  }

  public int getRetryBackOffMultiplier() {
    return retryBackOffMultiplier;
  }

  public void setRetryBackOffMultiplier(int retryBackOffMultiplier) {
    int old = this.retryBackOffMultiplier;
    this.retryBackOffMultiplier = retryBackOffMultiplier;
    support.firePropertyChange(PROP_RETRY_BACK_OFF_MULTIPLIER, old, retryBackOffMultiplier);
  }

  public int getPollInterval() {
    return pollInterval;
  }

  public void setPollInterval(int pollInterval) {
    int old = this.pollInterval;
    this.pollInterval = pollInterval;
    support.firePropertyChange(PROP_POLL_INTERVAL, old, pollInterval);
  }

  public int getNumSenderThreads() {
    return numSenderThreads;
  }

  public void setNumSenderThreads(int numSenderThreads) {
    int old = this.numSenderThreads;
    this.numSenderThreads = numSenderThreads;
    support.firePropertyChange(PROP_NUM_SENDER_THREADS, old, numSenderThreads);
  }

  public int getChunkSize() {
    return chunkSize;
  }

  public void setChunkSize(int chunkSize) {
    int old = this.chunkSize;
    this.chunkSize = chunkSize;
    support.firePropertyChange(PROP_CHUNK_SIZE, old, chunkSize);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    // For strings, equal non-null values fire nothing, but a change from null to null still fires
    // an event.
    String old = this.name;
    this.name = name;
    support.firePropertyChange(PROP_NAME, old, name);
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    String old = this.id;
    this.id = id;
    support.firePropertyChange(PROP_ID, old, id);
  }

  public String getRequestPlugin() {
    return requestPlugin;
  }

  public void setRequestPlugin(String plugin) {
    String old = this.requestPlugin;
    this.requestPlugin = plugin;
    support.firePropertyChange(PROP_REQUEST_PLUGIN, old, plugin);
  }

  public String getTransportPlugin() {
    return transportPlugin;
  }

  public void setTransportPlugin(String transportPlugin) {
    String old = this.transportPlugin;
    this.transportPlugin = transportPlugin;
    support.firePropertyChange(PROP_TRANSPORT_PLUGIN, old, transportPlugin);
  }

  public String getReplyPlugin() {
    return replyPlugin;
  }

  public void setReplyPlugin(String replayPlugin) {
    String old = this.replyPlugin;
    this.replyPlugin = replayPlugin;
    // Fires with the field, which already holds the value passed in as replayPlugin, so old and
    // new come out as in the other setters.
    support.firePropertyChange(PROP_REPLY_PLUGIN, old, replyPlugin);
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    // Boolean setters use the boolean overload, so setting a flag to its current value fires
    // nothing.
    boolean old = this.disabled;
    this.disabled = disabled;
    support.firePropertyChange(PROP_DISABLED, old, disabled);
  }

  public boolean isInternal() {
    return internal;
  }

  public void setInternal(boolean internal) {
    boolean old = this.internal;
    this.internal = internal;
    support.firePropertyChange(PROP_INTERNAL, old, internal);
  }

  public int getShutdownTimeout() {
    return shutdownTimeout;
  }

  public void setShutdownTimeout(int shutdownTimeout) {
    int old = this.shutdownTimeout;
    this.shutdownTimeout = shutdownTimeout;
    support.firePropertyChange(PROP_SHUTDOWN_TIMEOUT, old, shutdownTimeout);

  }

  public String getPrimaryEntity() {
    return primaryEntity;
  }

  public void setPrimaryEntity(String primaryEntity) {
    String old = this.primaryEntity;
    this.primaryEntity = primaryEntity;
    support.firePropertyChange(PROP_PRIMARY_ENTITY, old, primaryEntity);
  }

  public boolean isSingleThreadAndBlockOnNonSafeOrderedMessages() {
    return singleThreadAndBlockOnNonSafeOrderedMessages;
  }

  public boolean isMultiThreadNonSafeOrderedMessages() {
    return multiThreadNonSafeOrderedMessages;
  }

  public void setSingleThreadAndBlockOnNonSafeOrderedMessages(boolean blockOnNonSafeOrderedMessages) {
    boolean old = singleThreadAndBlockOnNonSafeOrderedMessages;
    singleThreadAndBlockOnNonSafeOrderedMessages = blockOnNonSafeOrderedMessages;
    support.firePropertyChange(PROP_SINGLE_THREAD_AND_BLOCK_ON_NON_SAFE_OREDERED_MESSAGES, old,
        singleThreadAndBlockOnNonSafeOrderedMessages);
  }

  public void setMultiThreadNonSafeOrderedMessages(boolean multiThreadNonSafeOrderedMessages) {
    boolean old = this.multiThreadNonSafeOrderedMessages;
    this.multiThreadNonSafeOrderedMessages = multiThreadNonSafeOrderedMessages;
    support.firePropertyChange(PROP_MULTIE_THREAD_NON_SAFE_OREDERED_MESSAGES, old, multiThreadNonSafeOrderedMessages);
  }
  
  /**
   * Table model of this config's events, with one column whose header comes from the bundle and
   * which is built for the property named "name".
   */
  private final ListTableModel<AppEvent> events = new ListTableModel<AppEvent>(
      new ColumnInfo[]{new BeanColumnInfo<AppEvent, String>("name", MessagingBundle.message("EventsPanel.NameColumn")) {
        // For each row, supplies the ActionExecutor that MessagingActionExecutors.get returns for
        // that event.
        protected ActionExecutor getExecutor(AppEvent appEvent) {
          return MessagingActionExecutors.get(appEvent);
        }
      }});

  public ListTableModel<AppEvent> getEvents() {
    return events;
  }

  /**
   * The parent is set before the row is added and the listener is attached last, so the event
   * already points at this config when the table shows it. After that, changes to the event redraw
   * its row through eventChangeListener.
   */
  public void addEvent(AppEvent event) {
    event.setParent(this);
    events.addRow(event);
    event.addPropertyChangeListener(eventChangeListener);
  }

  /**
   * Runs in reverse of addEvent: the listener is detached first, then the row is located by
   * indexOf and removed, and the parent link is cleared last.
   */
  public void removeEvent(AppEvent event) {
    event.removePropertyChangeListener(eventChangeListener);
    int index = events.indexOf(event);
    events.removeRow(index);
    event.setParent(null);
  }

  public AppMessaging getParent() {
    return parent;
  }

  public void setParent(AppMessaging parent) {
    this.parent = parent;
  }
  
  /**
   * A listener added twice is notified twice, and each removal drops one of its registrations.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  /**
   * Joins two bundle labels with the id and name; a null name is appended as the text "null" by
   * string concatenation.
   */
  public String toString() {
    return MessagingBundle.message("DetailPanel.MessagingConfig.ID") + getId() + ", "
        + MessagingBundle.message("DetailPanel.MessagingConfig.Name") + getName();
  }

  /**
   * Watches every event added through addEvent, casting the source to AppEvent and ignoring a
   * source no longer in the table.
   */
  private PropertyChangeListener eventChangeListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      int index = events.indexOf((AppEvent) evt.getSource());
      if (index != -1) {
        // Repaints only the one changed row; for the third event, at index 2, rows 2 through 2 are
        // updated.
        events.fireTableRowsUpdated(index, index);
      }
    }
  };
  /**
   * Owning AppMessaging, set by its addDestination and reset to null by its removeDestination.
   */
  private AppMessaging parent;
}
