// Stand-in for a web-service collection setting (base element type): the environment, server and
// service/port it applies to. parse returns the concrete setting its element name names.
package gw.internal.schema.gw.xsd.config.webservicecollection;

import gw.internal.schema.SchemaElement;
import gw.internal.schema.gw.xsd.config.webservicecollection.anonymous.elements.Setting_Service;
import gw.xml.XmlElement;

import java.nio.charset.StandardCharsets;

public abstract class Setting extends SchemaElement {
    private String _env;
    private String _server;
    private Setting_Service _service;

    public static Setting parse(byte[] bytes) {
        return parse(XmlElement.parse(new String(bytes, StandardCharsets.UTF_8)));
    }

    /** The setting the element stands for. */
    public static Setting parse(XmlElement e) {
        Setting setting;
        switch (e.getQName().getLocalPart()) {
            case "OverrideUrl":
                setting = new OverrideUrl();
                break;
            case "ConfigurationProvider":
                setting = new ConfigurationProvider();
                break;
            default:
                throw new IllegalArgumentException("Unknown setting " + e.getQName());
        }
        setting.read(e);
        return setting;
    }

    protected void read(XmlElement e) {
        _env = attr(e, "env");
        _server = attr(e, "server");
        _service = read(new Setting_Service(), child(e, "Service"));
    }

    protected void write(XmlElement e) {
        attr(e, "env", _env);
        attr(e, "server", _server);
        add(e, _service);
    }

    public String Env() {
        return _env;
    }

    public void setEnv$(String env) {
        _env = env;
    }

    public String Server() {
        return _server;
    }

    public void setServer$(String server) {
        _server = server;
    }

    public Setting_Service Service() {
        return _service;
    }

    public void setService$(Setting_Service service) {
        _service = service;
    }
}
