// Stand-in for the suite-config.xml document type: the products of the suite and where they run.
package gw.internal.schema.gw.xsd.config.suite.suite_config;

import gw.internal.schema.SchemaElement;
import gw.internal.schema.gw.xsd.config.suite.suite_config.anonymous.elements.SuiteConfig_Product;
import gw.xml.XmlElement;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SuiteConfig extends SchemaElement {
    private final List<SuiteConfig_Product> _products = new ArrayList<>();

    public static SuiteConfig parse(InputStream in) throws IOException {
        SuiteConfig config = new SuiteConfig();
        config.read(XmlElement.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        return config;
    }

    protected String elementName() {
        return "suite-config";
    }

    protected void read(XmlElement e) {
        for (XmlElement c : e.getChildren()) {
            if (c.getQName().getLocalPart().equals("product")) {
                _products.add(read(new SuiteConfig_Product(), c));
            }
        }
    }

    protected void write(XmlElement e) {
        for (SuiteConfig_Product p : _products) {
            add(e, p);
        }
    }

    public List<SuiteConfig_Product> Product() {
        return _products;
    }
}
