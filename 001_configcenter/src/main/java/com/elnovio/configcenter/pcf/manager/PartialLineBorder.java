package com.elnovio.configcenter.pcf.manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A Border that supports line color and thickness
 */
public class PartialLineBorder extends AbstractBorder
{
  protected int _thickness;
  protected Color _color;
  /**
   * Bit mask of the sides to draw: 1 top, 2 bottom, 4 left, 8 right. Other bits are ignored, so 15
   * draws all four sides.
   */
  private int _sides;


  /**
   * Creates a line border with the color black and a
   * thickness = 1.
   *
   * @param sides    Bit flags of the sides to show (1 top, 2 bottom, 4 left, 8 right)
   */
  public PartialLineBorder(int sides)
  {
    this(sides, Color.BLACK, 1);
  }
  
  /**
   * Creates a line border with the specified color,thickness
   *
   * @param sides     Bit flags of the sides to show (1 top, 2 bottom, 4 left, 8 right)
   * @param color     the color of the border
   * @param thickness the thickness of the border
   */
  public PartialLineBorder(int sides, Color color, int thickness)
  {
    _color = color;
    _thickness = thickness;
    _sides = sides;
  }


  @Override
  public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
  {
    g.setColor( _color );

    /// For each side, if flag is set draw the border (1 top, 2 bottom, 4 left, 8 right)

    int maxX = x + width - _thickness;
    int maxY = y + height - _thickness;

    if( ( _sides & 1 ) != 0 )
      g.fillRect( x, y, width, _thickness );

    if( ( _sides & 2 ) != 0 )
      g.fillRect( x, maxY, width, _thickness );

    if( ( _sides & 4 ) != 0 )
      g.fillRect( x, y, _thickness, height );

    if( ( _sides & 8 ) != 0 )
      g.fillRect( maxX, y, _thickness, height );
  }

  @Override
  public Insets getBorderInsets(Component c)
  {
    // The Insets constructor takes top, left, bottom, right, hence the flag order 1, 4, 2, 8. For
    // example, sides 3 with thickness 2 gives Insets(2, 0, 2, 0).
    return new Insets(( _sides & 1 ) != 0 ? _thickness : 0,
                      ( _sides & 4 ) != 0 ? _thickness : 0,
                      ( _sides & 2 ) != 0 ? _thickness : 0,
                      ( _sides & 8 ) != 0 ? _thickness : 0 );
  }


  @Override
  public Insets getBorderInsets(Component c, Insets insets)
  {
    // Fills the caller's Insets in place and returns the same object instead of allocating a new
    // one.
    insets.top    = ( _sides & 1 ) != 0 ? _thickness : 0;
    insets.left   = ( _sides & 4 ) != 0 ? _thickness : 0;
    insets.bottom = ( _sides & 2 ) != 0 ? _thickness : 0;
    insets.right  = ( _sides & 8 ) != 0 ? _thickness : 0;

    return insets;
  }

  /**
   * Returns the color of the border.
   * @return Line color
   */
  public Color getLineColor()
  {
    return _color;
  }

  /**
   * Reports the border as opaque.
   * @return always true
   */
  @Override
  public boolean isBorderOpaque()
  {
    return true;
  }
}
