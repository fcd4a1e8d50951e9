/*
 * Finds the ActionExecutor that should run edits on a messaging model object. Each overload except
 * the AppMessagingList one forwards to the overload that matches the object's parent, so a lookup
 * climbs the model tree until it reaches a list, which holds the executor as user data under
 * ActionExecutor.EXECUTOR. GET wraps the typed overloads for callers that only have an Object.
 */
package com.elnovio.configcenter.messaging;

import com.google.common.base.Function;
import com.elnovio.configcenter.binding.actions.ActionExecutor;
import com.elnovio.configcenter.messaging.model.AppEvent;
import com.elnovio.configcenter.messaging.model.AppMessaging;
import com.elnovio.configcenter.messaging.model.AppMessagingConfig;
import com.elnovio.configcenter.messaging.model.AppMessagingList;

import javax.annotation.Nullable;

public class MessagingActionExecutors {
  /**
   * Picks the overload by runtime type; null input and any other type fall through to the final
   * branch and yield null, because instanceof is false for null.
   */
  public static final Function<Object, ActionExecutor> GET = new Function<Object, ActionExecutor>() {
    @Override
    public ActionExecutor apply(@Nullable Object input) {
      if (input instanceof AppMessaging) {
        return get((AppMessaging) input);
      } else if (input instanceof AppMessagingConfig) {
        return get((AppMessagingConfig) input);
      } else if (input instanceof AppEvent) {
        return get((AppEvent) input);
      } else
        return null;
    }
  };

  public static ActionExecutor get(AppMessaging model) {
    return get(model.getParent());
  }

  public static ActionExecutor get(AppMessagingList model) {
    // Reads the executor attached to the list; MessagingEditor.reloadModel attaches itself under
    // this key whenever it loads a model.
    return ActionExecutor.EXECUTOR.get(model);
  }

  public static ActionExecutor get(AppMessagingConfig destination) {
    return get(destination.getParent());
  }

  public static ActionExecutor get(AppEvent event) {
    return get(event.getParent());
  }
}
