/*
 * Extends the label to show a keyboard shortcut, taken as the first character of the node's
 * SHORTCUT attribute. When findDisplayedMnemonicIndex finds that character in the text, it is
 * underlined via HTML; otherwise it is appended in parentheses.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.pl.web.schema.current.ActionBaseNode;

import gw.xml.parser2.PLXMLNode;

public class RefreshableLabelWithShortcut extends RefreshableLabel {
  public RefreshableLabelWithShortcut(PLXMLNode node, String defaultValue) {
    super(node, defaultValue);
  }

  public void refresh() {
    String value = getValue(getNode());
    String shortcutStr = getShortcut(getNode());
    // A null or empty attribute means no shortcut. Only the first character counts, so "Sx" yields
    // 'S'.
    Character shortcut = shortcutStr == null || shortcutStr.isEmpty() ? null : shortcutStr.charAt(0);
    if (shortcut != null) {
      int index = StudioPCFConfigManager.findDisplayedMnemonicIndex(value, shortcut);
      if (index != -1) {
        // Example: value "Save" with index 0 gives "<html><u>S</u>ave</html>".
        setText("<html>" + value.substring(0, index) + "<u>" + value.charAt(index) + "</u>" + value.substring(index + 1) + "</html>");
      } else {
        // Example: value "Open" with shortcut 'x' not found gives "Open(x)".
        setText(value + "(" + shortcut + ")");
      }
    } else {
      setText(value);
    }
  }

  public String getShortcut(PLXMLNode node) {
    return node.getAttributeValue(ActionBaseNode.SHORTCUT);
  }
}
