/*
 * Runs work as a Runnable and keeps a checked exception for a later throwOff call, while runtime
 * exceptions propagate at once.
 */
package com.elnovio.configcenter.util;

public abstract class DefferedThrow<E extends Exception> implements Runnable {

  protected abstract void runImpl() throws E;

  private E error;

  public void throwOff() throws E {
    if (error != null) {
      throw error;
    }
  }

  public void run() {
    try {
      runImpl();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      error = (E) e;
    }
  }

}
