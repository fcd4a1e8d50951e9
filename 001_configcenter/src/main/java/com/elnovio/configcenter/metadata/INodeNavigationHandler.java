package com.elnovio.configcenter.metadata;

/**
 * Navigates to a given element.
 */
public interface INodeNavigationHandler
{
  /**
   * The parameter is an Object, so each implementation decides which types it handles.
   */
  void navigateToElement(Object element);
}
