/*
 * Paints a shadow along the bottom and right edges of a component as a stack of one-pixel lines.
 * The lines get more opaque toward the inside, in the configured color. Each line's alpha grows
 * linearly up to MAX_ALPHA.
 */
package com.elnovio.configcenter.pcf.manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class DropShadowBorder extends PartialLineBorder
{
  private static final int DEFAULT_HEIGHT = 3; // in px
  private static final float MAX_ALPHA = 0.4f; // between 0 and 1, min = transparent
  private int _height;

  public DropShadowBorder()
  {
    this( DEFAULT_HEIGHT );
  }

  public DropShadowBorder( int height )
  {
    this( height, Color.BLACK );
  }

  public DropShadowBorder( int height, Color color )
  {
    super( 10, color, height );
    _height = height;
  }

  public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
  {
    int maxX = x + width - 1;
    int maxY = y + height - 1;

    float rgb[] = _color.getRGBColorComponents( null );

    // With a height of zero or less the loop body never runs, so nothing is painted and the
    // division below is never reached.
    for( int i = 0; i < _height; i++ )
    {
      // With the default height 3, i = 0, 1, 2 give alphas 0.133, 0.267 and 0.4. The outermost
      // line is the faintest and the innermost reaches MAX_ALPHA.
      g.setColor( new Color( rgb[ 0 ], rgb[ 1 ], rgb[ 2 ], MAX_ALPHA * ( i + 1 ) / _height ) );
      // bottom border
      g.drawLine( x + _height, maxY - i, maxX - i, maxY - i );
      // right border
      g.drawLine( maxX - i, y + _height, maxX - i, maxY - i - 1 );
    }
  }
}
