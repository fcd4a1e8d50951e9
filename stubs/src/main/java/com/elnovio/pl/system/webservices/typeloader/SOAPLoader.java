// Stand-in for the platform's SOAP type loader view of an end point: reads its WSDL (the fetched copy beside the .rws, else the WSDL location) with the documents it imports, and describes bindings, services and operations.
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.system.webservices.typeloader.WSDLBinding.WSDLOperation;
import com.elnovio.pl.system.webservices.typeloader.WSDLBinding.WSDLOperationFault;
import com.elnovio.pl.system.webservices.typeloader.WSDLBinding.WSDLOperationParameter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SOAPLoader {
    public static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    private final IEndPoint _endPoint;
    private List<Element> _elements;

    public SOAPLoader(IEndPoint endPoint) {
        _endPoint = endPoint;
    }

    /** The WSDL to read: the fetched file when there is one, else the end point's location. */
    public URL getWsdlUrl() throws IOException {
        File file = _endPoint.getWSDLFile(null);
        if (file != null && file.isFile()) {
            return file.toURI().toURL();
        }
        if (_endPoint.getWsdlLocation() == null) {
            throw new IOException("The end point " + _endPoint.getName() + " has no WSDL");
        }
        return new URL(_endPoint.getWsdlLocation());
    }

    // ---- documents ----

    private static Document parse(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(in, url.toString());
            doc.setDocumentURI(url.toString());
            return doc;
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new IOException("Cannot parse " + url + ": " + e.getMessage(), e);
        }
    }

    /** The WSDL at {@code root} and every WSDL or schema it imports or includes, root first. */
    public static List<URL> collectDocuments(URL root) throws IOException {
        Set<String> seen = new LinkedHashSet<>();
        List<URL> urls = new ArrayList<>();
        collect(root, seen, urls, null);
        return urls;
    }

    private static void collect(URL url, Set<String> seen, List<URL> urls, List<Element> elements) throws IOException {
        if (!seen.add(url.toString())) {
            return;
        }
        urls.add(url);
        Document doc = parse(url);
        List<Element> all = new ArrayList<>();
        allElements(doc.getDocumentElement(), all);
        if (elements != null) {
            elements.addAll(all);
        }
        for (Element e : all) {
            String location = null;
            if (WSDL_NS.equals(e.getNamespaceURI()) && "import".equals(e.getLocalName())) {
                location = e.getAttribute("location");
            } else if (XSD_NS.equals(e.getNamespaceURI()) && ("import".equals(e.getLocalName()) || "include".equals(e.getLocalName()))) {
                location = e.getAttribute("schemaLocation");
            }
            if (location != null && !location.isEmpty()) {
                collect(new URL(url, location), seen, urls, elements);
            }
        }
    }

    private static void allElements(Element e, List<Element> out) {
        out.add(e);
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                allElements((Element) n, out);
            }
        }
    }

    private List<Element> elements() {
        if (_elements == null) {
            List<Element> elements = new ArrayList<>();
            try {
                collect(getWsdlUrl(), new LinkedHashSet<>(), new ArrayList<>(), elements);
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
            _elements = elements;
        }
        return _elements;
    }

    private List<Element> find(String ns, String localName) {
        List<Element> found = new ArrayList<>();
        for (Element e : elements()) {
            if (ns.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName())) {
                found.add(e);
            }
        }
        return found;
    }

    private Element findNamed(String ns, String localName, String qname) {
        String name = local(qname);
        for (Element e : find(ns, localName)) {
            if (name.equals(e.getAttribute("name"))) {
                return e;
            }
        }
        return null;
    }

    private static String local(String qname) {
        return qname == null ? "" : qname.substring(qname.indexOf(':') + 1);
    }

    private static List<Element> children(Element parent, String ns, String localName) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ns.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String documentation(Element e) {
        List<Element> docs = children(e, WSDL_NS, "documentation");
        return docs.isEmpty() ? null : docs.get(0).getTextContent().trim();
    }

    // ---- description ----

    /** Port name -> address of every service port. */
    public Map<String, String> getPortAddresses() {
        Map<String, String> addresses = new LinkedHashMap<>();
        for (Element service : find(WSDL_NS, "service")) {
            for (Element port : children(service, WSDL_NS, "port")) {
                addresses.put(port.getAttribute("name"), address(port));
            }
        }
        return addresses;
    }

    private static String address(Element port) {
        for (Node n = port.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "address".equals(n.getLocalName())) {
                return ((Element) n).getAttribute("location");
            }
        }
        return null;
    }

    /** Every binding that a service exposes, with its service and the operations of its port type. */
    public List<WSDLBinding> getAllBindings() {
        List<WSDLBinding> bindings = new ArrayList<>();
        for (Element service : find(WSDL_NS, "service")) {
            Map<String, List<Element>> portsByBinding = new LinkedHashMap<>();
            WSDLService wsdlService = new WSDLService(service.getAttribute("name"), documentation(service));
            for (Element port : children(service, WSDL_NS, "port")) {
                wsdlService.addPort(new QName(port.getAttribute("name")), address(port));
                portsByBinding.computeIfAbsent(local(port.getAttribute("binding")), k -> new ArrayList<>()).add(port);
            }
            for (String bindingName : portsByBinding.keySet()) {
                Element binding = findNamed(WSDL_NS, "binding", bindingName);
                WSDLBinding wsdlBinding = new WSDLBinding(wsdlService);
                Element portType = binding == null ? null : findNamed(WSDL_NS, "portType", binding.getAttribute("type"));
                for (Element op : children(portType, WSDL_NS, "operation")) {
                    wsdlBinding.addOperation(operation(op));
                }
                bindings.add(wsdlBinding);
            }
        }
        return bindings;
    }

    private WSDLOperation operation(Element op) {
        List<WSDLOperationParameter> parameters = new ArrayList<>();
        for (Element input : children(op, WSDL_NS, "input")) {
            parameters.addAll(parts(input.getAttribute("message")));
        }
        String returnType = null;
        for (Element output : children(op, WSDL_NS, "output")) {
            List<WSDLOperationParameter> results = parts(output.getAttribute("message"));
            if (!results.isEmpty()) {
                returnType = results.get(0).getType();
            }
        }
        List<WSDLOperationFault> faults = new ArrayList<>();
        for (Element fault : children(op, WSDL_NS, "fault")) {
            Element message = findNamed(WSDL_NS, "message", fault.getAttribute("message"));
            String type = fault.getAttribute("name");
            for (Element part : children(message, WSDL_NS, "part")) {
                type = part.hasAttribute("element") ? part.getAttribute("element") : part.getAttribute("type");
            }
            faults.add(new WSDLOperationFault(type, documentation(fault)));
        }
        return new WSDLOperation(op.getAttribute("name"), documentation(op), parameters, returnType, faults);
    }

    /** The parameters of a message: its parts, or for a wrapping element part the wrapper's child elements. */
    private List<WSDLOperationParameter> parts(String messageName) {
        List<WSDLOperationParameter> list = new ArrayList<>();
        Element message = findNamed(WSDL_NS, "message", messageName);
        for (Element part : children(message, WSDL_NS, "part")) {
            if (part.hasAttribute("element")) {
                List<Element> wrapped = wrappedElements(findNamed(XSD_NS, "element", part.getAttribute("element")));
                if (wrapped != null) {
                    for (Element e : wrapped) {
                        list.add(new WSDLOperationParameter(e.getAttribute("name"), e.hasAttribute("type") ? e.getAttribute("type") : e.getAttribute("ref")));
                    }
                    continue;
                }
                list.add(new WSDLOperationParameter(part.getAttribute("name"), part.getAttribute("element")));
            } else {
                list.add(new WSDLOperationParameter(part.getAttribute("name"), part.getAttribute("type")));
            }
        }
        return list;
    }

    /** The elements of the element's (inline or named) complex type sequence; null when it isn't a wrapper. */
    private List<Element> wrappedElements(Element element) {
        if (element == null) {
            return null;
        }
        List<Element> types = children(element, XSD_NS, "complexType");
        Element complexType = !types.isEmpty() ? types.get(0)
            : element.hasAttribute("type") ? findNamed(XSD_NS, "complexType", element.getAttribute("type")) : null;
        List<Element> sequences = children(complexType, XSD_NS, "sequence");
        return sequences.isEmpty() ? null : children(sequences.get(0), XSD_NS, "element");
    }
}
