package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.intellitext.AbstractPopup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Type-to-filter chooser: a title, a text field and a list of matches. Typing rebuilds the list
 * through reconstructModel after a short wait; Up and Down move the choice, Enter or a double
 * click picks it (the node change listeners get the picked element as the event source) and
 * Escape closes the popup.
 *
 * @param <T> the kind of element offered
 */
public abstract class AbstractGotoPopup<T> extends AbstractPopup
{
  protected final JTextField _nameField;
  protected final JList _list;
  private final Timer _editTimer;
  private final boolean _bSelectFirst;

  /**
   * @param waitTime     milliseconds to wait after typing before the list is filtered
   * @param rowCount     visible rows of the list
   * @param title        shown above the text field
   * @param initialText  text the field starts with, or null
   * @param bFocusField  whether the text field takes the focus when the popup shows
   * @param bSelectFirst whether each filtering selects the first match
   */
  protected AbstractGotoPopup( int waitTime, int rowCount, String title, String initialText, final boolean bFocusField,
                               boolean bSelectFirst )
  {
    _bSelectFirst = bSelectFirst;
    setFocusable( true );
    setLayout( new BorderLayout( 0, 2 ) );
    setBorder( BorderFactory.createCompoundBorder( getBorder(), BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) ) );

    _nameField = new JTextField( initialText == null ? "" : initialText );
    _list = new JList( new StaticListModel<T>( initializeData() ) );
    _list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    _list.setVisibleRowCount( rowCount );
    _list.setFocusable( false );
    _list.setCellRenderer( constructCellRenderer() );

    JScrollPane scrollPane = new JScrollPane( _list );
    scrollPane.setPreferredSize( new Dimension( 300, scrollPane.getPreferredSize().height ) );
    if( title != null )
    {
      add( new JLabel( title ), BorderLayout.NORTH );
    }
    JPanel body = new JPanel( new BorderLayout( 0, 2 ) );
    body.add( _nameField, BorderLayout.NORTH );
    body.add( scrollPane, BorderLayout.CENTER );
    add( body, BorderLayout.CENTER );

    _editTimer = new Timer( Math.max( waitTime, 0 ), new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        handleEdit();
      }
    } );
    _editTimer.setRepeats( false );
    _nameField.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        _editTimer.restart();
      }

      public void removeUpdate( DocumentEvent e )
      {
        _editTimer.restart();
      }

      public void changedUpdate( DocumentEvent e )
      {
      }
    } );
    _nameField.addKeyListener( new KeyAdapter()
    {
      @Override
      public void keyPressed( KeyEvent e )
      {
        switch( e.getKeyCode() )
        {
          case KeyEvent.VK_UP:
            moveSelection( -1 );
            e.consume();
            break;
          case KeyEvent.VK_DOWN:
            moveSelection( 1 );
            e.consume();
            break;
          case KeyEvent.VK_ENTER:
            chooseSelected();
            e.consume();
            break;
          case KeyEvent.VK_ESCAPE:
            setVisible( false );
            e.consume();
            break;
          default:
            break;
        }
      }
    } );
    _list.addMouseListener( new MouseAdapter()
    {
      @Override
      public void mouseClicked( MouseEvent e )
      {
        if( e.getClickCount() >= 2 )
        {
          chooseSelected();
        }
      }
    } );
    if( bFocusField )
    {
      addPopupMenuListener( new PopupMenuListener()
      {
        public void popupMenuWillBecomeVisible( PopupMenuEvent e )
        {
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              _nameField.requestFocusInWindow();
            }
          } );
        }

        public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
        {
          _editTimer.stop();
        }

        public void popupMenuCanceled( PopupMenuEvent e )
        {
        }
      } );
    }
  }

  /**
   * The elements shown before anything is typed.
   */
  protected abstract List<T> initializeData();

  /**
   * The elements matching the text typed so far.
   */
  protected abstract AbstractPopupListModel<T> reconstructModel( String prefix );

  protected abstract ListCellRenderer constructCellRenderer();

  /**
   * Called after the text changed (once the wait is over).
   */
  protected void handleEdit()
  {
    filterDisplay( _nameField.getText(), _bSelectFirst );
  }

  /**
   * Shows the elements matching the prefix.
   */
  protected void filterDisplay( String prefix, boolean bSelectFirst )
  {
    _list.setModel( reconstructModel( prefix == null ? "" : prefix ) );
    if( bSelectFirst && _list.getModel().getSize() > 0 )
    {
      _list.setSelectedIndex( 0 );
    }
    _list.revalidate();
    _list.repaint();
  }

  protected String filterDisplay()
  {
    String text = _nameField.getText();
    filterDisplay( text, _bSelectFirst );
    return text;
  }

  public void setValue( Object value )
  {
    _list.setSelectedValue( value, true );
  }

  private void moveSelection( int delta )
  {
    int size = _list.getModel().getSize();
    if( size == 0 )
    {
      return;
    }
    int index = Math.max( 0, Math.min( size - 1, _list.getSelectedIndex() + delta ) );
    _list.setSelectedIndex( index );
    _list.ensureIndexIsVisible( index );
  }

  private void chooseSelected()
  {
    Object selected = _list.getSelectedValue();
    if( selected != null )
    {
      fireNodeChanged( selected );
    }
  }

  /**
   * List model of the matching elements.
   */
  public static abstract class AbstractPopupListModel<T> extends AbstractListModel
  {
    public abstract T getElementAt( int index );
  }

  private static class StaticListModel<T> extends AbstractPopupListModel<T>
  {
    private final List<T> _elements;

    StaticListModel( List<T> elements )
    {
      _elements = elements;
    }

    public T getElementAt( int index )
    {
      return _elements.get( index );
    }

    public int getSize()
    {
      return _elements.size();
    }
  }
}
