/*
 * Maps a parsed XML node back to the IDE's PSI tree of the file it came from, in two ways. One
 * uses the recorded line and column. The other walks the node's ancestor chain from the root and
 * matches each level to an XML tag by element name and attributes. Both prefer the node's real
 * location over its plain one, resolve the file through StudioUtilities and a guessed project, and
 * commit all documents first so PSI reflects unsaved edits. Duplicate siblings are told apart by
 * their order among equal siblings.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class PLXMLPsiUtil {
    /**
     * Get corresponding PsiElement using file name and line location.
     *
     * @param node element descriptor
     * @return PsiElement which maps to the node
     */
    public static PsiElement plxmlNodeToPsiElementByLocation(PLXMLNode node) {
        FileNameAndLineNumber loc = node.getLocation();
        if (loc != null) {
            File file;
            int line, column;
            FileNameAndLineNumber realLoc = loc.getRealLocation();
            if (realLoc != null) {
                file = realLoc.getFile();
                line = realLoc.getLineNumber();
                column = realLoc.getColumnNumber();
            } else {
                file = loc.getFile();
                line = loc.getLineNumber();
                column = loc.getColumnNumber();
            }
            // A line or column of -1 means unknown, and 0/0 together is also treated as no
            // position, so such nodes yield null.
            if (file != null && line != -1 && column != -1 && (line != 0 || column != 0)) {
                VirtualFile vfile = StudioUtilities.getVirtualFile(file);
                if (vfile != null) {
                    final Project project = ProjectUtil.guessProjectForFile(vfile);
                    if (project != null) {
                        PsiDocumentManager.getInstance(project).commitAllDocuments();
                        try {
                            // If the lookup throws IndexOutOfBoundsException, the method returns
                            // null instead of failing.
                            return StudioUtilities.findPsiElementByLocation(vfile, line, column, project);
                        } catch (IndexOutOfBoundsException e) {
                            //Ignore
                        }
                    }
                }
            }
        }
        return null;
    }

    public static PsiElement plxmlNodeToPsiElementByStructure(PLXMLNode node) {
        FileNameAndLineNumber loc = node.getLocation();
        if (loc != null) {
            File file;
            FileNameAndLineNumber realLoc = loc.getRealLocation();

            if (realLoc != null) {
                file = realLoc.getFile();
            }
            else {
                file = loc.getFile();
            }

            if (file != null) {
                VirtualFile vfile = StudioUtilities.getVirtualFile(file);
                if (vfile != null) {
                    final Project project = ProjectUtil.guessProjectForFile(vfile);
                    if (project != null) {
                        PsiDocumentManager.getInstance(project).commitAllDocuments();

                        PsiFile psiFile = PsiManagerImpl.getInstance(project).findFile(vfile);
                        PsiElement[] doc = PsiTreeUtil.getChildrenOfType(psiFile, XmlDocument.class);
                        if (doc != null && doc.length > 0) {
                            XmlTag parent = ((XmlDocument) doc[0]).getRootTag();
                            PLXMLNode plparnt = node;

                            // Ancestors are prepended, so the list runs from the root down to node
                            // itself, e.g. root, group, entry.
                            List<PLXMLNode> parents = new LinkedList<PLXMLNode>();
                            while (plparnt != null) {
                                parents.add(0, plparnt);

                                plparnt = (PLXMLNode) plparnt.getParent();
                            }

                            XmlTag[] plproots;
                            Iterator<PLXMLNode> i = parents.iterator();

                            // When the root node does not match the document's root tag, that root
                            // tag is returned anyway rather than null.
                            if (matches(i.next(), parent)) {
                                plproots = parent.getSubTags();
                            } else {
                                return parent;
                            }

                            while (i.hasNext()) {
                                plparnt = i.next();
                                // Every node after the root has a parent, which findMatching needs
                                // to count duplicate siblings; a level with no resolvable match
                                // makes the whole method return null.
                                parent = findMatching(plparnt, plproots);
                                if (parent == null) {
                                    return parent;
                                }

                                plproots = parent.getSubTags();
                            }

                            // The tag matched for node itself, the last entry of the ancestor
                            // list.
                            return parent;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Picks the sub-tag for node; with several candidates it takes the one at node's position
     * among its equal siblings. Example: three sibling entry nodes with name="a", node being the
     * third, give dupIndex 2 and the third matching tag. If fewer tags match than that, the result
     * is null.
     */
    private static XmlTag findMatching(PLXMLNode node, XmlTag[] subTags) {
        List<XmlTag> matches = new ArrayList<XmlTag>();

        for (XmlTag subTag : subTags) {
            if (matches(node, subTag)) {
                matches.add(subTag);
            }
        }

        if (matches.size() == 1) {
            return matches.get(0);
        } else if (matches.size() > 1) {
            // if more than 1 match, find the N'th duplicate index by counting similar elements up to the PLNode
            int dupIndex = findDupIndex(node, ((PLXMLNode) node.getParent()).getChildren());
            if (dupIndex >= 0 && dupIndex < matches.size()) {
                return matches.get(dupIndex);
            }
        }

        return null;
    }

    /**
     * Determine if node and xmlTag match in element name and attributes.
     * Attribute values are compared with '\n' replaced by ' '.
     */
    public static boolean matches(PLXMLNode node, XmlTag xmlTag) {
        // Filled only for nodes holding OverrideAwareController.RootNodeData whose type info is
        // available; null means every attribute on the tag is compared.
        Map<String, XMLAttributeDeclaration> xmlAttrDecl = null;
        Object nodeValue = node.getNodeValueObject();
        if (nodeValue instanceof OverrideAwareController.RootNodeData) {
            XMLNodeInstanceTypeInfo nodeInfo = null;
            try {
                nodeInfo = node.getTypeInfo();
            } catch (IllegalStateException e) {
                // type info may not be computed yet
            }
            if (nodeInfo != null) {
                xmlAttrDecl = nodeInfo.getAttributeMap();
            }
        }

        if (ObjectUtils.equals(node.getElementName(), xmlTag.getName())) {
            Map<String, String> plattribs = node.getAttributes();

            // Only attributes present on the XML tag are checked, so an extra attribute on the
            // parsed node does not prevent a match.
            for (XmlAttribute attrib : xmlTag.getAttributes()) {
                String name = attrib.getName();
                String plvalue = plattribs.get(name);

                // if there's a schema, we only want to check attributes we care about, which are the ones in the
                // schema.  If there's no schema, all attributes are of interest.
                if (xmlAttrDecl == null || xmlAttrDecl.containsKey(name)) {
                    String xmlvalue = attrib.getValue();
                    if (xmlvalue != null) {
                        xmlvalue = xmlvalue.replace('\n', ' ');
                    }
                    if (plvalue != null) {
                        plvalue = plvalue.replace('\n', ' ');
                    }
                    // After the newline swap, "a\nb" and "a b" are equal; an attribute missing on
                    // the parsed node compares as null and fails against any tag value.
                    if (!ObjectUtils.equals(plvalue, xmlvalue)) {
                        return false;
                    }
                }
            }

            return true;
        }

        // Names differ: this is still a match when node is a root and the tag is the document's
        // root tag, so the two roots always line up.
        return node.getParent() == null && xmlTag.getParent() instanceof XmlDocument;
    }

    /**
     * Equal when element names match (both may be null) and the attribute maps are equal as maps;
     * used to count duplicate siblings.
     */
    public static boolean matches(PLXMLNode node1, PLXMLNode node2) {
        if (ObjectUtils.equals(node1.getElementName(), node2.getElementName())) {
            return node1.getAttributes().equals(node2.getAttributes());
        }
        return false;
    }

    /**
     * Returns the count of equal siblings before node. With one equal sibling ahead
     * it returns 1. If node is not in children, it returns the count of all equal children.
     */
    private static int findDupIndex(PLXMLNode node, List<PLXMLNode> children) {
        int index = 0;
        for (PLXMLNode child : children) {
            // Identity, not matches, finds node itself, so only the equal siblings before it are
            // counted.
            if (child == node) {
                return index;
            }
            if (PLXMLPsiUtil.matches(child, node)) {
                index++;
            }
        }
        return index;
    }
}
