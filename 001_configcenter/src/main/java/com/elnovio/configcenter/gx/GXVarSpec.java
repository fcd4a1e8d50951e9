/*
 * Describes one property of a type: its name, its declared type, the base type and count returned
 * by GXModellerXMLModel.getBaseType, the schema mapping of that base type, and the owning type.
 * The constructor builds a name carrying one "[]" pair per unit of that count. It also decides
 * once whether the property is a data model property by looking it up on the parent type. Equality
 * uses the bracketed name and the declared type.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXModellerXMLModel;

import gw.entity.IEntityPropertyInfo;
import gw.internal.xml.xsd.typeprovider.XmlSchemaTypeToGosuTypeMappings;
import gw.internal.xml.xsd.typeprovider.simplevaluefactory.XmlSimpleValueFactory;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.util.Pair;

import javax.xml.namespace.QName;

public class GXVarSpec {
  private final String _nameWithArrayBrackets;
  private final String _nameWithoutArrayBrackets;
  private final IType _type;
  private final IType _baseType;
  private final Pair<QName, XmlSimpleValueFactory> _baseTypeWrapper;
  private final IType _parentType;
  private final boolean _isDatamodelProperty;

  public GXVarSpec(String name, IType type, IType parentType) {
    // The unbracketed name is kept as given, because getPropertyInfo looks the property up by it.
    _nameWithoutArrayBrackets = name;
    _parentType = parentType;
    _type = type;
    com.google.gdata.util.common.base.Pair<IType, Integer> pair = GXModellerXMLModel.getBaseType(type);
    if (name != null) {
      // Any existing brackets are cut off before the count is appended; for example, "items[]"
      // with a count of 2 becomes "items[][]", and a null name stays null.
      int idx = name.indexOf('[');
      if (idx >= 0) {
        name = name.substring(0, idx);
      }
      for (int i = 0; i < pair.getSecond(); i++) {
        name += "[]";
      }
    }
    _baseType = pair.getFirst();
    _baseTypeWrapper = XmlSchemaTypeToGosuTypeMappings.gosuToSchemaIfValid(_baseType);
    _nameWithArrayBrackets = name;
    // Evaluated last, because getPropertyInfo reads _parentType and _nameWithoutArrayBrackets,
    // which must already be set.
    _isDatamodelProperty = getPropertyInfo() instanceof IEntityPropertyInfo;
  }

  public String getName() {
    return _nameWithArrayBrackets;
  }

  public IType getType() {
    return _type;
  }

  public IType getBaseType() {
    return _baseType;
  }

  public Pair<QName, XmlSimpleValueFactory> getBaseTypeWrapper() {
    return _baseTypeWrapper;
  }

  public IType getParentType() {
    return _parentType;
  }

  public boolean equals(Object other) {
    if (other instanceof GXVarSpec) {
      GXVarSpec t = (GXVarSpec) other;
      return t._nameWithArrayBrackets.equals(_nameWithArrayBrackets) && t._type.equals(_type);
    }
    return false;
  }

  public IPropertyInfo getPropertyInfo() {
    if (_parentType == null) {
      // No parent type means no property lookup, which leaves isDatamodelProperty false.
      return null;
    } else {
      return _parentType.getTypeInfo().getProperty(_nameWithoutArrayBrackets);
    }
  }

  public boolean isDatamodelProperty() {
    return _isDatamodelProperty;
  }

}
