// Stand-in for the web-service runtime's URL helpers.
package gw.internal.xml.ws;

public class WsiAdditions {
}

