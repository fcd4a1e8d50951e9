// Stand-in for the platform's older config objects built from (and tied to) XML nodes.
package gw.xml.parser2;

public interface XMLNodeConvertible {
}
