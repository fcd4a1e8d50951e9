package com.elnovio.configcenter.workflow.view.panels;

import com.elnovio.configcenter.workflow.StepUtil;
import com.elnovio.configcenter.workflow.controller.WorkflowComboBoxModel;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessDocumentFilter;
import com.elnovio.configcenter.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.intellij.ui.components.JBScrollPane;

import gw.lang.parser.ISymbolTable;
import gw.plugin.ij.editors.LightweightGosuEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Scrollable;

import org.apache.commons.lang.StringUtils;

/**
 * A grid used to layout Labels and Editable controls (text fields, combo boxes, etc) in one or more columns.
 * The class uses methods suited for layout out Labels and controls, but it can be used for other controls
 * if desired.
 */
public class WorkflowFieldsPanel extends JPanel implements Scrollable {

  public static final int DEFAULT_TEXT_FIELD_SIZE = 25;
  public static final int DEFAULT_NUBER_FIELD_SIZE = 5;

  private AbstractWorkflowView _parentView;

  private int _columns;
  /**
   * Count of logical cells used so far, filled row by row; it decides the grid position of the
   * next field.
   */
  private int _fields = 0;
  private JPanel _innerPanel;
  /**
   * One constraints object is reused for every add; GridBagLayout keeps its own copy on add, so
   * later changes don't move earlier fields.
   */
  private GridBagConstraints _fieldConstraints;

  private JBScrollPane _scrollPane;

  public WorkflowFieldsPanel( AbstractWorkflowView parentView, int columns ) {
    super( new GridBagLayout() );
    _parentView = parentView;
    _columns = columns;
    buildLayout();
    prepareFieldConstraints();
  }

