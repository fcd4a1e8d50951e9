/*
 * Source location for entity metadata that can also carry the name and type info of an override
 * element; both stay null until their setters are called.
 */
package com.elnovio.configcenter.metadata.entity;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.io.File;

/* NOT thread safe */
public class EntityFileNameAndLineNumber extends FileNameAndLineNumber {

  private String _overrideElementName;
  private XMLNodeInstanceTypeInfo _overrideTypeInfo;

  public EntityFileNameAndLineNumber(FileNameAndLineNumber loc) {
      // A null location gives a null file and file name with line and column 0; otherwise all four
      // values are copied from it.
      super(loc != null ? loc.getIFile() : null , loc != null? loc.getLineNumber() : 0, loc != null ? loc.getColumnNumber(): 0, loc != null ? loc.getFileName() : null);
  }
  
  public EntityFileNameAndLineNumber(File file, int lineNumber) {
    super(file, lineNumber);
  }

  public void setOverrideElementName(String overrideElementName) {
    _overrideElementName = overrideElementName;
  }

  public String getOverrideElementName() {
    return _overrideElementName;
  }

  public void setOverrideTypeInfo( XMLNodeInstanceTypeInfo info ) {
    _overrideTypeInfo = info;
  }

  public XMLNodeInstanceTypeInfo getOverrideTypeInfo() {
    return _overrideTypeInfo;
  }
}
