/*
 * Modal dialog that collects a display key name and one value per language, then writes them
 * through DisplayKeyModel. The constructor builds the actions, then the UI, then sets focus and
 * shows the dialog; because the dialog is modal, the constructor returns only after it is hidden,
 * and callers then read getDisplayKeyName and createdKey. refreshLanguages rebuilds the
 * per-language text areas from the module chosen in the combo box, keeping _valuesPerLocale and
 * _valueBox in step. Enter and Escape are bound on the panel, the name editor and each value area,
 * and route to the shared OK and Cancel actions.
 */
package com.elnovio.configcenter.displayprops.view;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.configcenter.displayprops.DisplayKeyBundle;
import com.elnovio.configcenter.displayprops.DisplayKeyModel;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.ScrollablePanel;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.locale.IdentifierUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.ui.components.JBScrollPane;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IGlobalModule;
import gw.lang.reflect.module.IJreModule;
import gw.lang.reflect.module.IModule;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

public class DisplayKeyDialog extends JDialog
{
  /**
   * Starts as the suggested key. The OK action overwrites it with the editor text before
   * validating, so it can hold a rejected name. A null start value makes focus() target the name
   * field.
   */
  private String _displayKey;
  private AbstractAction _cancelAction;
  private AbstractAction _enterAction;
  private JComboBox _moduleSelection;

  public enum FocusOn
  {
    KEY_NAME,
    FIRST_VALUE
  }

  /**
   * Maps each language code to its text area. It is a HashMap, so iteration order, and therefore
   * the "first" value area picked in the constructor, need not match the on-screen order.
   */
  private Map<String, JTextArea> _valuesPerLocale = new HashMap<String, JTextArea>();
  private JComboBox _displayKeyName;
  /**
   * Set only after the write command in the OK action has run.
   */
  private boolean _created;
  private String _possibleValue;
  private String[] _nearbyDisplayKeys;
  /**
   * When true, the name is shown as a read-only label, the duplicate-key check is skipped, and
   * value areas are prefilled from the stored property when no possibleValue is given.
   */
  private boolean _allowExisting;
  private ScrollablePanel _valueBox;

  public DisplayKeyDialog(IModule module, String possibleDisplayKey, String possibleValue, JComponent jTextComponent, boolean allowExisting, String title, FocusOn focusOn, String... nearbyDisplayKeys)
  {
    super(StudioUtilities.frameForComponent(jTextComponent), title, true);
    _displayKey = possibleDisplayKey;
    _possibleValue = possibleValue;
    _nearbyDisplayKeys = nearbyDisplayKeys;
    _allowExisting = allowExisting;
    // Must run before initUI, because installSpecialKeys binds _cancelAction and _enterAction,
    // which would still be null otherwise.
    initActions();
    // A null module falls back to the global module, whose traversal list initUI then scans for
    // modules with languages.
    initUI(module != null ? module : TypeSystem.getGlobalModule());
    switch (focusOn)
    {
      case KEY_NAME:
        _displayKeyName.requestFocus();
        _displayKeyName.getEditor().getEditorComponent().requestFocus();
        _displayKeyName.getEditor().selectAll();
        break;
      default:
        // With no languages there is no text area to focus.
        if(_valuesPerLocale.size() > 0)
        {
          JTextArea firstValue = _valuesPerLocale.values().iterator().next();
          firstValue.requestFocus();
          firstValue.selectAll();
        }
    }
    setLocationRelativeTo(getOwner());
    // The earlier focus requests run before the window is visible. This one is queued on the event
    // queue, which the modal dialog keeps pumping while it is shown.
    focus();    
    setVisible(true);
  }

