/*
 * Looks up localized strings for the entity name UI in the messages.EntityNames resource bundle,
 * and formats them with the given parameters through CommonBundle.
 */
package com.elnovio.configcenter.entitynames;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class EntityNamesBundle {
	@NonNls private static final String BUNDLE = "messages.EntityNames";

	public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
		return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
	}
}