  /**
   * Wrap the WorkflowFieldsPanel in a scroll pane and return as the actual control to show the user
   *
   * @return A JBScrollPane to show the user and show the fields in
   */
  public JBScrollPane wrapInScrollPane() {
    // A horizontal bar is never shown because the panel tracks the viewport width; only vertical
    // scrolling happens.
    _scrollPane = new JBScrollPane( this, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    _scrollPane.setBorder( null );
    _scrollPane.getVerticalScrollBar().setUnitIncrement( 25 );
    return _scrollPane;
  }

  /**
   * Main method to setup the field for a Label and Control. Labels are optional
   * and only displayed if <code>label</code> is not null. If a Label is provided, it will
   * be enabled-bolded.
   *
   * @param label      The label to use for the field  (or null for no label)
   * @param field      The JComponent to show the user
   * @param alignTop   Anchor the field on the top of the row (extending down)
   * @param stretchy   If the field should fill all the space available in the control (using preferred size otherwise)
   * @param colspan    Span the element column-wise <code>colspan</code>-times
   * @param rowspan    Span the element row-wise <code>rowspan</code>-times (using fixed incremental amount of pixels)
   */
  public void addWorkflowField( String label, JComponent field, boolean alignTop, boolean stretchy, int colspan, int rowspan ) {

    // Setup where the field will be
    _fieldConstraints.anchor = alignTop ? GridBagConstraints.NORTHWEST : GridBagConstraints.WEST;
    // Each logical column takes two grid columns, label then field. Example: _columns = 2, _fields
    // = 3 gives gridx 2 and gridy 1, the second label column of the second row.
    _fieldConstraints.gridx = (_fields % _columns) * 2;
    _fieldConstraints.gridy = _fields / _columns;
    _fieldConstraints.weightx = 0;
    // Cleared here because the previous call may have left a wider span in the shared constraints.
    _fieldConstraints.gridwidth = 1;  // No span yet (If the label, or field is empty)

    // Add the label
    if( label != null ) {
      JLabel fieldLabel = new JLabel( label + ":" );
      fieldLabel.setFont( fieldLabel.getFont().deriveFont( Font.BOLD ) );
      _innerPanel.add( fieldLabel, _fieldConstraints );
      // The field goes in the grid column right after its label.
      _fieldConstraints.gridx++;
    }

    if( rowspan > 0 ) {
      // Extra height is 10 px per rowspan, so rowspan 3 adds 30 px; no extra rows are occupied.
      _fieldConstraints.ipady = rowspan * 10;
    } else {
      _fieldConstraints.ipady = 0;
    }

    // Calculate the weight for the field
    if( _columns == 1 ) {
      // If there is just one column form, be nice and give the weight to the field
      _fieldConstraints.weightx = 1;
    } else if( _columns > 1 && colspan == 1 && _fieldConstraints.gridx == _columns * 2 - 1 ) {
      // If there are more than 1 column, and we are the last column, yank the weight if it is only 1-span
      _fieldConstraints.weightx = 10;
    } else {
      // Using multiple columns, and either multiple column span, or not the last column, so don't weight
      _fieldConstraints.weightx = 0;
    }
    _fieldConstraints.fill = stretchy ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;

    // Add the field
    if( StringUtils.isEmpty( label ) ) {
      // Empty label, so amply span the field
      _fieldConstraints.gridwidth = colspan * 2;
    } else {
      // Account for label and minus one for not double taking the last space
      _fieldConstraints.gridwidth = colspan * 2 - 1;
    }
    _innerPanel.add( field, _fieldConstraints );
    // Advanced by colspan, so a spanning field uses up that many logical cells of the row.
    _fields += colspan;
  }

  /**
   * Add a labelled, optionally editable, textfield of a default size.
   * See the other method with field size for further explanation
   *
   * @param label        The label to use to describe the field (Can be null)
   * @param initialValue The initial value to show in the field
   * @param colspan      Number of columns to span
   * @return A textfield to continue using
   */
  public JTextField addTextField( String label, String initialValue, int colspan ) {
    return addTextField( label, initialValue, DEFAULT_TEXT_FIELD_SIZE, colspan );
  }

  /**
   * Add a labelled, optionally editable, WorkflowTextField of the default size
   *
   * @param label        The label to use to describe the field (Can be null)
   * @param initialValue The initial value to show in the field
   * @param colspan      Number of columns to span
   * @param alignTop     Anchor the field on the top of the row (extending down)
   * @return A textfield to continue using
   */
  public JTextField addWorkflowTextField( String label, String initialValue, int colspan, boolean alignTop ) {
    JTextField textField = new WorkflowTextField();
    textField.setText(initialValue);
    textField.setColumns( DEFAULT_TEXT_FIELD_SIZE );
    // NoShrinkPanel stops GridBagLayout from squeezing the field below its preferred width when
    // space runs short.
    addWorkflowField( label, new NoShrinkPanel(textField,false,false,0,0), alignTop, false, colspan, 0 );
    _parentView.addTextChangeHandler( textField );
    // Every editable text field gets the view's change handler and the controller's document
    // filter; the number and combo fields take a different path.
    WorkflowProcessDocumentFilter.attach( textField, _parentView.getController() );
    return textField;
  }

  /**
   * Add a labelled, optionally editable, textfield of the specified size
   *
   * @param label        The label to use to describe the field (Can be null)
   * @param initialValue The initial value to show in the field
   * @param size         The number of columns to show (maximum number of characters to show within the available space)
   * @param colspan      Number of columns to span
   * @return A textfield to continue using
   */
  public JTextField addTextField( String label, String initialValue, int size, int colspan ) {
    JTextField textField = new JTextField( initialValue, size );
    addWorkflowField( label, new NoShrinkPanel(textField,false,false,0,0), false, false, colspan, 0 );
    _parentView.addTextChangeHandler( textField );
    WorkflowProcessDocumentFilter.attach( textField, _parentView.getController() );
    return textField;
  }

  /**
   * Add a labelled, optionally editable, textfield that stretches to fill the available width
   *
   * @param label        The label to use to describe the field (Can be null)
   * @param initialValue The initial value to show in the field
   * @param colspan      Number of columns to span
   * @return A textfield to continue using
   */
  public JTextField addStretchyTextField( String label, String initialValue, int colspan ) {
    // One column gives a tiny preferred width; the width comes from the HORIZONTAL fill. It is not
    // wrapped in NoShrinkPanel, so it may shrink.
    JTextField textField = new JTextField( initialValue, 1 );
    addWorkflowField( label, textField, false, true, colspan, 0 );
    _parentView.addTextChangeHandler( textField );
    WorkflowProcessDocumentFilter.attach( textField, _parentView.getController() );
    return textField;
  }

  /**
   * Add a read-only text field with a label.
   *
   * @param label     The label to use to describe the field (Can be null)
   * @param textValue The text value to show in the field
   * @param colspan   Number of columns to span
   * @return A JLabel the caller can modify
   */
  public JLabel addReadOnlyTextField( String label, String textValue, int colspan ) {
    JLabel valueLabel = new JLabel( textValue );
    addWorkflowField( label, valueLabel, false, false, colspan, 0 );
    return valueLabel;
  }

  /**
   * Add a labelled, editable, Integer field
   *
   * @param label         The label to show for the field
   * @param initialValue  The initial value
   * @param mustBePositive If the value must be greater than 0
   * @param colspan       Number of columns to span
   */
  public WorkflowNumberField addIntField( String label, Integer initialValue, boolean mustBePositive, int colspan ) {
    WorkflowNumberField textField = new WorkflowNumberField( _parentView.getController(), initialValue, mustBePositive, DEFAULT_NUBER_FIELD_SIZE );
    addWorkflowField( label, new NoShrinkPanel(textField,false,false,0,0), false, false, colspan, 0 );
    return textField;
  }

  /**
   * Add a labelled, editable, field capable of taking a valid double value
   *
   * @param label         The label to show for the field
   * @param initialValue  The initial value to show in the field
   * @param mustBePositive If the value must be greater than 0
   * @param colspan       Number of columns to span
   */
  public WorkflowNumberField addDoubleField( String label, double initialValue, boolean mustBePositive, int colspan ) {
    WorkflowNumberField textField = new WorkflowNumberField( _parentView.getController(), initialValue, mustBePositive, DEFAULT_NUBER_FIELD_SIZE );
    addWorkflowField( label, new NoShrinkPanel(textField,false,false,0,0), false, false, colspan, 0 );
    return textField;
  }

  /**
   * Add a labelled ComboBox to the panel
   *
   * @param label                  The label to show for the ComboBox
   * @param initialValue           The default value to select
   * @param valueRange             The values to choose from
   * @param repaintCanvasOnChange  If changing the value requires an automatic repaint of the canvas
   * @param colspan                Number of columns to span
   * @return JComboBox that can be continually used
   */
  public JComboBox addComboBox( String label, String initialValue, String[] valueRange, boolean repaintCanvasOnChange, int colspan ) {
    JComboBox comboBox = new JComboBox();
    WorkflowComboBoxModel comboBoxModel = new WorkflowComboBoxModel( comboBox, _parentView, valueRange, initialValue, repaintCanvasOnChange );
    comboBox.setModel( comboBoxModel );
    addWorkflowField( label, comboBox, false, false, colspan, 0 );
    return comboBox;
  }

  public JComboBox addStepIdComboBox( String label, String initialValue, boolean repaintCanvasOnChange, int colspan ) {
    List<? extends StepNode> steps = _parentView.getWorkflowProcess().getAllSteps();
    StepNode[] valueRange = new StepNode[steps.size()];
    StepNode initialStep = null;
    int i = 0;
    for (StepNode step : steps) {
      // With a null or unknown initialValue, initialStep stays null and nothing is preselected.
      if (initialValue != null && initialValue.equals(step.getId())) {
        initialStep = step;
      }

      valueRange[i++] = step;
    }

    JComboBox comboBox = new StepComboBox( valueRange, initialStep, repaintCanvasOnChange );
    addWorkflowField( label, comboBox, false, false, colspan, 0 );
    return comboBox;
  }

  /**
   * Add a labelled, single-line editor for Gosu
   *
   * @param label         A label for the Gosu Editor
   * @param initialScript The initial Gosu to display to the user
   * @param localSymbols  Local symbols to prepopulate the Gosu context with
   * @param colspan       Number of columns to span
   * @param statement     If the gosu provided is a statement (vs expression)
   * @return LightweightGosuEditor to contact if necessary
   */
  public LightweightGosuEditor addGosuField( String label, String initialScript, ISymbolTable localSymbols, int colspan, boolean statement, boolean required ) {
    return addGosuField( label, initialScript, localSymbols, colspan, statement, required, 0, false );
  }

  /**
   * Add a labelled, single-line editor for Gosu
   *
   * @param label         A label for the Gosu Editor
   * @param initialScript The initial Gosu to display to the user
   * @param localSymbols  Local symbols to prepopulate the Gosu context with
   * @param colspan       Number of columns to span
   * @param statement     If the gosu provided is a statement (vs expression)
   * @param rowspan    Span the element row-wise <code>rowspan</code>-times (using fixed incremental amount of pixels)
   * @param alignTop   Anchor the field on the top of the row (extending down)
   * @return LightweightGosuEditor to contact if necessary
   */
  public LightweightGosuEditor addGosuField(String label, String initialScript, ISymbolTable localSymbols, int colspan, boolean statement, boolean required, int rowspan, boolean alignTop) {
    LightweightGosuEditor gosuField = WorkflowListPanel.createGosuField( initialScript, localSymbols, required, _parentView );
    addWorkflowField( label, new NoShrinkPanel(gosuField.getComponent(),false,false,0,0), alignTop, true, colspan, rowspan );
    return gosuField;
  }

  /**
   * Add a labelled, multi-line editor for Gosu
   *
   * @param label         A label for the Gosu Editor
   * @param initialScript The initial Gosu to display to the user
   * @param localSymbols  Local symbols to prepopulate the Gosu context with
   * @param colspan       Number of columns to span
   * @return WorkflowScriptEditor to contact if necessary
   */
  public WorkflowScriptEditor addGosuEditor( String label, String initialScript, ISymbolTable localSymbols, int colspan ) {
    final WorkflowScriptEditor scriptEditor = WorkflowScriptEditor.createScriptEditor( initialScript, localSymbols, _parentView, true );
    JComponent editorScrollPane = scriptEditor.getContentComponent();
    editorScrollPane.addKeyListener( new KeyAdapter() {
      @Override
      public void keyReleased( KeyEvent e ) {
        super.keyReleased( e );
        // These keys can change the line count, so the editor component is relaid out to fit its
        // content.
        if( e.getKeyCode() == KeyEvent.VK_BACK_SPACE ||
            e.getKeyCode() == KeyEvent.VK_DELETE ||
            e.getKeyCode() == KeyEvent.VK_ENTER ) {
          scriptEditor.getComponent().revalidate();
        }
      }
    } );
    // Passes wheel events over the editor to the outer scroll pane so the form scrolls. Nothing
    // happens until wrapInScrollPane has been called.
    editorScrollPane.addMouseWheelListener( new MouseWheelListener() {
      public void mouseWheelMoved( MouseWheelEvent e ) {
        if (_scrollPane != null) {
          MouseWheelListener[] mouseWheelListeners = _scrollPane.getMouseWheelListeners();
          for ( MouseWheelListener mouseWheelListener : mouseWheelListeners ) {
            mouseWheelListener.mouseWheelMoved( e );
          }
        }
      }
    } );
    // The editor keeps its preferred height plus 24 px but may shrink horizontally down to 1 px.
    addWorkflowField( label, new NoShrinkPanel(scriptEditor.getComponent(),true,false,0,24), true, true, colspan, 0 );
    return scriptEditor;
  }

  /**
   * Add a sub-panel to hold more details
   *
   * @param columns Sub-panels can have their own number of columns
   * @return A sub-panel ready for use
   */
  public WorkflowFieldsPanel addSubPanel( int columns ) {
    WorkflowFieldsPanel subPanel = new WorkflowFieldsPanel( _parentView, columns );
    // A sub-panel takes a whole row: it starts at gridx 0, spans all 2 * _columns grid columns and
    // uses _columns cells. Example: _columns = 2 and _fields = 4 puts it on row 2 and moves
    // _fields to 6.
    _fieldConstraints.anchor = GridBagConstraints.NORTHWEST;
    _fieldConstraints.gridx = 0;
    _fieldConstraints.gridy = _fields / _columns;
    _fields += _columns;

    _fieldConstraints.weightx = 0;
    _fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    _fieldConstraints.gridwidth = 2 * _columns;

    // Zero insets so the sub-panel's own 2 px field insets aren't doubled. Insets and gridwidth
    // are then restored for the fields that follow.
    _fieldConstraints.insets = new Insets( 0, 0, 0, 0 );
    _innerPanel.add( subPanel, _fieldConstraints );
    _fieldConstraints.insets = new Insets( 2, 2, 2, 2 );
    _fieldConstraints.gridwidth = 1;
    return subPanel;
  }

  /**
   * Add a List Panel to the fields panel, together with its tools panel.
   *
   * @param label    The label to show for the tools panel
   * @param listModel The model for the list
   * @param columnSpan The number of columns to span across
   *
   * @return A WorkflowListPanel the calling class can use to add entries to the List
   */
  public WorkflowListPanel addListPanel( String label, WorkflowListPanelModel listModel, int columnSpan ) {
    // Create the list panel from the constructor, and add it
    WorkflowListPanel panel = new WorkflowListPanel( _parentView, listModel );
    addWorkflowField( label, panel.buildToolsPanel(), false, false, columnSpan, 0 );
    addWorkflowField( null, panel, true, true, columnSpan, 0 );
    addWorkflowField( label, panel.buildToolsPanel(), false, false, columnSpan, 0 );
    return panel;
  }

  public Dimension getPreferredScrollableViewportSize() {
    return null;
  }

  public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction ) {
    // Matches the 25 px unit increment set on the scroll bar in wrapInScrollPane.
    return 25;
  }

