package com.elnovio.configcenter.rules.debug;

import com.intellij.debugger.PositionManager;
import com.intellij.debugger.PositionManagerFactory;
import com.intellij.debugger.engine.DebugProcess;

// this class tells IDEA how to plug-in to the debugger
public class DysplayNamesPositionManagerFactory extends PositionManagerFactory
{
  /**
   * Gives each debug process its own display name position manager.
   */
  public PositionManager createPositionManager( DebugProcess process )
  {
    return new DysplayNamesPositionManager( process );
  }
}
