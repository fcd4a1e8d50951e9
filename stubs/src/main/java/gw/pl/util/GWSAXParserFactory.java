// Stand-in for the platform's SAX parser factory (namespace aware, JDK parser).
package gw.pl.util;

import javax.xml.parsers.SAXParserFactory;

public class GWSAXParserFactory {
    public static SAXParserFactory newInstance() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory;
    }

    public static SAXParserFactory getNonValidatingSaxParserFactory() {
        SAXParserFactory factory = newInstance();
        factory.setValidating(false);
        return factory;
    }
}
