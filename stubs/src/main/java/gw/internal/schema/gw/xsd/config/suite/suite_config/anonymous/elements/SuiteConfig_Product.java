// Stand-in for one product entry of suite-config.xml: its name, environment and URL.
package gw.internal.schema.gw.xsd.config.suite.suite_config.anonymous.elements;

import gw.internal.schema.SchemaElement;
import gw.xml.XmlElement;

public class SuiteConfig_Product extends SchemaElement {
    private String _name;
    private String _env;
    private String _url;

    protected String elementName() {
        return "product";
    }

    protected void read(XmlElement e) {
        _name = attr(e, "name");
        _env = attr(e, "env");
        _url = attr(e, "url");
    }

    protected void write(XmlElement e) {
        attr(e, "name", _name);
        attr(e, "env", _env);
        attr(e, "url", _url);
    }

    public String Name() {
        return _name;
    }

    public String Env() {
        return _env;
    }

    public String Url() {
        return _url;
    }
}
