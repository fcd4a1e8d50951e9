// Stand-in properties parser: a list node holding one node per key/separator/value entry.
package com.intellij.lang.properties.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

public class PropertiesParser implements PsiParser {
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        PsiBuilder.Marker list = builder.mark();
        while (!builder.eof()) {
            // A separator or value with no key before it still makes an entry here; the platform's
            // parser reports a missing key instead.
            PsiBuilder.Marker property = builder.mark();
            if (builder.getTokenType() == PropertiesTokenTypes.KEY_CHARACTERS) {
                builder.advanceLexer();
            }
            if (builder.getTokenType() == PropertiesTokenTypes.KEY_VALUE_SEPARATOR) {
                builder.advanceLexer();
            }
            if (builder.getTokenType() == PropertiesTokenTypes.VALUE_CHARACTERS) {
                builder.advanceLexer();
            }
            property.done(PropertiesTokenTypes.PROPERTY);
        }
        list.done(PropertiesTokenTypes.PROPERTIES_LIST);
        file.done(root);
        return builder.getTreeBuilt();
    }
}
