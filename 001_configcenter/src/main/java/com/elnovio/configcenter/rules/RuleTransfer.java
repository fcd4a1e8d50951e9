/*
 * Carries one rule's serialized text together with its uses, condition and action strings through
 * AWT data transfer, such as the clipboard or drag and drop. It offers a single RuleDataFlavor,
 * and getTransferData hands back this same object, so a receiver reads the four strings through
 * the getters.
 */
package com.elnovio.configcenter.rules;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class RuleTransfer implements Transferable, Serializable {

  private String serializedRule = null;
  private String uses = null;
  private String condition = null;
  private String action = null;

  /**
   * The parameters come in the order serialized rule, action, condition, uses, which differs from
   * the order of the fields, so callers must match it positionally.
   */
  public RuleTransfer( String serializedRule, String action, String condition, String uses)
  {
    super();

    this.action = action;
    this.condition = condition;
    this.serializedRule = serializedRule;
    this.uses = uses;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { new RuleDataFlavor() };
  }

  public boolean isDataFlavorSupported( DataFlavor flavor )
  {
    // Matches by type, so an instance of RuleDataFlavor or a subclass is accepted whatever its
    // MIME settings.
    return flavor instanceof RuleDataFlavor;
  }

  public RuleTransfer getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException, IOException
  {
    // A flavor this object does not support raises IllegalArgumentException, with the flavor's
    // text as its message.
    if( !isDataFlavorSupported( flavor ) )
      throw new IllegalArgumentException( String.valueOf( flavor ) );

    return this;
  }

  public String getAction()
  {
    return action;
  }

  public String getCondition()
  {
    return condition;
  }

  public String getSerializedRule()
  {
    return serializedRule;
  }

  public String getUses()
  {
    return uses;
  }
}
