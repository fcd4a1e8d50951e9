// Stand-in for the platform's PCF schema class of the <DateInput> element.
package com.elnovio.pl.web.schema.current;

public class DateInputNode extends ValueInputTypeNode {
    public DateInputNode() {
        super("DateInput");
    }

    public static String getClassDescription() {
        return "Date Input element";
    }
}
