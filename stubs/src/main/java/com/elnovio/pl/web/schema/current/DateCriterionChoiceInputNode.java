// Stand-in for the platform's PCF schema class of the <DateCriterionChoiceInput> element.
package com.elnovio.pl.web.schema.current;

public class DateCriterionChoiceInputNode extends ValueInputTypeNode {
    public DateCriterionChoiceInputNode() {
        super("DateCriterionChoiceInput");
    }

    public static String getClassDescription() {
        return "Date Criterion Choice Input element";
    }
}
