// Stand-in for the platform's PCF schema class of the <NoteBodyInput> element.
package com.elnovio.pl.web.schema.current;

public class NoteBodyInputNode extends TextInputNode {
    public NoteBodyInputNode() {
        super("NoteBodyInput");
    }

    public static String getClassDescription() {
        return "Note Body Input element";
    }
}
