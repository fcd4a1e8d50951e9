/*
 * Wraps a single TreePath for a drag. The only flavor offered is the JVM-local TREEPATH_FLAVOR,
 * and getTransferData hands back the same path object the constructor received.
 */
package com.elnovio.configcenter.dragtree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Carries a dragged tree path within the running application (a local object reference, not a
 * serialized copy).
 */
public class TransferableTreePath implements Transferable
{
  public static final DataFlavor TREEPATH_FLAVOR =
    new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TreePath.class.getName(), "TreePath" );

  private static final DataFlavor[] FLAVORS = {TREEPATH_FLAVOR};

  private final TreePath _path;

  public TransferableTreePath( TreePath path )
  {
    _path = path;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    // Cloned so that a caller who changes the returned array cannot alter the shared FLAVORS
    // array.
    return FLAVORS.clone();
  }

  public boolean isDataFlavorSupported( DataFlavor flavor )
  {
    return TREEPATH_FLAVOR.equals( flavor );
  }

  public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException
  {
    // Any flavor other than TREEPATH_FLAVOR ends here with UnsupportedFlavorException, including
    // null, since DataFlavor.equals is false for null.
    if( !isDataFlavorSupported( flavor ) )
    {
      throw new UnsupportedFlavorException( flavor );
    }
    return _path;
  }
}
