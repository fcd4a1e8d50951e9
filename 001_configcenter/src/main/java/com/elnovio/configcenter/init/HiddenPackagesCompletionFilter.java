/*
 * A code-completion filter drops proposals and automatic imports for names under the listed
 * package prefixes. HiddenPackageReferenceUsageInspection also uses this list and its segment-wise
 * prefix test. allows judges type proposals by generic name, package or type property proposals by
 * the name of their feature type, and PSI class proposals by qualified name. Every other proposal
 * passes.
 */
package com.elnovio.configcenter.init;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.plugin.ij.completion.handlers.filter.CompletionFilter;
import gw.plugin.ij.completion.model.PackagePropertyInfo;
import gw.plugin.ij.completion.model.TypePropertyInfo;
import gw.plugin.ij.completion.proposals.GosuCompletionProposal;
import gw.plugin.ij.completion.proposals.GosuTypeCompletionProposal;
import gw.plugin.ij.completion.proposals.PsiClassCompletionProposal;

import java.util.Arrays;

public class HiddenPackagesCompletionFilter implements CompletionFilter
{
  public static final Iterable<String> HIDDEN_PACKAGES = Arrays.asList( "com.elnovio", "gw.internal" );

  public static boolean isNameHidden( String name )
  {
    // True as soon as any listed prefix matches on whole segments through isUnderPackage.
    for( String hiddenPackage : HIDDEN_PACKAGES )
    {
      if( isUnderPackage( name, hiddenPackage ) )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Matches whole package segments only. "com.elnovio" and "com.elnovio.x.Y" are under
   * "com.elnovio", but "com.guidewirefoo.Y" is not.
   */
  public static boolean isUnderPackage( String name, String pckg )
  {
    return name.startsWith( pckg ) && (name.length() == pckg.length() || name.charAt( pckg.length() ) == '.');
  }

  @Override
  public boolean allows( GosuCompletionProposal proposal )
  {
    if( isFilterDisabled() )
    {
      return true;
    }

    if( proposal instanceof GosuTypeCompletionProposal )
    {
      // Type proposals are decided here alone and never reach the feature-info checks below.
      return !isNameHidden( proposal.getGenericName() );
    }
    
    IFeatureInfo featureInfo = proposal.getFeatureInfo();
    if( featureInfo instanceof PackagePropertyInfo || featureInfo instanceof TypePropertyInfo )
    {
      // Both property kinds are read through IPropertyInfo to get the type whose name is tested.
      IType type = ((IPropertyInfo) featureInfo).getFeatureType();
      if( isNameHidden( type.getName() ) )
      {
        return false;
      }
    }
    else if( proposal instanceof PsiClassCompletionProposal )
    {
      if( isNameHidden( ((PsiClassCompletionProposal)proposal).getPsiClass().getQualifiedName() ) )
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean allowsImportInsertion( String qualifiedName )
  {
    if( isFilterDisabled() )
    {
      return true;
    }

    return !isNameHidden( qualifiedName );
  }

  /**
   * Returns false, so the early returns in allows and allowsImportInsertion are never taken.
   */
  private boolean isFilterDisabled()
  {
    return false;
  }
}
