// Stand-in for the platform's PCF schema class of the <ModalCell> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class ModalCellNode extends AbstractTopElementNode {
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(ModalCellNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<RequireNode> REQUIRES =
            new XMLChildListDeclaration<>(ModalCellNode.class, "Require", RequireNode.class);
    public static final XMLChildListDeclaration<CellTypeNode> CELLS =
            new XMLChildListDeclaration<>(ModalCellNode.class, null, CellTypeNode.class);

    public ModalCellNode() {
        super("ModalCell");
    }

    public static String getClassDescription() {
        return "Modal Cell element";
    }
}
