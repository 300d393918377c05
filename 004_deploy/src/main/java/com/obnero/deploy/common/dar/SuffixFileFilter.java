package com.obnero.deploy.common.dar;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose name ends in "." and the given suffix
 * (case ignored), e.g. new SuffixFileFilter("jnlp").
 */
public class SuffixFileFilter implements FileFilter {

  protected String suffix;

  public SuffixFileFilter(String suffix)
  {
    this.suffix = "." + suffix.toLowerCase();
  }

  public boolean accept(File file)
  {
    return file.isFile() && file.getName().toLowerCase().endsWith(suffix);
  }
}
