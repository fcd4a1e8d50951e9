/*
 * An empty JPanel subclass that adds no fields or behavior of its own.
 */
package com.elnovio.configcenter.pcf;

import javax.swing.JPanel;

public class CategoryContainer extends JPanel
{
}
