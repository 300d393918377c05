package com.obnero.deploy.common.jclass.util.swing;

/**
 * Interface for components that report how far they stretch horizontally and vertically.
 */
public interface JCElastic {
  int getHorizontalElasticity();
  int getVerticalElasticity();
}
