package com.obnero.deploy.common.roles;

/**
 * The administrator of one bundle; the bundle "any" stands for any bundle. The bundle name is
 * matched against a row's access value ignoring case.
 */
public class BundleAdminRole extends Role
{
  protected String bundle;

  public BundleAdminRole(String bundle)
  {
    this(null, bundle);
  }

  public BundleAdminRole(String username, String bundle)
  {
    super(username);
    this.bundle = (bundle == null) ? "any" : bundle;
  }

  public String getBundle()
  {
    return bundle;
  }

  public boolean isGrantedBy(String access)
  {
    return bundle.equalsIgnoreCase("any") || bundle.equalsIgnoreCase(access);
  }
}
