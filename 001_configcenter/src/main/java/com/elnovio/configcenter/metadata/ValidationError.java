package com.elnovio.configcenter.metadata;

/**
 * One problem found in an edited file: a one-line title and a longer description. Subclasses say
 * where it is and whether it can be fixed.
 */
public abstract class ValidationError {
  private final String myPlainTextTitle;
  private final String myDescription;

  protected ValidationError(String plainTextTitle, String description) {
    myPlainTextTitle = plainTextTitle;
    myDescription = description;
  }

  public String getPlainTextTitle() {
    return myPlainTextTitle;
  }

  public String getDescription() {
    return myDescription;
  }

  public abstract boolean canBeFixed();

  /**
   * Shows the place of the problem through the handler.
   */
  public abstract void navigate(INodeNavigationHandler nodeNavigationHandler);

  @Override
  public String toString() {
    return myPlainTextTitle;
  }
}
