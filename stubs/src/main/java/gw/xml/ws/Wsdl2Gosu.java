// Stand-in for the web-service tool that fetches WSDL/XSD documents (and the documents they import or
// include, recursively) into a local directory.
package gw.xml.ws;

import gw.xml.XmlElement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;

public final class Wsdl2Gosu {
    private Wsdl2Gosu() {
    }

    public static void fetch(List<URI> urls, File dir) throws IOException {
        Map<URI, String> fetched = new LinkedHashMap<>();
        for (URI uri : urls) {
            fetch(uri, dir, fetched);
        }
    }

    private static void fetch(URI uri, File dir, Map<URI, String> fetched) throws IOException {
        if (fetched.containsKey(uri)) {
            return;
        }
        String text;
        try (InputStream in = uri.toURL().openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String name = fileName(uri, fetched.size());
        fetched.put(uri, name);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        collectReferences(XmlElement.parse(text), uri, dir, fetched);
    }

    /** Follows import/include references (schemaLocation or location attributes). */
    private static void collectReferences(XmlElement e, URI base, File dir, Map<URI, String> fetched) throws IOException {
        String local = e.getQName().getLocalPart();
        if (local.equals("import") || local.equals("include")) {
            String loc = e.getAttributeValue(new QName("schemaLocation"));
            if (loc == null) {
                loc = e.getAttributeValue(new QName("location"));
            }
            if (loc != null) {
                fetch(base.resolve(loc), dir, fetched);
            }
        }
        for (XmlElement child : e.getChildren()) {
            collectReferences(child, base, dir, fetched);
        }
    }

    private static String fileName(URI uri, int index) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.isEmpty()) {
            last = (uri.getHost() == null ? "document" : uri.getHost()) + index;
        }
        if (uri.getQuery() != null && uri.getQuery().toLowerCase().startsWith("wsdl")) {
            last += ".wsdl";
        } else if (uri.getQuery() != null && uri.getQuery().toLowerCase().startsWith("xsd")) {
            last += index + ".xsd";
        }
        return last;
    }
}
