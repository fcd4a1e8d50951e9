/*
 * Builds an editor for the per-language names of one workflow step and writes the edits back into
 * the step's localization children. `generateMainPanel` creates one labelled, word-wrapping text
 * area per language and records each area in `_valuesPerLocale`. `commitChanges` later reads that
 * map back. Any edit marks the controller dirty once editing is allowed. Losing focus in any area
 * asks the controller's main view to commit, so text is saved when the user moves elsewhere.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.displayprops.DisplayKeyModel;
import com.elnovio.configcenter.util.ScrollablePanel;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowStepResourceTree;
import com.elnovio.pl.system.workflow.config.StepLocalizationNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.apache.commons.lang.StringUtils;

public class WorkflowStepLocalizationView extends AbstractWorkflowView
{
  protected JComponent _panel;
  private StepNode _step;
  /**
   * Keyed by language and filled only by generateMainPanel, so commitChanges does nothing until
   * the panel has been built.
   */
  private Map<String, JTextArea> _valuesPerLocale = new HashMap<String, JTextArea>();

  /**
   * Shared by every locale text area; it commits through the controller's main view rather than
   * calling this view's own commitChanges.
   */
  final FocusAdapter focusAdapter = new FocusAdapter()
  {
    public void focusLost( FocusEvent e )
    {
      // With no controller attached, losing focus commits nothing.
      if (getController() != null)
      {
        getController().getMainView().commitChanges();
      }
    }
  };

  public WorkflowStepLocalizationView( WorkflowProcessController controller, StepNode step, WorkflowStepResourceTree resourceTree, Project project, VirtualFile file )
  {
    super( null, controller );
    _step = step;
    WorkflowStepResourceTree _resourceTree = resourceTree;
  }

  public String getDisplayName()
  {
    return WorkflowBundle.message( "WorkflowStepLocaleEditor.Title" );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return null;
  }

  public WorkflowResource getWorkflowResource()
  {
    return _step;
  }

  protected JComponent generateMainPanel()
  {
    IModule module = getModule();
    // The module stays pushed only while the components are built; the finally block pops it even
    // if building throws.
    TypeSystem.pushModule( module );
    try
    {
      ScrollablePanel valueBox = new ScrollablePanel();
      valueBox.setLayout( new BoxLayout( valueBox, BoxLayout.PAGE_AXIS ) );
      valueBox.setBackground( Color.WHITE );
      // The scroll unit is set to 5.
      valueBox.setUnit( 5 );

      // Areas appear in the iteration order of this language set; an empty set yields an empty
      // panel and leaves the map empty.
      Set<String> languages = new DisplayKeyModel( module ).getLanguages();
      Box perLocaleBox = new Box( BoxLayout.PAGE_AXIS );
      for( String language : languages )
      {
        JTextArea localeArea = createValueArea( _step, language );
        // Registering the area here is what lets commitChanges find the text typed for this
        // language.
        _valuesPerLocale.put( language, localeArea );
        localeArea.addFocusListener( focusAdapter );

        JLabel label = new JLabel( language );

        // Zero X alignment left-aligns the label in the vertical box, matching the alignment set
        // on each text area.
        label.setAlignmentX( 0F );
        label.setFont( label.getFont().deriveFont( Font.BOLD ) );
        label.setOpaque( false );
        perLocaleBox.add( label );
        perLocaleBox.add( localeArea );
      }
      valueBox.add( perLocaleBox );
      perLocaleBox.setVisible( true );
      // Horizontal scrolling is turned off so the wrapping text areas fit the viewport width
      // instead of growing sideways.
      JBScrollPane scrollPanel = new JBScrollPane( valueBox, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
      scrollPanel.getViewport().setBackground( Color.WHITE );
      scrollPanel.getViewport().setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );
      _panel = scrollPanel;
    }
    finally
    {
      TypeSystem.popModule( module );
    }

    return _panel;
  }

  /**
   * The initial text is the step's localized name for this locale, or the step id when no
   * localization exists; for example, a step with id "review" and no "fr" entry shows "review". A
   * null name becomes an empty string.
   */
  private JTextArea createValueArea(final StepNode step, String locale)
  {
    final JTextArea valueArea = new JTextArea(2, 50);
    valueArea.setLineWrap( true );
    valueArea.setWrapStyleWord( true );
    // A matte border in the area's own background colour acts as 4-pixel inner padding.
    valueArea.setBorder( BorderFactory.createMatteBorder( 4, 4, 4, 4, valueArea.getBackground() ) );
    StepLocalizationNode localization = step.getLocalization( locale );
    String text = step.getId();
    if( localization != null )
    {
      text = localization.getName();
    }
    valueArea.setText( StringUtils.defaultString( text ) );
    valueArea.setForeground( new Color( 0, 128, 0 ) );

    valueArea.setAlignmentX( 0F );
    // Ctrl+Enter inserts a line break into the text
    valueArea.getActionMap().put( "ctrl-enter", new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        try
        {
          // The newline goes in at the caret; a bad caret position is ignored, so nothing is
          // inserted.
          valueArea.getDocument().insertString( valueArea.getCaretPosition(), "\n", null );
        }
        catch( BadLocationException ex )
        {
          // ignored
        }
      }
    } );

    // Ctrl+Enter applies only while the area has focus and is routed to the newline action
    // registered above.
    valueArea.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, InputEvent.CTRL_MASK ), "ctrl-enter" );

    // The listener is added after setText, so loading the initial text does not mark the
    // controller dirty.
    valueArea.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        // An edit marks the controller dirty only if it is already editable or tryToEdit succeeds.
        if( getController().isEditable() || getController().tryToEdit() )
        {
          getController().markDirty( false );
        }
      }

      public void removeUpdate( DocumentEvent e )
      {
        // Removals and attribute changes share the same dirty-marking logic as insertions.
        insertUpdate( e );
      }

      public void changedUpdate( DocumentEvent e )
      {
        insertUpdate( e );
      }
    } );
    return valueArea;
  }


  /**
   * The step id serves as the "no translation" value: text equal to the id removes that locale's
   * node, and any other text creates the node if needed and sets its name.
   */
  public void commitChanges()
  {
    String id = _step.getId();
    for( String locale : _valuesPerLocale.keySet() )
    {
      String text = _valuesPerLocale.get( locale ).getText();
      StepLocalizationNode localization = _step.getLocalization(locale);
      // The comparison is exact. With id "review", the text "review" drops the node, but "Review"
      // or an empty text stores a localization.
      if( id.equals( text ) )
      {
        if( localization != null )
        {
          _step.removeChildElement( localization );
        }
      }
      else
      {
        if( localization == null )
        {
          localization = new StepLocalizationNode();
          localization.setLocale( locale );
          // A new node gets its locale before it is added under the LOCALIZATIONS child list.
          _step.addChildElement( StepNode.LOCALIZATIONS, localization );
        }
        localization.setName( text );
      }
    }
  }
}
