package com.obnero.deploy.admin.panels.addremove;

/**
 * Provides interface for methods relating to adding and removing
 * table entries.
 */
public interface AddRemoveInterface {
  /**
   * The index is the table's selected row, or -1 if none is selected.
   */
  public void add(int index);
  public void remove(int index);
}
