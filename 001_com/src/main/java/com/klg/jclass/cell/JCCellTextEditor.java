package com.klg.jclass.cell;

/**
 * Interface to implement for cell editors that show editable text, or at
 * least support the concept of selectAll.
 */
public interface JCCellTextEditor extends JCCellEditor {

    /**
     * Gets whether the whole contents of text editor are to be selected
     * at startup.
     */
    public boolean getSelectAll();

    /**
     * Gets the current text being edited.
     */
    public String getCellEditorText();

    /**
     * Sets the text being edited.
     */
    public void setCellEditorText(String text);
}
