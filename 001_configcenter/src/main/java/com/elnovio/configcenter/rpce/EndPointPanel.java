/*
 * Renders an HTML description of the controller's current web service endpoint into a read-only
 * viewer. Each refresh has two steps: the WSDL bindings are walked to emit one table of operations
 * per service, then each port's service type is loaded from the type system and every
 * soap-namespaced type reachable through method signatures and public properties is printed in a
 * Types section. generateHTML wraps the accumulated buffer in a page with a heading and hands it
 * to the viewer. Both overrides rebuild everything, and the viewer must exist before a refresh
 * because generateHTML writes into it.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.util.HtmlViewer;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.pl.system.webservices.typeloader.SOAPLoader;
import com.elnovio.pl.system.webservices.typeloader.WSDLBinding;
import com.elnovio.pl.system.webservices.typeloader.WSDLService;
import com.intellij.ui.components.JBScrollPane;

import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IExceptionInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.java.JavaTypes;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.SafeRunnable;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

public class EndPointPanel extends EndPointPanelBase {

  private HtmlViewer _htmlView;
  /**
   * Rebuilt from scratch by buildWSDLDocumentation on every refresh, then copied into the page by
   * generateHTML.
   */
  private StringBuffer _wsdlDocumentation;

  public EndPointPanel(EndPointView view, WebServiceController ctrl) {
    super(view, ctrl );
  }

  @Override
  protected void buildHTMLViewer() {
    _htmlView = new HtmlViewer();
    _htmlView.setBorder( BorderFactory.createEmptyBorder(8, 8, 8, 8 ) );
    _htmlView.setContentType("text/html");
    _htmlView.setEditable(false);
    // Must follow creation of the viewer, because generateHTML sets its text.
    refreshDocumentation();
    JBScrollPane descriptionPanel = new JBScrollPane( _htmlView );
    descriptionPanel.setBorder( null );
    add( descriptionPanel, BorderLayout.CENTER );
  }

  @Override
  protected void endPointWSDLLocationChanged() {
    refreshDocumentation();
  }

  private void refreshDocumentation()
  {
    buildWSDLDocumentation();
    generateHTML();
  }

  private void buildWSDLDocumentation() {
    // A fresh buffer each time, so an endpoint with no WSDL location ends up with an empty body
    // under the heading.
    _wsdlDocumentation = new StringBuffer();

    final IEndPoint _endPoint = _ctrl.getEndPoint();
    if( _endPoint.getWsdlLocation() != null ) {
      SOAPLoader soapLoader = new SOAPLoader( _endPoint );
      List<WSDLBinding> entries = soapLoader.getAllBindings();
      for (WSDLBinding entry : entries) {
        WSDLService service = entry.getService();
        _wsdlDocumentation.append("\n<h2>Service ").append( service.getName() ).append( "</h2>\n" );
        _wsdlDocumentation.append(entry.getService().getDocumentation());
        List<WSDLBinding.WSDLOperation> operations = entry.getOperations();

        // Sorts the binding's operation list in place by the operations' natural order.
        Collections.sort(operations);

        _wsdlDocumentation.append( "<table>\n" );
        for (WSDLBinding.WSDLOperation operation : operations) {
          boolean deprecated = false;
          String docs = operation.getDocumentation();
          if (docs != null) {
            // An operation counts as deprecated when its documentation contains the @deprecated
            // tag anywhere; its signature is then struck through.
            deprecated = docs.contains("@deprecated");
          }
          _wsdlDocumentation.append( "<tr><td colspan=2>");
          _wsdlDocumentation.append( "<ul><li>" );
          _wsdlDocumentation.append( "<code>" );
          if (deprecated) {
            _wsdlDocumentation.append( "<strike>" );
          }
          _wsdlDocumentation.append("<b>").append(operation.getMethodName()).append("</b>");
          _wsdlDocumentation.append("(");
          writeParameters(operation, _wsdlDocumentation);
          _wsdlDocumentation.append(")");
          if (operation.getReturnType() != null) {
            _wsdlDocumentation.append(" : ").append( writeType(operation.getReturnType() ) );
          }
          if (deprecated) {
            _wsdlDocumentation.append("</strike>");
          }
          _wsdlDocumentation.append("</code>");
          _wsdlDocumentation.append( "</li></ul>" );
          _wsdlDocumentation.append( "</td></tr>" );
          // The second row holds documentation and faults, indented by a cell of ten non-breaking
          // spaces.
          _wsdlDocumentation.append( "<tr><td>" ).append( "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" ).append( "</td><td>" );
          if (docs != null) {
            _wsdlDocumentation.append(getFormattedDocumentation(docs));
          }
          // A failure while reading faults is swallowed so the remaining operations still render;
          // HTML appended before the failure stays in the buffer.
          try {
            List<WSDLBinding.WSDLOperationFault> faults = operation.getFaults();
            if (faults.size() > 0) {
              _wsdlDocumentation.append("<ul>");
              for (WSDLBinding.WSDLOperationFault wsdlFault : faults) {
                _wsdlDocumentation.append("<li>throws <i>").append(wsdlFault.getTypeName()).append("</i> - ").append(wsdlFault.getDocumentation());
              }
              _wsdlDocumentation.append("</ul>");
            }
          } catch( Exception e ) {
            // don't worry about it
          }
          _wsdlDocumentation.append( "</td></tr>\n" );
        }
        _wsdlDocumentation.append( "</table>" );
      }
      // Bindings are loaded a second time for the Types section; any exception here stops further
      // type output but keeps the operation tables already written.
      try {
        if (_endPoint.getWsdlLocation() != null) {
          SOAPLoader stl = new SOAPLoader(_endPoint);
          List<WSDLBinding> wsdlBindings = stl.getAllBindings();
          final Set<IType> referencedTypes = new HashSet<IType>();
          for (final WSDLBinding entry : wsdlBindings) {
            WSDLService service = entry.getService();
            Set<QName> portNames = service.getPorts();
            for (QName portName : portNames) {
              String servicename = portName.getLocalPart();
              // For example, endpoint "Claims" with port local part "ClaimAPI" gives the type name
              // soap.Claims.api.ClaimAPI.
              final String fullyQualifiedName = "soap." + _endPoint.getName() + ".api." + servicename;
              // Each port's type is inspected inside a SafeRunnable created with the editor's
              // module; found types go into the final set shared across all ports.
              ExecutionUtil.execute(new SafeRunnable(_ctrl.getEditor().getModule()) {
                public void execute() {
                  IType serviceType = TypeSystem.getByFullName(fullyQualifiedName);
                  ITypeInfo typeInfo = serviceType.getTypeInfo();
                  List<? extends IMethodInfo> methodInfos = typeInfo.getMethods();
                  for (IMethodInfo methodInfo : methodInfos) {
                    for (IParameterInfo iParameterInfo : methodInfo.getParameters()) {
                      IType type = iParameterInfo.getFeatureType();
                      addReferencedType(referencedTypes, type);
                    }
                    addReferencedType(referencedTypes, methodInfo.getReturnType());
                    for (IExceptionInfo exception : methodInfo.getExceptions()) {
                      addReferencedType(referencedTypes, exception.getExceptionType());
                    }
                  }
                }
              });
            }
          }
          List<IType> types = new ArrayList<IType>(referencedTypes);
          // Types are listed alphabetically by relative name, the same name used for the anchors
          // that signatures link to.
          Collections.sort(types, new Comparator<IType>() {
            public int compare(IType o1, IType o2) {
              return o1.getRelativeName().compareTo(o2.getRelativeName());
            }
          });
          if (types.size() > 0) {
            _wsdlDocumentation.append("<h2>Types</h2>");
          }
          for (IType refType : types) {
            printType(refType, _wsdlDocumentation);
          }
        }
      } catch( Exception e ) {
        // errors while collecting the referenced types are ignored
      }
    }
  }

  /**
   * Collects the type and, recursively, each public property type whose namespace begins with
   * "soap.". Array types are unwrapped first, so Foo[][] adds Foo. Checking the set before adding
   * stops endless recursion on cycles: a type whose property refers back to it is visited once.
   * Types outside that namespace are never added, so they do not appear in the Types section.
   */
  private void addReferencedType(Set<IType> referencedTypes, IType type) {
    while (type.isArray()) {
      type = type.getComponentType();
    }
    if (!referencedTypes.contains(type)) {
      if (type.getNamespace() != null && type.getNamespace().startsWith("soap.")) {
        referencedTypes.add(type);
        for (IPropertyInfo propInfo : type.getTypeInfo().getProperties()) {
          IType propType = propInfo.getFeatureType();
          if (propInfo.isPublic()) {
            if (propType.getNamespace() != null && propType.getNamespace().startsWith("soap.")) {
              addReferencedType(referencedTypes, propType);
            }
          }
        }
      }
    }
  }

  /**
   * Prints one type as a heading anchored by its relative name, the target of links from
   * signatures and property lines, followed by its description and a list of its public,
   * non-static properties. Properties already declared by the base object type, and for exceptions
   * by Throwable, are left out so only the type's own fields show; Gosu classes use the Gosu
   * object base, other types the Java Object base.
   */
  private void printType(IType type, StringBuffer buff) {
    String soapTypeName = type.getRelativeName();
    if(soapTypeName != null) {
     ITypeInfo typeInfo = type.getTypeInfo();
     List<? extends IAnnotationInfo> depAnnotations = typeInfo.getAnnotationsOfType(JavaTypes.getSystemType(gw.lang.Deprecated.class));
     // A type is deprecated when it carries at least one gw.lang.Deprecated annotation; only the
     // first one's description is shown, printed before the anchor.
     boolean isDeprecated = (depAnnotations != null && depAnnotations.size() > 0);
      if (isDeprecated) {
        buff.append("<strong>@Deprecated</strong>");
        IAnnotationInfo deprecatedAnnot = depAnnotations.get(0);
        String doc = deprecatedAnnot.getDescription();
        if (doc != null) {
          buff.append("<br>").append("<p>").append(getFormattedDocumentation(doc)).append("</p>");
        }
      }
      buff.append("<a name=\"").append(soapTypeName).append("\">");
      buff.append("<h3>");
      if (isDeprecated) {
        buff.append("<strike>");
      }
      buff.append(type.getName());
      if (isDeprecated) {
        buff.append("</strike>");
      }
      buff.append("</h3></a>\n");
      if (typeInfo.getDescription() != null) {
        buff.append(typeInfo.getDescription());
      }

      Set<String> propsToIgnore = new HashSet<String>();
      if (type instanceof IGosuClass) {
        addPropertyNamesToSet(propsToIgnore, JavaTypes.IGOSU_OBJECT());
      } else {
        addPropertyNamesToSet(propsToIgnore, JavaTypes.OBJECT());
      }
      if (JavaTypes.THROWABLE().isAssignableFrom(type)) {
        addPropertyNamesToSet(propsToIgnore, JavaTypes.THROWABLE());
      }

      boolean foundOne = false;
      for (IPropertyInfo prop : typeInfo.getProperties()) {
        if (propsToIgnore.contains(prop.getName())) {
          continue;
        }
        if (!prop.isPublic()) {
          continue;
        }
        if (prop.isStatic()) {
          continue;
        }
        // The list opens on the first shown property, so a type with none emits no empty list.
        if (!foundOne) {
          buff.append("<ul>\n");
          foundOne = true;
        }
        // Stays empty when the property type or its relative name is null, giving a colon followed
        // by an empty link.
        String relativeName = "";
        if(prop.getFeatureType() != null && prop.getFeatureType().getRelativeName() != null) {
          relativeName = prop.getFeatureType().getRelativeName();
        }
        buff.append("  <li><code>");
        if (prop.isDeprecated()) {
          buff.append("<strike>");
        }
        buff.append("<b>").append(prop.getName()).append("</b>");
        if(relativeName != null) {
          buff.append(":");
          buff.append("<a href=\"#").append(relativeName).append("\">");
          buff.append(relativeName);
          buff.append("</a>");
        }
        if (prop.isDeprecated()) {
          buff.append("</strike>");
        }
        buff.append("</code>");
        if (prop.getDescription() != null) {
          buff.append("<br>");
          buff.append(prop.getDescription());
        }
        buff.append("</li>");
      }
      if (foundOne) {
        buff.append("</ul>\n");
      }
    }
  }

  private static void addPropertyNamesToSet(Set<String> propsToIgnore, IType type) {
    for (IPropertyInfo prop : type.getTypeInfo().getProperties()) {
      propsToIgnore.add(prop.getName());
    }
  }

  /**
   * Parameters are separated by a comma and line break, and each type links to its anchor in the
   * Types section.
   */
  private void writeParameters(WSDLBinding.WSDLOperation operation, StringBuffer buff) {
    Iterator<WSDLBinding.WSDLOperationParameter> it = operation.getParameters().iterator();
    while (it.hasNext()) {
      WSDLBinding.WSDLOperationParameter parameter = it.next();
      buff.append(parameter.getName())
          .append(" : ")
          .append(writeType(parameter.getType()) );
      if (it.hasNext()) {
        // Indents the next parameter by the previous parameter's name length plus two; after "id"
        // that is 4 &nbsp;.
        buff.append(",<br>")
            .append(StringUtils.repeat("&nbsp;", parameter.getName().length() + 2));
      }
    }
  }

  /**
   * Keeps only the text after the last dot, so a.b.Claim becomes a link labeled Claim pointing to
   * #Claim.
   */
  private String writeType(String paramType) {
    String typeRelativeName = getTypeNameFromFQN(paramType);
    paramType = "<a href=\"#" + typeRelativeName + "\">" + typeRelativeName + "</a>";
    return paramType;
  }

  private String getTypeNameFromFQN(String paramType) {
    // A name without a dot is returned unchanged.
    int lastDot = paramType.lastIndexOf('.');
    paramType = lastDot == -1 ? paramType : paramType.substring(lastDot + 1);
    return paramType;
  }

  /**
   * Null yields a small italic placeholder; otherwise self-closing br and p tags become their
   * plain forms and the text is trimmed.
   */
  private String getFormattedDocumentation( String documentation ) {
    if( documentation == null ) {
      return "<i><font size=\"-1\">No documentation provided</font></i>";
    }
    documentation = documentation.replace( "<br/>", "<br>" );
    documentation = documentation.replace( "<p/>", "<p>" );
    return documentation.trim();
  }

  private void generateHTML() {
    StringBuilder str = new StringBuilder();
    // The heading quotes the endpoint display name, e.g. "Claims" Description.
    str.append("<html><h1>\"" + _ctrl.getEndPoint().getDisplayName() + "\" Description</h1>");

    //## Show WSDL docs
    str.append(_wsdlDocumentation);

    str.append( "</html>" );
    _htmlView.setText(str.toString());

    // Scrolling to the top is queued on the event thread so it runs after the current event,
    // leaving the view at the start of the new page.
    EventQueue.invokeLater( new Runnable() {
      public void run() {
        _htmlView.scrollRectToVisible( new Rectangle( 0, 0, 0, 0 ) );
      }
    } );
  }

}
