package com.elnovio.configcenter.pcf.manager.widgets;

/**
 * Marker interface only
 */
public interface IWidgetDropTarget {
}
