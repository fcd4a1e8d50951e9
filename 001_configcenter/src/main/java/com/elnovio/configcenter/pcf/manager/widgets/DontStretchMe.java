/*
 * Declares a memberless interface that classes can implement purely as a type marker.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

public interface DontStretchMe {
}
