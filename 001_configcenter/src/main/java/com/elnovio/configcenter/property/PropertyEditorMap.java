/*
 * Singleton registry that maps property types to editor classes and builds configured editor
 * instances. init registers editors for string, integer, boolean, enum, type key and several PCF
 * expression types. getEditorInstance maps a property's type to a lookup key and walks up the
 * supertype chain to the first registered class, falling back to StringEditor. It then creates the
 * editor by reflection and binds it to the property and container.
 */
package com.elnovio.configcenter.property;

import com.elnovio.commons.typelist.TypeKeyImpl;
import com.elnovio.configcenter.pcf.editors.PCFExpressionEditor;
import com.elnovio.configcenter.pcf.editors.PCFIteratorDefEditor;
import com.elnovio.configcenter.pcf.editors.PCFIteratorFlagsEditor;
import com.elnovio.configcenter.pcf.editors.PCFIteratorRefEditor;
import com.elnovio.configcenter.pcf.editors.PCFIteratorRefsEditor;
import com.elnovio.configcenter.pcf.editors.PCFWidgetDefEditor;
import com.elnovio.configcenter.pcf.editors.PCFWidgetRefEditor;
import com.elnovio.configcenter.pcf.editors.PCFWidgetRefsEditor;
import com.elnovio.configcenter.property.editors.EnumEditor;
import com.elnovio.configcenter.property.editors.ForcesDefaultBooleanEditor;
import com.elnovio.configcenter.property.editors.IntegerEditor;
import com.elnovio.configcenter.property.editors.StringEditor;
import com.elnovio.configcenter.property.editors.TypeKeyEditor;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo;

import gw.entity.ITypeList;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaEnumType;
import gw.lang.reflect.java.JavaTypes;
import gw.xml.parser2.XMLAttributePropertyInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PropertyEditorMap {
  /**
   * Created eagerly when the class loads, so the default registrations exist before the first call
   * to instance().
   */
  private static final PropertyEditorMap INSTANCE = new PropertyEditorMap();
  /**
   * Plain HashMap; putEditor replaces any earlier class registered for the same type.
   */
  private Map<IType, Class<? extends IPropertyEditor>> _map = new HashMap<IType, Class<? extends IPropertyEditor>>();

  public static PropertyEditorMap instance() {
    return INSTANCE;
  }

  /**
   * Subclass constructors also run through here, so these defaults are registered before anything
   * the subclass adds.
   */
  protected PropertyEditorMap() {
    init();
  }

  private void init() {
    putEditor(JavaTypes.STRING(), StringEditor.class);
    putEditor(JavaTypes.INTEGER(), IntegerEditor.class);
    putEditor(JavaTypes.BOOLEAN(), ForcesDefaultBooleanEditor.class);

    // A single key for all Java enums; getEditorInstance maps each concrete enum type onto it.
    putEditor(JavaTypes.ENUM(), EnumEditor.class);
    putEditor(JavaTypes.getSystemType(TypeKeyImpl.class), TypeKeyEditor.class);

    // Several expression types share PCFExpressionEditor, while the widget, iterator and flags
    // types each get their own editor.
    putEditor(XMLAttributePropertyInfo.EXPRESSION_TYPE, PCFExpressionEditor.class);
    putEditor(XMLAttributePropertyInfo.STATEMENT_TYPE, PCFExpressionEditor.class);
    putEditor(PCFXMLAttributePropertyInfo.LOCATION_REF_TYPE, PCFExpressionEditor.class);
    putEditor(PCFXMLAttributePropertyInfo.TYPE_REF_EXPRESSION_TYPE, PCFExpressionEditor.class);
    putEditor(PCFXMLAttributePropertyInfo.WIDGET_DEF_EXPRESSION_TYPE, PCFWidgetDefEditor.class);
    putEditor(PCFXMLAttributePropertyInfo.WIDGET_REF_EXPRESSION_TYPE, PCFWidgetRefEditor.class);
    putEditor(PCFXMLAttributePropertyInfo.ITERATOR_REF_EXPRESSION_TYPE, PCFIteratorRefEditor.class);
    putEditor(PCFXMLAttributePropertyInfo.ITERATOR_REFS_EXPRESSION_TYPE, PCFIteratorRefsEditor.class);
    putEditor(PCFXMLAttributePropertyInfo.WIDGET_REFS_EXPRESSION_TYPE, PCFWidgetRefsEditor.class);
    putEditor(PCFXMLAttributePropertyInfo.ITERATOR_DEF_EXPRESSION_TYPE, PCFIteratorDefEditor.class);
    putEditor(PCFXMLAttributePropertyInfo.EXPOSED_FLAGS_EXPRESSION_TYPE, PCFIteratorFlagsEditor.class);
  }

  public void putEditor(IType type, Class<? extends IPropertyEditor> editorClass) {
    _map.put(type, editorClass);
  }

  /**
   * Exact-key lookup only, with no supertype walk and no enum or type-list mapping, so it can
   * return null for a type that getEditorInstance would still match.
   */
  public Class<? extends IPropertyEditor> getEditor(IType type) {
    return _map.get(type);
  }

  public IPropertyEditor getEditorInstance(IPropertyInfo pi, IPropertyEditorContainer propertyEditorContainer, boolean disabled) {
    IPropertyEditor editor = null;

    // The unmapped type is kept for the message and the IType constructor, while currType is the
    // key that gets walked.
    IType type = pi.getFeatureType();
    IType currType = type;
    // Concrete Java enum types are looked up under the ENUM key and type lists under the
    // TypeKeyImpl key, because only those generic keys are registered.
    if (type instanceof IJavaEnumType) {
      currType = JavaTypes.ENUM();
    } else if (type instanceof ITypeList) {
      currType = JavaTypes.getSystemType(TypeKeyImpl.class);
    }

    Class<? extends IPropertyEditor> editorClass = null;
    while (editorClass == null && currType != null) {
      // Parameterized types are looked up by their generic type, so a List of String matches a
      // List registration. The loop stops at the first registered ancestor, or when getSupertype
      // returns null.
      editorClass = _map.get(currType.isParameterizedType() ? currType.getGenericType() : currType);
      if (editorClass == null) {
        currType = currType.getSupertype();
      }
    }
    if (editorClass == null) {
      System.out.println("No property editor registered for type: " + (type == null ? "null" : type.getName()));
      // Unregistered types, including a null feature type, fall back to the string editor after
      // printing a notice.
      editorClass = StringEditor.class;
    }
    if (editorClass != null) {
      try {
        // Disabled expression editors fall back to a plain string editor
        if (PCFExpressionEditor.class.isAssignableFrom(editorClass) && disabled) {
          editorClass = StringEditor.class;
        }
        // Tries the public no-argument constructor first; if that throws, it tries a constructor
        // that takes an IType and passes the unmapped property type.
        editor = editorClass.newInstance();
      } catch (Exception e) {
        try {
          Constructor<? extends IPropertyEditor> constructor = editorClass.getConstructor(IType.class);
          editor = constructor.newInstance(type);
        } catch (Exception e1) {
          // If neither constructor works, the second failure is wrapped in a RuntimeException.
          throw new RuntimeException(e1);
        }
      }
    }
    if (editor != null) {
      // init binds the editor to the property first. The cell editor's container is then set, so
      // its edit checks and its next/previous moves go through this container.
      editor.init(pi, propertyEditorContainer);
      editor.getPropertyCellEditor().setContainer(propertyEditorContainer);
    }
    return editor;
  }
}