  private void focus()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if(_displayKey == null)
        {
          _displayKeyName.requestFocus();
        }
        else
        {
          // _valueBox holds a label followed by a text area for each language, so index 1 is the
          // first text area, and two or more components means at least one language.
          if(_valueBox.getComponentCount() >= 2)
          {
            _valueBox.getComponent(1).requestFocus();
          }
        }
      }
    });
  }

  private void initActions()
  {
    _cancelAction = new AbstractAction(DisplayKeyBundle.message("DisplayKeyDialog.Cancel"))
    {
      public void actionPerformed(ActionEvent e)
      {
        setVisible(false);
      }
    };
    _enterAction = new AbstractAction(DisplayKeyBundle.message("DisplayKeyDialog.OK"))
    {
      public void actionPerformed(ActionEvent e)
      {
        String moduleName = _moduleSelection.getSelectedItem().toString();
        DisplayKeyModel displayKeyModel = new DisplayKeyModel(TypeSystem.getExecutionEnvironment().getModule(moduleName));
        // Takes the editor's text rather than the selected item, so a name typed by hand counts.
        _displayKey = _displayKeyName.getEditor().getItem().toString();
        // An empty name is ignored without a message, and the dialog stays open.
        if (_displayKey.length() == 0)
        {
          return;
        }
        if (_displayKey.startsWith("displaykey."))
        {
          MessageDisplay.displayWarning(DisplayKeyBundle.message("DisplayKeyDialog.Display_keys_cannot_start"));
          return;
        }

        if (!IdentifierUtil.isValidIdentifier(_displayKey, true, true))
        {
          MessageDisplay.displayWarning(DisplayKeyBundle.message("DisplayKeyDialog.Each_path_element_in_the_"));
          return;
        }

        // Duplicates are rejected only when the dialog was not opened to edit an existing key.
        if(!_allowExisting)
        {
          if (displayKeyModel.doesKeyExist(_displayKey))
          {
            MessageDisplay.displayWarning(DisplayKeyBundle.message("DisplayKeyDialog.A_display_key_with_the_ke", _displayKey));
            return;
          }
        }        

        // The validator shows its own error for the first bad value.
        if (!validateDisplayKeyValues())
        {
          return;
        }


        // If checkForEdit returns false, the dialog stays open and _created stays false.
        if (displayKeyModel.checkForEdit())
        {
          // The keys are written through PSI, which changes documents only inside a write command.
          WriteCommandAction.runWriteCommandAction(StudioUtilities.getDefaultProject(), () -> displayKeyModel.insertOrModifyKey(_displayKey, getValuesPerLocale()));
          // runWriteCommandAction has returned by this point, so the key has been written.
          _created = true;
          setVisible(false);
        }
      }
    };
  }

  private Map<String, String> getValuesPerLocale()
  {
    Map<String, String> values = new HashMap<String, String>();
    for (Map.Entry<String, JTextArea> entry : _valuesPerLocale.entrySet())
    {
      values.put(entry.getKey(), entry.getValue().getText());
    }
    return values;
  }

  /**
   * Stops at the first invalid value, so each OK press reports at most one error.
   */
  private boolean validateDisplayKeyValues()
  {
    for (Map.Entry<String, JTextArea> entry : _valuesPerLocale.entrySet())
    {
      String value = entry.getValue().getText();
      if (!DisplayKeyValueValidator.isValueValid(value, entry.getKey()))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Rows in the grid: an optional module picker, the key name, a "Value" label, the scrolling
   * value areas, and the buttons.
   */
  private void initUI(IModule module)
  {
    JPanel pane = new JPanel();
    installSpecialKeys(pane);
    pane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    pane.setLayout(new GridBagLayout());

    List<String> moduleNames = new ArrayList<String>();
    // Offers only non-global, non-JRE modules that have at least one language.
    for (IModule m : module.getModuleTraversalList())
    {
      if (!(m instanceof IGlobalModule) && !(m instanceof IJreModule))
      {
        Set<String> languages = new DisplayKeyModel(m).getLanguages();
        if (!languages.isEmpty())
        {
          moduleNames.add(m.getName());
        }
      }
    }

    // Example: if the traversal yields A (has languages), B (none) and C (has languages), the
    // combo holds [A, C] and A becomes the working module. If none qualify, only the given module
    // is listed, and its empty language set produces no value areas.
    if (!moduleNames.isEmpty())
    {
      module = TypeSystem.getExecutionEnvironment().getModule(moduleNames.get(0));
    }
    else
    {
      moduleNames.add(module.getName());
    }
    _moduleSelection = new JComboBox(moduleNames.toArray());
    _moduleSelection.setSelectedItem(module.getName());
    // Added after the initial selection is set, so no item event fires before _valueBox exists.
    // Changing the module rebuilds the areas and discards any text already typed.
    _moduleSelection.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e)
      {
        refreshLanguages();
      }
    });

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(2, 4, 2, 4);

    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;

    // The module row appears only when there is a real choice.
    if (moduleNames.size() > 1)
    {
      JLabel moduleLabel = new JLabel(DisplayKeyBundle.message("DisplayKeyDialog.Module_"));
      moduleLabel.setFont(moduleLabel.getFont().deriveFont(Font.BOLD));
      pane.add(moduleLabel, c);
      c.gridx++;
      c.gridwidth = GridBagConstraints.REMAINDER;
      pane.add(_moduleSelection, c);
      c.gridy++;
    }


    c.gridx = 0;
    c.gridwidth = 1;

    JLabel nameLabel = new JLabel(DisplayKeyBundle.message("DisplayKeyDialog.Display_Key_Name_"));
    nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
    pane.add(nameLabel, c);

    c.gridx++;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = GridBagConstraints.REMAINDER;

    _displayKeyName = new JComboBox();
    _displayKeyName.setEditable(true);
    // The editable combo and the read-only label share the same cell constraints, and only one of
    // them is visible.
    _displayKeyName.setVisible(!_allowExisting);
    ComboBoxEditor boxEditor = _displayKeyName.getEditor();
    // Nearby keys become drop-down suggestions. Setting the text afterwards keeps the suggested
    // name in the editor instead of the model's first entry.
    _displayKeyName.setModel(new DefaultComboBoxModel(_nearbyDisplayKeys));
    JTextComponent textEditor = (JTextComponent) boxEditor.getEditorComponent();
    String defaultString = StringUtils.defaultString(_displayKey);
    textEditor.setText(defaultString);
    installSpecialKeys(textEditor);
    pane.add(_displayKeyName, c);

    JLabel readOnlyName = new JLabel(defaultString);
    readOnlyName.setVisible(_allowExisting);
    pane.add(readOnlyName, c);

    c.gridx = 0;
    c.gridy++;


    JLabel valueLabel = new JLabel(DisplayKeyBundle.message("DisplayKeyDialog.Value"));
    valueLabel.setFont(valueLabel.getFont().deriveFont(Font.BOLD));
    pane.add(valueLabel, c);


    c.gridx = 0;
    c.gridy++;

    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;

    c.gridx = 0;
    c.gridy++;

    c.weightx = 1.0;
    c.weighty = 1.0;

    _valueBox = new ScrollablePanel();
    _valueBox.setLayout(new BoxLayout(_valueBox, BoxLayout.PAGE_AXIS));
    _valueBox.setBackground(Color.WHITE);
    _valueBox.setUnit(5);
    // Needs both _moduleSelection and _valueBox to exist, which is why it runs here.
    refreshLanguages();

    JBScrollPane scrollPanel = new JBScrollPane(_valueBox, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPanel.getViewport().setBackground(Color.WHITE);
    scrollPanel.getViewport().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    // Clicking empty space below the areas sends focus back to the name field or the first value
    // area.
    scrollPanel.getViewport().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        focus();
      }
    });
    pane.add(scrollPanel, c);


    c.gridx = 0;
    c.gridy++;

    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;

    c.weightx = 0;
    c.weighty = 0;

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.add(new JButton(_enterAction));
    buttonPanel.add(new JButton(_cancelAction));

    pane.add(buttonPanel, c);

    setContentPane(pane);
    // Sets the size directly. The getPreferredSize override limits only layout queries such as
    // pack.
    setSize(400, 600);
  }

  private void refreshLanguages()
  {
    String module = (String) _moduleSelection.getSelectedItem();
    // Clears both the map and the panel so that areas from the previously selected module do not
    // linger.
    _valuesPerLocale.clear();
    _valueBox.removeAll();
    Set<String> languages = new DisplayKeyModel(TypeSystem.getExecutionEnvironment().getModule(module)).getLanguages();
    JTextArea firstArea = null;

    for (String language : languages)
    {
      JTextArea localeArea = createValueArea(language);
      if (firstArea == null)
      {
        firstArea = localeArea;
      }
      _valuesPerLocale.put(language, localeArea);
      JLabel label = new JLabel(language);
      label.setAlignmentX(0.0f);
      label.setFont(label.getFont().deriveFont(Font.BOLD));
      label.setOpaque(false);
      _valueBox.add(label);
      _valueBox.add(localeArea);
    }

    if (firstArea != null)
    {
      firstArea.requestFocus();
    }
    // Re-runs layout after the components were removed and added.
    revalidate();
  }

  /**
   * Caps the preferred size at the screen's usable area.
   */
  public Dimension getPreferredSize()
  {
    Dimension restriction = getMaxDim();
    Dimension dimension = super.getPreferredSize();
    return restrict(dimension, restriction);
  }

  private Dimension restrict(Dimension dim, Dimension restriction)
  {
    return new Dimension(
      Math.min(dim.width, restriction.width),
      Math.min(dim.height, restriction.height)
    );
  }

  /**
   * Example: on a 1920x1080 screen with a 40-pixel bar at the bottom, the result is 1920x1040.
   */
  private Dimension getMaxDim()
  {
    Insets screenInsets = getToolkit().getScreenInsets(getGraphicsConfiguration());
    Dimension maxSize = new Dimension(getToolkit().getScreenSize());
    maxSize.width -= (screenInsets.left + screenInsets.right);
    maxSize.height -= (screenInsets.top + screenInsets.bottom);
    return maxSize;
  }

  private JTextArea createValueArea(String locale)
  {
    final JTextArea value = new JTextArea(2, 50);
    value.setLineWrap(true);
    value.setWrapStyleWord(true);
    value.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, value.getBackground()));
    // A supplied possibleValue takes precedence over the stored value and is copied into every
    // language's area.
    if (_possibleValue != null)
    {
      value.setText(StringUtils.defaultString(_possibleValue));
    }
    else if (_allowExisting && _displayKey != null)
    {
      // Loads the stored raw value for this language. A missing value becomes an empty string.
      value.setText(StringUtils.defaultString(PLDependencies.getLanguages().getRawPropertyInLocale(GWLanguage.parseLocaleCode(locale), _displayKey, false)));
    }
    value.setForeground(new Color(0, 128, 0));
    value.setAlignmentX(0.0f);


    installSpecialKeys(value);
      

    // Plain Enter is bound to OK by installSpecialKeys, so Ctrl+Enter is how a newline gets typed
    // into a value.
    value.getActionMap().put("ctrl-enter", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          value.getDocument().insertString(value.getCaretPosition(), "\n", null);
        }
        catch (BadLocationException e1)
        {
          //ignore
        }
      }
    });
    // Ctrl+Up and Ctrl+Down move focus to the previous or next component.
    value.getActionMap().put("ctrl-up", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        value.transferFocusBackward();

      }
    });
    value.getActionMap().put("ctrl-down", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        value.transferFocus();
      }
    });
    value.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK), "ctrl-enter");
    value.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), "ctrl-up");
    value.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), "ctrl-down");
    return value;
  }

  /**
   * Binding both WHEN_FOCUSED and WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape and Enter work
   * whether the component itself or one of its children has focus.
   */
  private void installSpecialKeys(JComponent component)
  {
    component.getActionMap().put("cancel", _cancelAction);
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");

    component.getActionMap().put("enter", _enterAction);
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
    component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
  }

  /**
   * Returns the name from the last OK press, or the initial suggestion. Check createdKey to know
   * whether the key was actually written.
   */
  public String getDisplayKeyName()
  {
    return _displayKey;
  }

  public boolean createdKey()
  {
    return _created;
  }
}
