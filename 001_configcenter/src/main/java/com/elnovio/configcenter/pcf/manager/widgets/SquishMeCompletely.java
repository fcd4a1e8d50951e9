package com.elnovio.configcenter.pcf.manager.widgets;

/**
 * A marker interface.
 */
public interface SquishMeCompletely {
}
