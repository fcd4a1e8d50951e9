// Stand-in XML parser: builds the document, prolog, tag, attribute, value and text nodes from the XML tokens.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

public class XmlParser implements PsiParser {
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        PsiBuilder.Marker document = builder.mark();
        PsiBuilder.Marker prolog = builder.mark();
        // Processing instructions and doctypes stay loose tokens inside the prolog here; the
        // platform parser wraps each in an element of its own.
        while (builder.getTokenType() == XmlTokenType.XML_PI_START
                || builder.getTokenType() == XmlTokenType.XML_DOCTYPE_START) {
            builder.advanceLexer();
        }
        prolog.done(XmlElementType.XML_PROLOG);
        while (!builder.eof()) {
            IElementType type = builder.getTokenType();
            if (type == XmlTokenType.XML_START_TAG_START) {
                parseTag(builder);
            } else if (type == XmlTokenType.XML_END_TAG_START) {
                PsiBuilder.Marker stray = builder.mark();
                skipEndTag(builder);
                stray.error("Unexpected closing tag");
            } else {
                builder.advanceLexer();
            }
        }
        document.done(XmlElementType.XML_DOCUMENT);
        file.done(root);
        return builder.getTreeBuilt();
    }

    private static void parseTag(PsiBuilder builder) {
        PsiBuilder.Marker tag = builder.mark();
        builder.advanceLexer();
        if (builder.getTokenType() == XmlTokenType.XML_NAME) {
            builder.advanceLexer();
        } else {
            builder.error("Tag name expected");
        }
        while (!builder.eof()) {
            IElementType type = builder.getTokenType();
            if (type == XmlTokenType.XML_NAME) {
                parseAttribute(builder);
            } else if (type == XmlTokenType.XML_BAD_CHARACTER) {
                builder.advanceLexer();
            } else {
                break;
            }
        }
        if (builder.getTokenType() == XmlTokenType.XML_EMPTY_ELEMENT_END) {
            builder.advanceLexer();
            tag.done(XmlElementType.XML_TAG);
            return;
        }
        if (builder.getTokenType() != XmlTokenType.XML_TAG_END) {
            builder.error("'>' expected");
            tag.done(XmlElementType.XML_TAG);
            return;
        }
        builder.advanceLexer();
        while (!builder.eof()) {
            IElementType type = builder.getTokenType();
            if (type == XmlTokenType.XML_START_TAG_START) {
                parseTag(builder);
            } else if (type == XmlTokenType.XML_END_TAG_START) {
                break;
            } else if (type == XmlTokenType.XML_DATA_CHARACTERS || type == XmlTokenType.XML_CDATA_START) {
                PsiBuilder.Marker text = builder.mark();
                while (builder.getTokenType() == XmlTokenType.XML_DATA_CHARACTERS
                        || builder.getTokenType() == XmlTokenType.XML_CDATA_START) {
                    builder.advanceLexer();
                }
                text.done(XmlElementType.XML_TEXT);
            } else {
                builder.advanceLexer();
            }
        }
        // Any closing tag ends the innermost open tag here, whatever its name; the platform parser
        // matches closing tag names against the open tags.
        if (builder.getTokenType() == XmlTokenType.XML_END_TAG_START) {
            skipEndTag(builder);
        } else {
            builder.error("Closing tag expected");
        }
        tag.done(XmlElementType.XML_TAG);
    }

    private static void skipEndTag(PsiBuilder builder) {
        builder.advanceLexer();
        if (builder.getTokenType() == XmlTokenType.XML_NAME) {
            builder.advanceLexer();
        }
        if (builder.getTokenType() == XmlTokenType.XML_TAG_END) {
            builder.advanceLexer();
        }
    }

    private static void parseAttribute(PsiBuilder builder) {
        PsiBuilder.Marker attribute = builder.mark();
        builder.advanceLexer();
        if (builder.getTokenType() == XmlTokenType.XML_EQ) {
            builder.advanceLexer();
            if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
                PsiBuilder.Marker value = builder.mark();
                builder.advanceLexer();
                if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
                    builder.advanceLexer();
                }
                if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
                    builder.advanceLexer();
                }
                value.done(XmlElementType.XML_ATTRIBUTE_VALUE);
            } else {
                builder.error("Attribute value expected");
            }
        }
        attribute.done(XmlElementType.XML_ATTRIBUTE);
    }
}
