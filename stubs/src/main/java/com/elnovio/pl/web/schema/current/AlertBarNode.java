// Stand-in for the platform's PCF schema class of the <AlertBar> element.
package com.elnovio.pl.web.schema.current;

public class AlertBarNode extends ActionBaseNode {
    public AlertBarNode() {
        super("AlertBar");
    }

    public static String getClassDescription() {
        return "Alert Bar element";
    }
}
