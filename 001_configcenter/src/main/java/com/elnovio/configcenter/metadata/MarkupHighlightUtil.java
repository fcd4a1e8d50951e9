package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentMarkupModel;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.io.File;

/**
 * Helpers that link PLXMLNode instances to PSI tags and editor highlighters.
 */
public class MarkupHighlightUtil {
  /**
   * Return the {@link XmlTag} in psi which corresponds to the {@link PLXMLNode} in a PLXMLNode tree
   * It first check the location then check the XmlTag structures.
   * Returns null if the node has no location.
   */
  public static XmlTag getPsiXmlTag( PLXMLNode node ) {
    FileNameAndLineNumber location = node.getLocation();
    if( location != null ) {
      // First: try to use the PLXMLNode's location

      // try to get the real location (handle overriding)
      FileNameAndLineNumber realLocation = location.getRealLocation();
      File file;
      int lineNumber, columnNumber;
      if( realLocation != null ) {
        file = realLocation.getFile();
        lineNumber = realLocation.getLineNumber();
        columnNumber = realLocation.getColumnNumber();
      } else {
        file = location.getFile();
        lineNumber = location.getLineNumber();
        columnNumber = location.getColumnNumber();
      }

      // A line or column of -1, or the pair 0,0, is treated as having no usable location.
      if( file != null &&
          lineNumber != -1 &&
          columnNumber != -1 &&
          !(lineNumber == 0 && columnNumber == 0) ) {
        final VirtualFile virtualFile = StudioUtilities.getVirtualFile( file );
        if( virtualFile != null ) {
          final Project project = ProjectUtil.guessProjectForFile( virtualFile );
          if( project != null ) {
            // Commits documents so the PSI matches the current text before looking up by line and
            // column.
            PsiDocumentManager.getInstance( project ).commitAllDocuments();
            try {
              PsiElement psiElement = StudioUtilities.findPsiElementByLocation( virtualFile, lineNumber, columnNumber, project );
              if( psiElement != null ) {
                // With strict set to false, psiElement itself is returned when it is already an
                // XmlTag.
                XmlTag xmlTag = (XmlTag)PsiTreeUtil.getParentOfType( psiElement, XmlTag.class, false );
                // A tag found by location counts only if it matches the node. Otherwise the
                // structural match below is tried.
                if( xmlTag != null &&
                    PLXMLPsiUtil.matches( node, xmlTag ) ) {
                  return xmlTag;
                }
              }
            }
            catch( IndexOutOfBoundsException indexOutOfBoundsEx ) {
              // location outside the document; fall back to the structure match below
            }
          }
        }
      }

      // Second: try to use the PLXMLNode path to match the PSI path
      PsiElement psiElement = PLXMLPsiUtil.plxmlNodeToPsiElementByStructure( node );
      // Reached when the location is missing, stale or matched a different tag.
      return (XmlTag)PsiTreeUtil.getParentOfType( psiElement, XmlTag.class, false );
    }
    return null;
  }

  /**
   * Returns true when the {@code PsiElement} is highlighted by a {@code RangeHighlighter}.
   */
  public static boolean isHighlighted( PsiElement psiElement ) {
    PsiFile psiFile = psiElement.getContainingFile();
    Project project = ProjectUtil.guessProjectForFile( psiFile.getVirtualFile() );
    if( project != null ) {
      PsiDocumentManager.getInstance( project ).commitAllDocuments();
      Document document = PsiDocumentManager.getInstance( project ).getDocument( psiFile );

      MarkupModel markupModel = DocumentMarkupModel.forDocument( document, project, false );
      if( markupModel != null ) {
        final int nodeStartOffset = psiElement.getTextOffset();
        // The first XML_TAG_END in tree order bounds the start tag. Without one, the whole
        // element's range is used.
        PsiElement[] xmlTagEnds = PsiTreeUtil.collectElements( psiElement, new PsiElementFilter() {
          @Override
          public boolean isAccepted( PsiElement element ) {
            return element instanceof XmlToken && ((XmlToken)element).getTokenType() == XmlTokenType.XML_TAG_END;
          }
        } );
        int nodeEndOffset;
        if( xmlTagEnds.length > 0 )
        {
          final PsiElement xmlTagEnd = xmlTagEnds[0];
          // End offsets are inclusive. Example: a tag end at offset 40 with length 1 gives 40.
          nodeEndOffset = xmlTagEnd.getTextOffset() + xmlTagEnd.getTextLength() - 1;
        }
        else
        {
          nodeEndOffset = psiElement.getTextOffset() + psiElement.getTextLength() - 1;
        }

        for( RangeHighlighter highlighter : markupModel.getAllHighlighters() ) {
          // Highlighters on other layers are ignored.
          if( highlighter.getLayer() == 6001 ) {
            int startOffset = highlighter.getStartOffset();
            // Highlighter end offsets are exclusive; convert to inclusive like the node offsets. An
            // empty highlighter covers its start offset only.
            int endOffset = Math.max( startOffset, highlighter.getEndOffset() - 1 );

            // Check for overlapping
            if( (nodeStartOffset >= startOffset && nodeStartOffset <= endOffset) ||
                (nodeEndOffset >= startOffset && nodeEndOffset <= endOffset) ||
                (startOffset >= nodeStartOffset && startOffset <= nodeEndOffset) ||
                (endOffset >= nodeStartOffset && endOffset <= nodeEndOffset) ) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
}
