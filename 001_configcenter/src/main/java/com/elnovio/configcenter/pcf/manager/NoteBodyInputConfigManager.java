/*
 * Reuses all of TextInputConfigManager's rendering for note body inputs, changing only the
 * localized name and creating a NoteBodyInputNode for new configs.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.web.schema.current.NoteBodyInputNode;

import gw.xml.parser2.PLXMLNode;

public class NoteBodyInputConfigManager extends TextInputConfigManager {

  public String getWidgetName() {
    return PCFBundle.message("NoteBodyInputConfigManager.Text_Input");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new NoteBodyInputNode();
  }

}
