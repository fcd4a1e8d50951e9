// Stand-in for the platform's PCF schema class of the <BulletPointTextInput> element.
package com.elnovio.pl.web.schema.current;

public class BulletPointTextInputNode extends ValueInputTypeNode {
    public BulletPointTextInputNode() {
        super("BulletPointTextInput");
    }

    public static String getClassDescription() {
        return "Bullet Point Text Input element";
    }
}
