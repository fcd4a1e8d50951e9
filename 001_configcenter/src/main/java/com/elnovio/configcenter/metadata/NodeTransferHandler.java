/*
 * Base Swing TransferHandler that moves lists of PLXMLNode through a JVM-local object-reference
 * flavor. createTransferable collects the selected tree nodes, letting each subclass decide
 * through addTransferableNode which PLXMLNodes a tree node adds. When nothing is collected it
 * returns null, so no transfer starts. getTransferableNodes reads the list back, turning flavor
 * and IO errors into RuntimeException and a null list into an empty one.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.metadata.actions.TreeActionUtil;

import gw.xml.parser2.PLXMLNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;

import org.apache.commons.lang.ArrayUtils;

public abstract class NodeTransferHandler extends TransferHandler
{
  protected final JTree myTree;

  public NodeTransferHandler( JTree tree )
  {
    myTree = tree;
  }

  protected List<? extends PLXMLNode> getTransferableNodes( Transferable transferable )
  {
    List<? extends PLXMLNode> plxmlNodes;
    try
    {
      plxmlNodes = (List<? extends PLXMLNode>)transferable.getTransferData( TransferablePLXMLNodes.PLXMLNODES_FLAVOR );
    }
    catch( UnsupportedFlavorException e )
    {
      throw new RuntimeException( e );
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }

    // An empty list stands in for null, so callers can iterate without checking.
    return plxmlNodes != null ? plxmlNodes : Collections.EMPTY_LIST;
  }


  public boolean canImport( JComponent comp, DataFlavor[] transferFlavors )
  {
    // Only checks that the node flavor is offered; the drop location is not examined here.
    return ArrayUtils.contains( transferFlavors, TransferablePLXMLNodes.PLXMLNODES_FLAVOR );
  }

  @Override
  protected Transferable createTransferable( JComponent c )
  {
    List<PLXMLNode> draggedNodes = new ArrayList<PLXMLNode>();
    for( PLXMLTreeNode nodeToCut : TreeActionUtil.getSelectedTreeNodes( myTree ) )
    {
      addTransferableNode( nodeToCut, draggedNodes );
    }

    return draggedNodes.isEmpty() ? null : new TransferablePLXMLNodes( draggedNodes );
  }

  protected abstract void addTransferableNode( PLXMLTreeNode nodeToCut, List<PLXMLNode> nodesToCut );

  public static class TransferablePLXMLNodes implements Transferable
  {
    /**
     * The JVM-local object-reference MIME type hands the list over by reference rather than
     * serialising it, so it only works inside one JVM.
     */
    public static final DataFlavor PLXMLNODES_FLAVOR = new DataFlavor( "application/x-java-jvm-local-objectref;class=java.util.List", "PLXMLNodes" );
    private static final DataFlavor[] FLAVORS = {PLXMLNODES_FLAVOR};

    /**
     * Keeps the reference it was given; this class makes no copy.
     */
    private List<? extends PLXMLNode> myNodes;

    public TransferablePLXMLNodes( List<? extends PLXMLNode> nodes )
    {
      myNodes = nodes;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
      return FLAVORS;
    }

    public boolean isDataFlavorSupported( DataFlavor flavor )
    {
      return Arrays.asList( FLAVORS ).contains( flavor );
    }

    public synchronized Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException
    {
      // Matching is by MIME type only. A request for an InputStream representation gets null, any
      // other representation gets the stored list, and other MIME types throw.
      if( flavor.isMimeTypeEqual( PLXMLNODES_FLAVOR.getMimeType() ) )
      {
        Class clazz = flavor.getRepresentationClass();
        if( clazz != null && InputStream.class.isAssignableFrom( clazz ) )
        {
          return null;
        }
        else
        {
          return myNodes;
        }
      }
      else
      {
        throw new UnsupportedFlavorException( flavor );
      }
    }
  }
}
