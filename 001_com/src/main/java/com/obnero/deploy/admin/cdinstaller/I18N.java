/*
 * Holds the resource keys that the cdinstaller classes pass to getString on their shared locale
 * manager; each constant's value is the key text itself.
 */
package com.obnero.deploy.admin.cdinstaller;

/** Locale Keys for CDI Installer */
public class I18N {
  public static final String CDINSTALLER_TITLE = "cdinstaller_title";

  public static final String CDINSTALLER_TITLE_LABEL = "cdinstaller_title_label";

  public static final String CDINSTALLER_NEXT = "cdinstaller_next";
  
  public static final String CDINSTALLER_PREV = "cdinstaller_prev";

  public static final String CDINSTALLER_CANCEL = "cdinstaller_cancel";

  public static final String CDINSTALLER_FINISH = "cdinstaller_finish";


  /**
   * Used as a MessageFormat pattern, with the absolute vault path as argument 0.
   */
  public static final String CDINSTALLER_NO_VAULT_ERROR = "cdinstaller_no_vault_error";

  public static final String CDINSTALLER_NO_CAM_ERROR = "cdinstaller_no_cam_error";

  public static final String FINISHPANEL_TITLE_NO_BUNDLES = "finishpanel_title_no_bundles";

  public static final String FINISHPANEL_TITLE_BUNDLES = "finishpanel_title_bundles";

  public static final String SELECTAPPLICATIONPANEL_TITLE = "selectapplicationpanel_title";

  /**
   * Used as a MessageFormat pattern, with the bundle name as argument 0.
   */
  public static final String PROGRESSPANEL_TITLE = "progresspanel_title";

  public static final String STATUSPANEL_TITLE = "statuspanel_title";

  public static final String STATUSPANEL_SUCCESS = "statuspanel_success";
}
