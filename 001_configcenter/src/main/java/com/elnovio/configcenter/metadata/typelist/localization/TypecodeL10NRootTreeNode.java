/*
 * Root of the localization tree for one typecode, whose children are one language node for each
 * locale given by the Languages dependency.
 */
package com.elnovio.configcenter.metadata.typelist.localization;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.DefaultTreeNode;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.locale.Languages;

import java.util.Vector;

class TypecodeL10NRootTreeNode extends DefaultTreeNode {
  private TypecodeNode myTypecodeNode;

  public TypecodeL10NRootTreeNode(TypecodeNode typecodeNode) {
    myTypecodeNode = typecodeNode;
  }

  public TypecodeNode getTypecodeNode() {
    return myTypecodeNode;
  }

  /**
   * Replaces the typecode without rebuilding children already made.
   */
  public void setTypecodeNode(TypecodeNode typecodeNode) {
    myTypecodeNode = typecodeNode;
  }

  /**
   * Children follow the order of getAllLocales; each one gets this node as parent through
   * setParentInternal before the list is returned.
   */
  @Override
  protected Vector<? extends DefaultTreeNode> doInitChildren() {

    Vector<DefaultTreeNode> result = new Vector<DefaultTreeNode>();

    final Languages locales = PLDependencies.getLanguages();

    // one child node per known language
    GWLanguage[] allLanguages = locales.getAllLocales();
    for (GWLanguage language : allLanguages) {

      TypecodeL10NLanguageTreeNode child = new TypecodeL10NLanguageTreeNode(language);
      child.setParentInternal(this);
      result.add(child);
    }

    return result;
  }
}
