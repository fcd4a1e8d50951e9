package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.configcenter.property.PropertiesPane;

/**
 * A subclass of {@link PropertiesPane PropertiesPane} for {@link XMLNodePanel XMLNodePanel} with additional calls
 * supporting child selection and UI persistence
 */
public abstract class AdditionalPCFPropertiesPane extends PropertiesPane<XMLNodePanel> {

  /**
   * The Constructor requiring a display name
   * @param strDisplayName A String representing the display name of the properties pane
   */
  public AdditionalPCFPropertiesPane(String strDisplayName) {
    super(strDisplayName);
  }

  /**
   * A method for creating a PropertiesEditorPanel associated with a given XMLNodePanel
   * @param owner The XMLNodePanel the editor panel is created for
   * @return A PropertiesEditorPanel
   */
  @Override
  protected abstract PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner);

  /**
   * Whether or not this children properties pane can be selected from the lower tree panel
   * @return Whether it is top level only (defaulted to false)
   */
  public boolean isTopLevelOnly() {
    // Subclasses override this to return true.
    return false;
  }

  /**
   * Given an identifying CharSequence, use an internal instance of PropertiesEditorPanel to select a child
   * @param identifier A CharSequence identifier of the desired child
   */
  public void selectChild(CharSequence identifier) {
    // This acts only when the editor panel is a ChildListEditorPanel. Otherwise, including when no
    // panel exists yet, the call does nothing.
    if ( _propertiesEditorPanel instanceof ChildListEditorPanel ) {
      ((ChildListEditorPanel) _propertiesEditorPanel).selectChild(identifier);
    }
  }

  /**
   * Given a desired child index within the child table, select the child using the internal PropertiesEditorPanel
   * @param index An index of the child meant to be selected
   */
  public void selectChild(int index) {
    if ( _propertiesEditorPanel instanceof ChildListEditorPanel ) {
      ((ChildListEditorPanel) _propertiesEditorPanel).selectChild(index);
    }
  }

  /**
   * A method for getting UIState from a ChildListEditorPanel
   * @return The UI State object
   */
  public Object getUIState() {
    // Other editor panels have no UI state, so null is returned for them.
    if ( _propertiesEditorPanel instanceof ChildListEditorPanel ) {
      return ((ChildListEditorPanel)_propertiesEditorPanel).getUIState();
    } else {
      return null;
    }
  }

  /**
   * Restores the previous UI State given the previously generated UIState object
   * @param uiState The former UI State
   */
  public void restoreUIState(Object uiState) {
    // The state should come from getUIState of this pane. With any other editor panel it is
    // ignored.
    if ( _propertiesEditorPanel instanceof ChildListEditorPanel ) {
      ((ChildListEditorPanel)_propertiesEditorPanel).restoreUIState(uiState);
    }
  }

}
