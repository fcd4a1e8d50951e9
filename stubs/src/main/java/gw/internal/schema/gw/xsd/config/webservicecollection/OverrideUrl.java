// Stand-in for the web-service collection's OverrideUrl setting: the replacement endpoint URL.
package gw.internal.schema.gw.xsd.config.webservicecollection;

import gw.xml.XmlElement;

public class OverrideUrl extends Setting {
    private String _url;

    protected String elementName() {
        return "OverrideUrl";
    }

    @Override
    protected void read(XmlElement e) {
        super.read(e);
        _url = attr(e, "url");
    }

    @Override
    protected void write(XmlElement e) {
        super.write(e);
        attr(e, "url", _url);
    }

    public String Url() {
        return _url;
    }

    public void setUrl$(String url) {
        _url = url;
    }
}
