/*
 * Checks that a display key value has valid token syntax by running it through
 * PropertiesTokensHandler.replaceTokens and treating any throwable as invalid.
 */
package com.elnovio.configcenter.displayprops.view;

import com.elnovio.configcenter.displayprops.DisplayKeyBundle;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.pl.system.locale.PropertiesTokensHandler;

import java.awt.GraphicsEnvironment;

public class DisplayKeyValueValidator
{

  public static boolean isValueValid(String value, String localeCode)
  {
    boolean isValid = true;
    try
    {
      // Only the token syntax is checked here; no substitution values are supplied.
      PropertiesTokensHandler.replaceTokens(value, null, "", null);
    }
    catch (Throwable t)
    {
      // The error message names both the value and its locale code.
      isValid = false;
      String err = DisplayKeyBundle.message("DisplayKey.InvalidValue", value, localeCode);

      // In a headless environment no message is shown, and the false return is the only signal.
      if (!GraphicsEnvironment.isHeadless())
      {
        MessageDisplay.displayError(err);
      }
    }

    return isValid;
  }

}
