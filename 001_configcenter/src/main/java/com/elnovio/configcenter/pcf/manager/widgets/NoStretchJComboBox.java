/*
 * A plain JComboBox marked with the DontStretchMe interface.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import javax.swing.JComboBox;

public class NoStretchJComboBox extends JComboBox implements DontStretchMe {
}