  public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction ) {
    return 50;
  }

  public boolean getScrollableTracksViewportWidth() {
    // The panel width follows the viewport, so fields wrap to the visible width instead of
    // scrolling sideways.
    return true;
  }

  public boolean getScrollableTracksViewportHeight() {
    // The height may exceed the viewport, which gives vertical scrolling.
    return false;
  }

  private void buildLayout() {
    // Main Fields panel
    _innerPanel = new JPanel( new GridBagLayout() );

    // Just place the inner field panel in the constructor.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.ipadx = 0;
    constraints.ipady = 0;
    constraints.insets = new Insets( 2, 8, 2, 2 );
    // weighty 1 with a NORTHWEST anchor keeps the fields at the top when the panel is taller than
    // its content.
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add( _innerPanel, constraints );
  }

  private void prepareFieldConstraints() {
    // Save a field constraint for adding label + fields
    _fieldConstraints = new GridBagConstraints();
    _fieldConstraints.gridx = 0;
    _fieldConstraints.gridy = 0;
    _fieldConstraints.ipadx = 0;
    _fieldConstraints.ipady = 0;
    // Only a starting value; addWorkflowField sets weightx again for each field.
    _fieldConstraints.weightx = 1;
    _fieldConstraints.weighty = 1;
    _fieldConstraints.fill = GridBagConstraints.NONE;
    _fieldConstraints.insets = new Insets( 2, 2, 2, 2 );
  }

  /**
   * Represents a Panel that holds a component that only shrinks below its preferred size
   * in the directions that are allowed.
   */
  private class NoShrinkPanel extends JPanel {
    private JComponent _wrappedComponent;
    private boolean _shrinkHorizontal;
    private boolean _shrinkVertical;
    private int _hAdjust;
    private int _vAdjust;

    public NoShrinkPanel( JComponent wrappedComponent, boolean shrinkHorizontal, boolean shrinkVertical, int hAdjust, int vAdjust ) {
      super( new BorderLayout() );
      _wrappedComponent = wrappedComponent;
      _shrinkHorizontal = shrinkHorizontal;
      _shrinkVertical = shrinkVertical;
      _hAdjust = hAdjust;
      _vAdjust = vAdjust;
      add (wrappedComponent);
    }

    @Override
    public Dimension getPreferredSize() {
      Dimension preferredSize = _wrappedComponent.getPreferredSize();
      // The adjustments are added to the wrapped component's preferred size; for example, vAdjust
      // 24 on a 100 px editor gives 124 px.
      return new Dimension( preferredSize.width + _hAdjust, preferredSize.height + _vAdjust);
    }

    @Override
    public Dimension getMinimumSize() {
      Dimension preferredSize = getPreferredSize();
      // In a direction that may not shrink, the minimum equals the preferred size; in one that may
      // shrink, the minimum is 1 px.
      return new Dimension( _shrinkHorizontal ? 1 : preferredSize.width, _shrinkVertical ? 1 : preferredSize.height );
    }
  }

  public class StepComboBox extends JComboBox {
    private final StepNode[] _valueRange;

    public StepComboBox(StepNode[] valueRange, StepNode initialValue, boolean repaintCanvasOnChange) {
       _valueRange = valueRange;
      setModel( new StepComboBoxModel( valueRange, initialValue, repaintCanvasOnChange, this ) );
      setRenderer(new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
          Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          if (value != null) {
            // Items show StepUtil's display name rather than toString; a null item shows as empty.
            setText(StepUtil.getDisplayName((StepNode) value));
          } else {
            setText(null);
          }
          return c;
        }
      });
    }

    public String getValueForAutomation() {
      StepNode step = (StepNode) getSelectedItem();
      // Automation uses the step id, not the shown display name; this is null when nothing is
      // selected.
      return step == null ? null : step.getId();
    }

    public void setValueFromAutomation( String value ) {
      for( StepNode step : _valueRange ) {
        // With no matching id the selection is left as it was; the selection still goes through
        // the model's edit checks.
        if( step.getId().equals( value ) ) {
          setSelectedItem( step );
        }
      }
    }
  }

  private class StepComboBoxModel extends DefaultComboBoxModel {

    private final boolean _repaintCanvasOnChange;
    private final JComboBox _comboBox;

    public StepComboBoxModel( StepNode[] valueRange, StepNode initialValue, boolean repaintCanvasOnChange, JComboBox comboBox ) {
      super( valueRange );
      _repaintCanvasOnChange = repaintCanvasOnChange;
      _comboBox = comboBox;
      // The superclass setter is called so the initial selection skips the edit, commit and
      // repaint steps of the override.
      super.setSelectedItem( initialValue );
    }

    @Override
    public void setSelectedItem( Object newSelection ) {
      WorkflowProcessController controller = _parentView.getController();
      // Compared by identity, so picking the selected step again does nothing. If tryToEdit fails,
      // the selection stays unchanged.
      if( newSelection != getSelectedItem() && controller.tryToEdit() ) {

        // The view can refuse the new value; the model selection is then left untouched.
        if (!_parentView.tryToSetComboBoxValue( _comboBox, newSelection)) {
          // Not in a valid state to change combo box
          return;
        }

        super.setSelectedItem( newSelection );

        // The change is committed right away, after the model holds the new item.
        controller.commitChanges();
        controller.markDirty( false );

        if( _repaintCanvasOnChange ) {
          controller.repaintCanvas();
        }
      }
    }
  }
}
