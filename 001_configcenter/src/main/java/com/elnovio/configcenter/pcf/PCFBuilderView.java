package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.actions.CutCopyPasteDeleteProvider;
import com.elnovio.configcenter.pcf.manager.DropShadowBorder;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.configcenter.pcf.manager.WidgetCategory;
import com.elnovio.configcenter.pcf.manager.widgets.IWidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.configcenter.pcf.manager.widgets.PaletteToolbarHeader;
import com.elnovio.configcenter.pcf.manager.widgets.TitledBorderWithVariables;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The PCF editor's view: the widget palette on the left and the canvas on the right. The canvas
 * holds the rendered root panel; a glass pane over it carries the content popup (the menu editor
 * of a widget) and paints the selection, hover, link and drop feedback the builder keeps. Mouse
 * input on the canvas and the palette buttons goes to the builder's listeners.
 */
public class PCFBuilderView extends JPanel implements DataProvider
{
  private static final Color SELECTION_COLOR = new Color( 51, 102, 255 );
  private static final Color HOVER_COLOR = new Color( 51, 102, 255, 110 );
  private static final Color LINK_COLOR = new Color( 230, 120, 0 );
  private static final Color TARGET_COLOR = new Color( 0, 170, 0, 160 );
  private static final Stroke SELECTION_STROKE = new BasicStroke( 2f );
  private static final Stroke TARGET_STROKE = new BasicStroke( 1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]{3f, 3f}, 0f );
  /** Drop targets farther than this from the pointer (in pixels) are not offered. */
  private static final double MAX_DROP_DISTANCE = 60;
  private static final int PALETTE_WIDTH = 200;

  private final PCFBuilder _controller;
  private final CutCopyPasteDeleteProvider _clipboardProvider;
  private final ScrollableRootPane _canvasRootPane;
  private final JPanel _canvas;
  private final CanvasGlassPane _glassPane;
  private final JScrollPane _canvasScrollPane;
  private final JPanel _palette;
  private final JPanel _paletteContent;
  private final JTextField _searchField;
  private final String _searchWatermark;
  private final List<WidgetPalletteToolBarButton> _paletteButtons = new ArrayList<WidgetPalletteToolBarButton>();
  private final List<PaletteToolbarHeader> _paletteHeaders = new ArrayList<PaletteToolbarHeader>();
  private Class<?> _paletteRootClass;
  private PCFBuilder.PCFContentPopup _contentPopup;
  private Point _savedScrollPosition;

  public PCFBuilderView( PCFBuilder controller, AbstractPCFXMLNode cfg )
  {
    super( new BorderLayout() );
    _controller = controller;
    _clipboardProvider = new CutCopyPasteDeleteProvider( _controller.getEditor() );
    setFocusable( true );

    // canvas: a scrollable root pane whose content pane holds the rendered root panel
    _canvas = new JPanel( new WrapperLayout() );
    _canvas.setBackground( Color.WHITE );
    _canvas.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    _canvasRootPane = new ScrollableRootPane( true );
    _canvasRootPane.setContentPane( _canvas );
    _glassPane = new CanvasGlassPane();
    _canvasRootPane.setGlassPane( _glassPane );
    _glassPane.setVisible( true );

    PCFBuilder.BuilderViewMouseListener canvasListener = _controller.new BuilderViewMouseListener();
    _canvas.addMouseListener( canvasListener );
    _canvas.addMouseMotionListener( canvasListener );
    _canvas.addMouseListener( new PCFBuilderPopupHandler( this, PCFBuilderContextMenuHandler.INSTANCE ) );

    _canvasScrollPane = new JScrollPane( _canvasRootPane );
    _canvasScrollPane.getVerticalScrollBar().setUnitIncrement( 16 );
    _canvasScrollPane.getHorizontalScrollBar().setUnitIncrement( 16 );
    _canvasScrollPane.setBorder( null );

    // palette: a search field over the widget buttons, grouped by category
    _searchWatermark = PCFBundle.message( "PCFBuilderView.Search" );
    _searchField = new JTextField();
    _searchField.addFocusListener( new WatermarkFocusListener( _searchWatermark, _searchField ) );
    _searchField.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        filterPalette();
      }

      public void removeUpdate( DocumentEvent e )
      {
        filterPalette();
      }

      public void changedUpdate( DocumentEvent e )
      {
      }
    } );
    _paletteContent = new JPanel();
    _paletteContent.setLayout( new BoxLayout( _paletteContent, BoxLayout.Y_AXIS ) );
    JPanel paletteContentHolder = new JPanel( new BorderLayout() );
    paletteContentHolder.add( _paletteContent, BorderLayout.NORTH );
    JScrollPane paletteScrollPane = new JScrollPane( paletteContentHolder );
    paletteScrollPane.setBorder( null );
    paletteScrollPane.getVerticalScrollBar().setUnitIncrement( 16 );
    _palette = new JPanel( new BorderLayout() );
    _palette.add( _searchField, BorderLayout.NORTH );
    _palette.add( paletteScrollPane, BorderLayout.CENTER );
    _palette.setPreferredSize( new Dimension( PALETTE_WIDTH, 100 ) );

    JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true, _palette, _canvasScrollPane );
    splitPane.setBorder( null );
    splitPane.setDividerSize( 4 );
    add( splitPane, BorderLayout.CENTER );

    getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "pcfCancel" );
    getActionMap().put( "pcfCancel", new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        _controller.setManagerState( null, PCFBuilder.BuilderMode.EDIT );
        _controller.dismissMenuPopup();
        repaint();
      }
    } );

    setWidgetTreeRoot( cfg );
  }

  public PCFBuilder getController()
  {
    return _controller;
  }

  /**
   * The IDE's cut, copy, paste and delete commands on the canvas go to the editor's widgets.
   */
  public Object getData( String dataId )
  {
    if( PlatformDataKeys.CUT_PROVIDER.is( dataId ) || PlatformDataKeys.COPY_PROVIDER.is( dataId )
        || PlatformDataKeys.PASTE_PROVIDER.is( dataId ) || PlatformDataKeys.DELETE_ELEMENT_PROVIDER.is( dataId ) )
    {
      return _clipboardProvider;
    }
    return null;
  }

  // ---- canvas ------------------------------------------------------------------------------

  /**
   * The container the root panel's view is rendered into.
   */
  public JComponent getCanvas()
  {
    return _canvas;
  }

  /**
   * The layer over the canvas that holds the content popup; it shares the canvas' origin.
   */
  public JComponent getCanvasGlassPane()
  {
    return _glassPane;
  }

  public void clearCanvas()
  {
    _canvas.removeAll();
    _canvas.revalidate();
  }

  public void saveScrollPosition()
  {
    _savedScrollPosition = _canvasScrollPane.getViewport().getViewPosition();
  }

  /**
   * Scrolls back to the position saved last, once the re-rendered canvas is laid out.
   */
  public void restoreScrollPosition()
  {
    final Point position = _savedScrollPosition;
    if( position == null )
    {
      return;
    }
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        _canvasScrollPane.getViewport().setViewPosition( position );
      }
    } );
  }

  /**
   * Shows the root's palette: the widgets offered depend on the kind of root element.
   */
  public void setWidgetTreeRoot( AbstractPCFXMLNode root )
  {
    Class<?> rootClass = root == null ? null : root.getClass();
    if( rootClass != _paletteRootClass || _paletteButtons.isEmpty() )
    {
      _paletteRootClass = rootClass;
      buildPalette();
    }
  }

  // ---- palette -----------------------------------------------------------------------------

  public void refreshToolbox()
  {
    buildPalette();
  }

  public void clearSearchField()
  {
    if( !_searchField.hasFocus() )
    {
      _searchField.setText( _searchWatermark );
      _searchField.setForeground( WatermarkFocusListener.SEARCH_WATERMARK_COLOR );
    }
    else
    {
      _searchField.setText( "" );
    }
    filterPalette();
  }

  public boolean isInPalette( MouseEvent e )
  {
    Point point = SwingUtilities.convertPoint( e.getComponent(), e.getPoint(), _palette );
    return _palette.contains( point );
  }

  /**
   * One header per category (sub-categories indented under their group) with the category's
   * buttons sorted by name below it.
   */
  @SuppressWarnings( "unchecked" )
  private void buildPalette()
  {
    _paletteContent.removeAll();
    _paletteButtons.clear();
    _paletteHeaders.clear();
    if( _paletteRootClass != null )
    {
      List<WidgetPalletteToolBarButton> buttons =
        StudioPCFRenderingKit.instance().getWidgetsForPallette( (Class)_paletteRootClass );
      Collections.sort( buttons, new Comparator<WidgetPalletteToolBarButton>()
      {
        public int compare( WidgetPalletteToolBarButton b1, WidgetPalletteToolBarButton b2 )
        {
          return String.valueOf( b1.getText() ).compareToIgnoreCase( String.valueOf( b2.getText() ) );
        }
      } );
      Map<WidgetCategory, List<WidgetPalletteToolBarButton>> byCategory =
        new EnumMap<WidgetCategory, List<WidgetPalletteToolBarButton>>( WidgetCategory.class );
      for( WidgetPalletteToolBarButton button : buttons )
      {
        WidgetCategory category = button.getManager().getCategory();
        List<WidgetPalletteToolBarButton> list = byCategory.get( category );
        if( list == null )
        {
          list = new ArrayList<WidgetPalletteToolBarButton>();
          byCategory.put( category, list );
        }
        list.add( button );
        button.setSearchBox( _searchField );
        PCFBuilder.WidgetPaletteToolbarButtonMouseListener listener =
          _controller.new WidgetPaletteToolbarButtonMouseListener( button );
        button.addMouseListener( listener );
        button.addMouseMotionListener( listener );
        _paletteButtons.add( button );
      }
      for( WidgetCategory category : WidgetCategory.values() )
      {
        if( category.getParent() == null )
        {
          addCategory( category, byCategory, 0 );
        }
      }
    }
    filterPalette();
    _paletteContent.revalidate();
    _paletteContent.repaint();
  }

  private boolean addCategory( WidgetCategory category, Map<WidgetCategory, List<WidgetPalletteToolBarButton>> byCategory, int indent )
  {
    CategoryContainer container = new CategoryContainer();
    container.setLayout( new BoxLayout( container, BoxLayout.Y_AXIS ) );
    boolean hasContent = false;
    List<WidgetPalletteToolBarButton> buttons = byCategory.get( category );
    if( buttons != null )
    {
      for( WidgetPalletteToolBarButton button : buttons )
      {
        button.setAlignmentX( Component.LEFT_ALIGNMENT );
        button.setMaximumSize( new Dimension( Short.MAX_VALUE, button.getPreferredSize().height ) );
        button.setBorder( BorderFactory.createEmptyBorder( 1, 12 + indent, 1, 2 ) );
        container.add( button );
        hasContent = true;
      }
    }
    List<Component> subHeaders = new ArrayList<Component>();
    for( WidgetCategory sub : category.getSubCategories() )
    {
      JPanel holder = new JPanel();
      holder.setLayout( new BoxLayout( holder, BoxLayout.Y_AXIS ) );
      int before = _paletteContent.getComponentCount();
      // Sub-categories are built into the palette first, then moved under this group.
      if( addCategory( sub, byCategory, indent + 10 ) )
      {
        while( _paletteContent.getComponentCount() > before )
        {
          Component c = _paletteContent.getComponent( before );
          _paletteContent.remove( before );
          subHeaders.add( c );
        }
        hasContent = true;
      }
    }
    for( Component c : subHeaders )
    {
      container.add( c );
    }
    if( !hasContent )
    {
      return false;
    }
    PaletteToolbarHeader header = new PaletteToolbarHeader( category, container, indent );
    header.setAlignmentX( Component.LEFT_ALIGNMENT );
    header.setMaximumSize( new Dimension( Short.MAX_VALUE, header.getPreferredSize().height ) );
    container.setAlignmentX( Component.LEFT_ALIGNMENT );
    _paletteHeaders.add( header );
    _paletteContent.add( header );
    _paletteContent.add( container );
    return true;
  }

  /**
   * Shows only the buttons matching the search text, with their categories expanded. An empty
   * search shows everything, with the categories as the user left them.
   */
  private void filterPalette()
  {
    String text = _searchField.getForeground() == WatermarkFocusListener.SEARCH_WATERMARK_COLOR
                  ? "" : _searchField.getText().trim().toUpperCase();
    for( WidgetPalletteToolBarButton button : _paletteButtons )
    {
      button.setVisible( text.length() == 0 || button.matches( text ) );
    }
    for( PaletteToolbarHeader header : _paletteHeaders )
    {
      if( text.length() == 0 )
      {
        header.setVisible( true );
        header.refreshVisibility();
      }
      else
      {
        boolean any = hasVisibleButton( header.getComponent() );
        header.setVisible( any );
        if( any )
        {
          header.showComponent();
        }
        else
        {
          header.hideComponent();
        }
      }
    }
    _paletteContent.revalidate();
    _paletteContent.repaint();
  }

  private boolean hasVisibleButton( Component component )
  {
    if( component instanceof WidgetPalletteToolBarButton )
    {
      return component.isVisible();
    }
    if( component instanceof java.awt.Container && !(component instanceof PaletteToolbarHeader) )
    {
      for( Component child : ((java.awt.Container)component).getComponents() )
      {
        if( hasVisibleButton( child ) )
        {
          return true;
        }
      }
    }
    return false;
  }

  // ---- content popup -----------------------------------------------------------------------

  void addContentPopupLayer( PCFBuilder.PCFContentPopup contentPopup )
  {
    _contentPopup = contentPopup;
    PCFContentPopupView popupView = contentPopup.getView();
    if( popupView != null && popupView.getParent() != _glassPane )
    {
      _glassPane.add( popupView );
    }
  }

  private PCFContentPopupView getPopupView()
  {
    return _contentPopup == null ? null : _contentPopup.getView();
  }

  public boolean isContentPopupVisible()
  {
    PCFContentPopupView popupView = getPopupView();
    return popupView != null && popupView.isVisible();
  }

  public void showContentPopup()
  {
    PCFContentPopupView popupView = getPopupView();
    if( popupView != null )
    {
      popupView.setVisible( true );
      _glassPane.repaint();
    }
  }

  public void hideContentPopup()
  {
    PCFContentPopupView popupView = getPopupView();
    if( popupView != null )
    {
      popupView.setVisible( false );
      _glassPane.repaint();
    }
  }

  /**
   * Places the popup under the widget's menu dropdown and sizes it to its content.
   */
  public void positionAndResizeContentPopup( XMLNodePanel nodePanel )
  {
    PCFContentPopupView popupView = getPopupView();
    if( popupView != null )
    {
      nodePanel.positionPopup( popupView, _glassPane );
      resizeContentPopup();
    }
  }

  /**
   * Sizes the popup to its preferred size, moved left when it would stick out of the canvas.
   */
  public void resizeContentPopup()
  {
    PCFContentPopupView popupView = getPopupView();
    if( popupView == null )
    {
      return;
    }
    Dimension size = popupView.getPreferredSize();
    popupView.setSize( size );
    int maxX = Math.max( 0, _glassPane.getWidth() - size.width );
    if( popupView.getX() > maxX )
    {
      popupView.setLocation( maxX, popupView.getY() );
    }
    popupView.validate();
    _glassPane.repaint();
  }

  public void resizeContentPopupIfNeeded()
  {
    PCFContentPopupView popupView = getPopupView();
    if( popupView != null && popupView.isVisible() && !popupView.getSize().equals( popupView.getPreferredSize() ) )
    {
      resizeContentPopup();
    }
  }

  // ---- hit testing -------------------------------------------------------------------------

  /**
   * The innermost widget panel at the canvas point, looking in the content popup first when it
   * is shown there. With selectableOnly, unselectable panels give way to their nearest
   * selectable ancestor.
   */
  public XMLNodePanel getClosestEnclosingXMLNodePanel( Point canvasPoint, boolean selectableOnly )
  {
    Component hit = null;
    PCFContentPopupView popupView = getPopupView();
    if( popupView != null && popupView.isVisible() )
    {
      Point popupPoint = SwingUtilities.convertPoint( _canvas, canvasPoint, popupView );
      if( popupView.contains( popupPoint ) )
      {
        hit = SwingUtilities.getDeepestComponentAt( popupView, popupPoint.x, popupPoint.y );
        if( hit == null )
        {
          return null;
        }
      }
    }
    if( hit == null )
    {
      hit = SwingUtilities.getDeepestComponentAt( _canvas, canvasPoint.x, canvasPoint.y );
    }
    for( Component c = hit; c != null && c != _canvas; c = c.getParent() )
    {
      if( c instanceof XMLNodePanelView )
      {
        XMLNodePanel panel = ((XMLNodePanelView)c).getController();
        if( panel != null && (!selectableOnly || panel.isSelectable()) )
        {
          return panel;
        }
      }
    }
    return null;
  }

  /**
   * The selectable widget panel under the mouse event.
   */
  public XMLNodePanel getTargetPanel( MouseEvent e )
  {
    return getClosestEnclosingXMLNodePanel( SwingUtilities.convertPoint( e.getComponent(), e.getPoint(), _canvas ), true );
  }

  /**
   * Selects the widget at the canvas point. A click on a variable name in a container's title
   * also selects that variable (or require) in the properties. With keepContainingSelection (for
   * a context menu) a selection that contains the point is kept. A click outside the shown
   * content popup closes it.
   */
  public void selectNodeAt( Point canvasPoint, boolean keepContainingSelection )
  {
    requestFocusInWindow();
    XMLNodePanel panel = getClosestEnclosingXMLNodePanel( canvasPoint, true );
    PCFContentPopupView popupView = getPopupView();
    if( popupView != null && popupView.isVisible() &&
        !popupView.contains( SwingUtilities.convertPoint( _canvas, canvasPoint, popupView ) ) )
    {
      _controller.dismissMenuPopup();
    }
    XMLNodePanel selected = _controller.getSelectedNodePanel();
    if( keepContainingSelection && selected != null && panel != null && panel.belongsTo( selected ) )
    {
      repaint();
      return;
    }
    _controller.setSelection( panel, false, false );
    if( panel != null && panel.getView() instanceof PCFWidgetContainerPanelView )
    {
      String variable = getVariableAt( (PCFWidgetContainerPanelView)panel.getView(), canvasPoint );
      if( variable != null )
      {
        _controller.selectVariableOrRequire( variable, panel.getNode() );
      }
    }
    repaint();
  }

  private String getVariableAt( PCFWidgetContainerPanelView view, Point canvasPoint )
  {
    Border border = view.getBorder();
    if( border instanceof CompoundBorder && ((CompoundBorder)border).getInsideBorder() instanceof TitledBorderWithVariables )
    {
      Insets outer = ((CompoundBorder)border).getOutsideBorder() == null
                     ? new Insets( 0, 0, 0, 0 )
                     : ((CompoundBorder)border).getOutsideBorder().getBorderInsets( view );
      Point viewPoint = SwingUtilities.convertPoint( _canvas, canvasPoint, view );
      return ((TitledBorderWithVariables)((CompoundBorder)border).getInsideBorder()).getVariableAt( viewPoint, outer.left, outer.top );
    }
    return null;
  }

  /**
   * The component whose drop targets are offered: the content popup's content while the pointer
   * is over the shown popup, else the main widget tree.
   */
  public Component getActiveDropTargetRoot( Point point )
  {
    XMLNodePanel root = _controller.getActiveDropRoot( getPointerOnScreen() );
    return root == null ? _canvas : root.getView();
  }

  /**
   * The drop target nearest the point (given in the event source's coordinates) that accepts the
   * manager's widget: a slot between widgets or, for menu items, a widget that takes them. Null
   * when nothing is within reach.
   */
  public IWidgetDropTarget findNearestDropTarget( StudioPCFConfigManager activeManager, Component eventSource, Point point )
  {
    if( activeManager == null )
    {
      return null;
    }
    XMLNodePanel root = _controller.getActiveDropRoot( getPointerOnScreen() );
    if( root == null )
    {
      return null;
    }
    IWidgetDropTarget nearest = null;
    double nearestDistance = MAX_DROP_DISTANCE;
    List<WidgetDropTarget> targets = root.getAcceptableDescendantDropTargets( _controller.getProhibitedDropPanel(), activeManager,
                                                                              root.getView(), new ArrayList<WidgetDropTarget>() );
    for( WidgetDropTarget target : targets )
    {
      Component targetView = target.getView();
      if( targetView == null || targetView.getParent() == null || !targetView.isShowing() )
      {
        continue;
      }
      Point targetPoint = SwingUtilities.convertPoint( eventSource, point, targetView.getParent() );
      double distance = target.computeEdgeDistanceToPoint( targetPoint );
      if( distance < nearestDistance )
      {
        nearest = target;
        nearestDistance = distance;
      }
    }
    XMLNodePanel menuTarget = root.findNearestMenuItemDropPoint( eventSource, point, activeManager, nearestDistance );
    return menuTarget != null ? menuTarget : nearest;
  }

  private Point getPointerOnScreen()
  {
    PointerInfo pointerInfo = MouseInfo.getPointerInfo();
    return pointerInfo == null ? null : new Point( pointerInfo.getLocation() );
  }

  // ---- mouse from the canvas ---------------------------------------------------------------

  /**
   * A drag on the canvas: the canvas follows the pointer and the builder updates its move or
   * copy feedback.
   */
  public void handleDrag( MouseEvent e )
  {
    Point canvasPoint = SwingUtilities.convertPoint( e.getComponent(), e.getPoint(), _canvas );
    _canvas.scrollRectToVisible( new Rectangle( canvasPoint.x - 10, canvasPoint.y - 10, 20, 20 ) );
    _controller.handleDrag( e );
    repaint();
  }

  public void handleRelease( MouseEvent e )
  {
    repaint();
  }

  // ---- the layer over the canvas -----------------------------------------------------------

  /**
   * Transparent layer over the canvas. It takes no mouse input itself, holds the content popup
   * and paints the builder's feedback on top of the widgets.
   */
  private class CanvasGlassPane extends JPanel
  {
    CanvasGlassPane()
    {
      super( null );
      setOpaque( false );
    }

    @Override
    public boolean contains( int x, int y )
    {
      // Only the popup counts as part of this layer, so the canvas below gets the mouse.
      for( Component child : getComponents() )
      {
        if( child.isVisible() && child.getBounds().contains( x, y ) )
        {
          return true;
        }
      }
      return false;
    }

    @Override
    protected void paintChildren( Graphics g )
    {
      Graphics2D g2 = (Graphics2D)g.create();
      try
      {
        paintFeedback( g2, false );
      }
      finally
      {
        g2.dispose();
      }
      super.paintChildren( g );
      g2 = (Graphics2D)g.create();
      try
      {
        paintFeedback( g2, true );
      }
      finally
      {
        g2.dispose();
      }
    }

    /**
     * Paints the outlines for panels of the main tree (inPopup false) or of the popup's content.
     */
    private void paintFeedback( Graphics2D g2, boolean inPopup )
    {
      g2.setStroke( TARGET_STROKE );
      for( XMLNodePanel target : _controller.getPossibleTargetNodes() )
      {
        outline( g2, target.getView(), TARGET_COLOR, inPopup );
      }
      g2.setStroke( SELECTION_STROKE );
      outline( g2, _controller.getNearestMenuItemAcceptingNodeView(), TARGET_COLOR, inPopup );
      outline( g2, _controller.getHoverNodePanelView(), HOVER_COLOR, inPopup );
      outline( g2, _controller.getLinkStartNodePanelView(), LINK_COLOR, inPopup );
      outline( g2, _controller.getLinkEndNodePanelView(), LINK_COLOR, inPopup );
      if( !_controller.isDraggingWidget() )
      {
        outline( g2, _controller.getSelectedNodePanelView(), SELECTION_COLOR, inPopup );
      }
    }

    private void outline( Graphics2D g2, XMLNodePanelView view, Color color, boolean inPopup )
    {
      if( view == null || !view.isShowing() || view.getParent() == null )
      {
        return;
      }
      PCFContentPopupView popupView = getPopupView();
      boolean viewInPopup = popupView != null && SwingUtilities.isDescendingFrom( view, popupView );
      if( viewInPopup != inPopup || (!viewInPopup && !SwingUtilities.isDescendingFrom( view, _canvas )) )
      {
        return;
      }
      Rectangle r = SwingUtilities.convertRectangle( view.getParent(), view.getBounds(), this );
      g2.setColor( color );
      g2.drawRect( r.x, r.y, Math.max( 0, r.width - 1 ), Math.max( 0, r.height - 1 ) );
    }
  }

  /**
   * The content popup: a floating panel over the canvas that shows a widget's menu editor.
   */
  public class PCFContentPopupView extends JPanel
  {
    private final JComponent _layer;

    public PCFContentPopupView( JComponent layer )
    {
      super( new WrapperLayout() );
      _layer = layer;
      setOpaque( true );
      setBackground( Color.WHITE );
      setBorder( BorderFactory.createCompoundBorder( new DropShadowBorder(),
                                                     BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( Color.GRAY ),
                                                                                         BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) ) ) );
      _layer.add( this );
    }

    /**
     * Replaces the popup's content with the menu view.
     */
    public void setContent( PCFWidgetContainerPanelView content )
    {
      removeAll();
      if( content != null )
      {
        if( content.getParent() != null )
        {
          content.getParent().remove( content );
        }
        add( content );
      }
      setSize( getPreferredSize() );
      revalidate();
      repaint();
    }
  }
}
