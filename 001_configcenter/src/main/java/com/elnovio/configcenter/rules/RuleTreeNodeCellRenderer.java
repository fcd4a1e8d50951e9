/*
 * Draws each rule tree row as a checkbox, an icon and the rule name, and exposes the checkbox's
 * action events so callers can react when a rule is toggled. One panel instance is reused for
 * every row. getTreeCellRendererComponent records the row's node, selection and focus, then
 * configure sets the checkbox, the enabled state, the name colouring, the background and the icon
 * from that node. A file reported as a problem file is drawn with a red wavy underline. Callers
 * must render a row before the getters that read the node, such as getText, are used.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.dragtree.ITextAndIconTreeCellRenderer;
import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.openapi.editor.markup.EffectType;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.problems.WolfTheProblemSolver;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;

public class RuleTreeNodeCellRenderer extends JPanel implements ITextAndIconTreeCellRenderer
{
  protected JCheckBox _cb;
  protected JLabel _icon;
  protected SimpleColoredComponent _label;
  protected boolean _bSelected;
  protected boolean _bFocus;
  protected RuleTreeNode _node;
  protected JTree _tree;
  private final Project _project;

  public RuleTreeNodeCellRenderer( Project project )
  {
    super( new BorderLayout() );
    _project = project;

    setOpaque( false );
    setFocusable( false );

    _label = new SimpleColoredComponent();
    add( "Center", _label );

    JPanel panel = new JPanel( new BorderLayout() );
    panel.setFocusable( false );
    panel.setOpaque( false );
    _icon = new JLabel();
    _icon.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 3 ) );
    panel.add( "West", _icon );
    _cb = new JCheckBox();
    _cb.setFocusable( false );
    _cb.setOpaque( false );
    panel.add( "Center", _cb );

    add( "West", panel );
  }

  public void addActionListener( ActionListener al )
  {
    _cb.addActionListener( al );
  }

  public void removeActionListener(ActionListener al)
  {
    _cb.removeActionListener( al );
  }

  public String getText()
  {
    return _node.getRuleName();
  }

  public boolean isSelected()
  {
    return _cb.isSelected();
  }

  public void setSelected( boolean bSelected )
  {
    _cb.setSelected( bSelected );
  }

  public Icon getIcon()
  {
    return _icon.getIcon();
  }

  public void setIcon( Icon icon )
  {
    _icon.setIcon( icon );
  }

  public void setEnabled( boolean bEnabled )
  {
    super.setEnabled( bEnabled );
    // The checkbox stays usable when the parent chain is enabled, so a disabled rule under enabled
    // parents can still be switched back on. The top node never has a usable checkbox, but its
    // icon and label always look enabled.
    _cb.setEnabled( bEnabled || (_node.getParent() != null && !_node.getParent().isAncestryDisabled()) );
    if( _node.getParent() != null )
    {
      _icon.setEnabled( bEnabled );
      _label.setEnabled( bEnabled );
    }
    else
    {
      _icon.setEnabled( true );
      _label.setEnabled( true );
    }
  }

  synchronized public Component getTreeCellRendererComponent( JTree tree,
                                                              Object value,
                                                              boolean bSelected,
                                                              boolean bExpanded,
                                                              boolean bLeaf,
                                                              int iRow,
                                                              boolean bHasFocus )
  {
    // A null value keeps the previous row's node and flags, but the tree is still updated and the
    // panel is set up again.
    if( value != null )
    {
      _node = (RuleTreeNode)value;
      _bSelected = bSelected;
      _bFocus = bHasFocus;
    }
    _tree = tree;
    configure();
    return this;
  }

  public void configure()
  {
    if( _node == null )
    {
      return;
    }

    // A ticked checkbox means the rule is enabled; configure passes false to setEnabled for the
    // top node and for any node with itself or an ancestor disabled.
    setSelected( !_node.isRuleDisabled() );
    setEnabled( _node.getParent() != null && !_node.isAncestryDisabled() );

    Color color = _tree.getForeground();

    SimpleTextAttributes nameAttributes;
    boolean isProblemFile = WolfTheProblemSolver.getInstance(_project).isProblemFile(_node.getRuleFile());
    if (isProblemFile)
    {
      TextAttributes attributes = new TextAttributes(color, null, JBColor.RED, EffectType.WAVE_UNDERSCORE, 0);
      nameAttributes = SimpleTextAttributes.fromTextAttributes(attributes);
    }
    else
    {
      nameAttributes = new SimpleTextAttributes( SimpleTextAttributes.STYLE_PLAIN, color);
    }

    _label.clear();
    Color bkColor;
    if( _bSelected )
    {
      // A focused tree uses the normal selection colour and an unfocused tree uses the muted one.
      bkColor = _bFocus ? UIUtil.getTreeSelectionBackground() : UIUtil.getTreeUnfocusedSelectionBackground();
    }
    else
    {
      bkColor = _tree.getBackground();
      if( bkColor == null )
      {
        // Falls back to the panel's own background when the tree has none.
        bkColor = getBackground();
      }
    }
    _label.setBackground(bkColor);
    _label.append(_node.getRuleName(), nameAttributes);

    Icon icon;
    // The set node uses a folder icon, a rule with children uses the parent rule icon, and a rule
    // without children uses the plain rule icon.
    if( !(_node instanceof RuleNode) )
    {
      icon = StudioIcons.RULESET_FOLDER;
    }
    else if( _node.getChildCount() > 0 )
    {
      icon = StudioIcons.FILERULEPARENT;
    }
    else
    {
      icon = StudioIcons.FILERULE;
    }
    setIcon( icon );
  }

  public void update()
  {
    _tree.repaint();
  }

  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    if( dim != null )
    {
      // Adds 3 pixels of width to the layout's preferred size.
      dim = new Dimension( dim.width + 3, dim.height );
    }
    return dim;
  }
}
