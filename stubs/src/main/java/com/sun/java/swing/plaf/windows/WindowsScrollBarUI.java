// Stand-in for the Windows look and feel's scroll bar UI (only in Windows JDKs): the basic scroll bar.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicScrollBarUI;

public class WindowsScrollBarUI extends BasicScrollBarUI {
}
