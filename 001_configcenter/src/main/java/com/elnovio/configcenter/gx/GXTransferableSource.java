/*
 * Gives a component's current selection as a GXTransferable.
 */
package com.elnovio.configcenter.gx;

interface GXTransferableSource {
  GXTransferable getTransferable();
}
