package com.obnero.deploy.admin.panels.addremove;

/**
 * Provides interface to indicate whether an object can be edited.
 */
public interface EditableInterface {
  /**
   * Implementations use this flag to allow or block editing.
   */
  public void setEditable(boolean editable);
  public boolean isEditable();
}
