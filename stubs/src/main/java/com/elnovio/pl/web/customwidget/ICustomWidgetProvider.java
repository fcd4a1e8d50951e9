// Stand-in for the platform's provider of an application's own PCF widgets and their editor managers.
package com.elnovio.pl.web.customwidget;

import gw.util.Pair;
import gw.xml.parser2.PLXMLNode;

import java.util.List;

public interface ICustomWidgetProvider {
    /** Node class and the class name of its editor manager. */
    List<Pair<Class<? extends PLXMLNode>, String>> getManagers();

    /** Node class and its widget name, edited through a generic manager. */
    List<Pair<Class<? extends PLXMLNode>, String>> getCustomWidgets();

    /** Root node class and the palette category names shown for it. */
    List<Pair<Class<? extends PLXMLNode>, List<String>>> getCategoriesForRoots();
}
