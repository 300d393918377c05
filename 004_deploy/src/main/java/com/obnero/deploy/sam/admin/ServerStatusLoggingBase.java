/*
 * Edits the status logging settings stored under deploy.log.* keys; subclasses supply the
 * properties file through getPropFile. getExistingValues loads the keys into fields and derives
 * the paired flags, getters call initializeProperties() first, setters only assign, and refresh
 * blanks everything. validate checks the fields in a fixed order and stops at the first failure
 * with errMessage set. When every check passes, it fills blank optional dates and intervals with
 * defaults, writes all keys, and returns storeProperties()'s result.
 */
package com.obnero.deploy.sam.admin;

import com.obnero.deploy.util.PropertyUtils;

import java.util.Properties;

public abstract class ServerStatusLoggingBase extends JSPPropertiesSupport
{ 
  /**
   * Empty constructor
   */
  public ServerStatusLoggingBase()
  {
  }
  
  /** 
   * Reset the settings to their initial values.
   */
  public void refresh() 
  {
    // Blanks every field after the superclass reset: booleans become false, and strings become ""
    // instead of the null the declarations start with.
    super.refresh();
 
    clusterLog = false;
    localLog = false;
    aggregationStartDate = "";
    aggregationInterval = "";
    logToFile = false;
    logToDatabase = false;
    logLocation = "";
    jdbcDriver = "";
    jdbcURL = "";
    jdbcUser = "";
    jdbcPassword = "";
    logFrequency = "";
    updateStartDate = "";
    updateInterval = "";
    minimumSize = "";
    maximumSize = "";
    maximumAge = "";
  }

  /**
   * Validate the object's setter values against a list of criteria and 
   * save the results if OK.
   * @return true for success, false if something was not valid.
   */
  public boolean validate()
  {
    // No key is changed until every check has passed, so a failed validate leaves properties as
    // loaded; the first check requires database logging whenever cluster logging is chosen.
    initializeProperties(false);

    // cluster logging requires a JDBC database
    if (clusterLog && !logToDatabase)
      { errMessage = "Cluster logging must be to a JDBC database."; return false; }

    // make sure database info is OK if necessary
    if (logToDatabase)
    {
      // Cleared first so the driver check can assign and the other three can append; any text left
      // afterwards means at least one of driver, URL, user or password was blank or only
      // whitespace.
      errMessage = "";
      if (jdbcDriver == null || jdbcDriver.trim().length() == 0)
        errMessage = "You must specify a JDBC driver for database logging.";

      if (jdbcURL == null || jdbcURL.trim().length() == 0)
        errMessage += "You must specify a URL for database logging.";

      if (jdbcUser == null || jdbcUser.trim().length() == 0)
        errMessage += "You must specify a username for database logging.";

      if (jdbcPassword == null || jdbcPassword.trim().length() == 0)
        errMessage += "You must specify a password for database logging.";

      // All database gaps are reported at once; e.g. a blank URL and a blank password put both
      // messages into errMessage before returning false.
      if (errMessage.length() > 0)
        return false;
    }

    // make sure stuff is set if logging locally to files
    if (logToFile && (logLocation == null || logLocation.length() == 0))
      { errMessage = "A location must be specified for logging to files."; return false; }

    // scratch properties used to parse dates and intervals
    Properties test_prop = new Properties();
    // Holds each parsed date or interval only for checking; the parsed numbers are never written
    // to properties.
    long date_or_interval;

    // Aggregation settings are required and checked only when logging locally; otherwise they are
    // skipped here and later written as empty.
    if (localLog)               // aggregation settings
    {
      test_prop.setProperty("test.date", aggregationStartDate);
      // The parse result is examined only after the blank check, so an empty start date is
      // reported as missing, not as invalid.
      date_or_interval = PropertyUtils.readDate(test_prop, "test.date");

      if (aggregationStartDate == null || aggregationStartDate.trim().length() == 0)
        { errMessage = "You must specify the start date for log aggregation."; return false; }

      // A readDate result of zero or less counts as an unparseable date.
      if (date_or_interval <= 0L)       // it was an invalid date
        { errMessage = "Log aggregation start date was not valid."; return false; }

      // check the start interval for a valid value
      test_prop.setProperty("interval", aggregationInterval);
      date_or_interval = PropertyUtils.readInterval(test_prop, "interval");

      if (aggregationInterval == null || aggregationInterval.trim().length() == 0)
        { errMessage = "You must specify a log aggregation interval."; return false; }

      // Same rule for the interval: a result of zero or less is rejected.
      if (date_or_interval <= 0L)       // it was an invalid interval
        { errMessage = "Log aggregation interval was not valid."; return false; }
    }

    // parseInt also rejects missing or empty sizes
    try
    {
      // Both sizes must parse as int; null, empty or non-numeric text throws NumberFormatException
      // and lands in the catch below.
      int max_val = Integer.parseInt(maximumSize);
      int min_val = Integer.parseInt(minimumSize);

      // Routes range failures to the same catch: a minimum under 1 or a maximum below the minimum
      // fails; e.g. min 10 with max 5 fails, while min 5 with max 5 passes.
      if ((min_val <= 0) || (max_val < min_val))
        throw new NumberFormatException("invalid max or min");
    }
    catch (NumberFormatException nfe)
    {
      errMessage = "You must specify a non-zero number for maximum and minimum log size, and max must be greater than min."; return false;
    }

    // check maximum log age
    test_prop.setProperty("interval", maximumAge);
    // Parsed before the blank check, but the result is used only when maximumAge is non-blank.
    date_or_interval = PropertyUtils.readInterval(test_prop, "interval");
    // A blank maximum age is replaced by "30 days" in the field itself, so the getter shows that
    // default afterwards.
    if (maximumAge != null && maximumAge.trim().length() != 0)
    {
      if (date_or_interval <= 0L)
        { errMessage = "Maximum log entry age was not valid."; return false; }
    }
    else                                      // use the default age
      maximumAge = "30 days";

    // check update start date
    test_prop.setProperty("test.date", updateStartDate);
    date_or_interval = PropertyUtils.readDate(test_prop, "test.date");
    // A blank update start date becomes "today" in both the field and the stored property.
    if (updateStartDate != null && updateStartDate.trim().length() != 0)
    {
      if (date_or_interval <= 0L)
        { errMessage = "Update start date was not valid."; return false; }
    }
    else
      updateStartDate = "today";

    // check update interval
    test_prop.setProperty("interval", updateInterval);
    date_or_interval = PropertyUtils.readInterval(test_prop, "interval");
    if (updateInterval != null && updateInterval.trim().length() != 0)
    {
      // Unlike the other intervals, -1 is accepted here, matching the "-1" default used when the
      // field is blank; e.g. -1 passes, while 0 and -2 fail.
      if (date_or_interval == 0L || date_or_interval < -1L)
        { errMessage = "Update interval was not valid."; return false; }
    }
    else
      updateInterval = "-1";

    // check logging frequency
    test_prop.setProperty("interval", logFrequency);
    date_or_interval = PropertyUtils.readInterval(test_prop, "interval");
    // A blank frequency falls back to "2 hours"; otherwise a result of zero or less is rejected.
    if (logFrequency != null && logFrequency.trim().length() != 0)
    {
      if (date_or_interval <= 0L)
        { errMessage = "Load logging interval was not valid."; return false; }
    }
    else
      logFrequency = "2 hours";

    // set some global settings 
    String logToCluster = "" + clusterLog;
    // Stored as the literal "true" or "false", which getExistingValues compares against "true".
    properties.setProperty("deploy.log.cluster", logToCluster);

    // transfer settings to the properties based on logging location
    if (localLog)                      // logging locally w/aggregation
    {
      // Local logging keeps the checked aggregation values; otherwise both keys are blanked, so
      // old aggregation settings do not survive a switch to cluster logging.
      properties.setProperty("deploy.log.aggregate.start", aggregationStartDate);
      properties.setProperty("deploy.log.aggregate.interval", aggregationInterval);
    }
    else
    {
      properties.setProperty("deploy.log.aggregate.start", "");
      properties.setProperty("deploy.log.aggregate.interval", "");
    }
      
    // logToFile decides the branch, so when both file and database flags are set, the type is
    // written as file and the JDBC keys are cleared.
    if (logToFile)                          // logging to files
    {
      properties.setProperty("deploy.log.type", "file");
      properties.setProperty("deploy.log.file.location", logLocation);

      // erase the JDBC settings when not logging to them
      properties.setProperty("deploy.log.jdbc.driver", "");
      properties.setProperty("deploy.log.jdbc.password", "");
      properties.setProperty("deploy.log.jdbc.url", "");
      properties.setProperty("deploy.log.jdbc.user", "");
    }
    else                    // logging to JDBC database
    {
      properties.setProperty("deploy.log.type", "jdbc");
      // Clears the file location so only the JDBC settings are left filled in.
      properties.setProperty("deploy.log.file.location", "");

      // update the database settings
      properties.setProperty("deploy.log.jdbc.driver", jdbcDriver);
      properties.setProperty("deploy.log.jdbc.password", jdbcPassword);
      properties.setProperty("deploy.log.jdbc.url", jdbcURL);
      properties.setProperty("deploy.log.jdbc.user", jdbcUser);
    }

    // Sizes are stored as the original text, not the parsed ints; e.g. "010" is kept as "010".
    properties.setProperty("deploy.log.limit.max", maximumSize);
    properties.setProperty("deploy.log.limit.min", minimumSize);
    // These keys receive either the checked values or the defaults filled in above.
    properties.setProperty("deploy.log.limit.interval", maximumAge);
    properties.setProperty("deploy.log.update.start", updateStartDate);
    properties.setProperty("deploy.log.update.interval", updateInterval);
    properties.setProperty("deploy.log.load.interval", logFrequency);

    // Reached only after every check has passed; storeProperties()'s result becomes validate's
    // result.
    return storeProperties();
  }

  /**
   * Gets existing property values from the properties and stores them
   * into member vars.
   */
  protected void getExistingValues()
  {
    // Missing keys read as "", so every string field is non-null after loading.
    logLocation = properties.getProperty("deploy.log.file.location", "");
    jdbcDriver = properties.getProperty("deploy.log.jdbc.driver", "");
    jdbcURL = properties.getProperty("deploy.log.jdbc.url", "");
    jdbcUser = properties.getProperty("deploy.log.jdbc.user", "");
    jdbcPassword = properties.getProperty("deploy.log.jdbc.password", "");
    minimumSize = properties.getProperty("deploy.log.limit.min", "");
    maximumSize = properties.getProperty("deploy.log.limit.max", "");
    maximumAge = properties.getProperty("deploy.log.limit.interval", "");
    logFrequency = properties.getProperty("deploy.log.load.interval", "");
    updateStartDate = properties.getProperty("deploy.log.update.start", "");
    updateInterval = properties.getProperty("deploy.log.update.interval", "");

    // Only the exact text "true" turns cluster logging on; any other value, including a missing
    // key or "TRUE", means local logging.
    clusterLog = properties.getProperty("deploy.log.cluster", "").equals("true");
    // localLog is derived rather than read from its own key, so the two flags always load as
    // opposites.
    localLog = !clusterLog;
    // Only "file" selects file logging; "jdbc", a missing key or any other value loads as database
    // logging.
    logToFile = properties.getProperty("deploy.log.type", "").equals("file");
    logToDatabase = !logToFile;

    // Aggregation keys are read as stored, even when cluster logging left them empty.
    aggregationStartDate = properties.getProperty("deploy.log.aggregate.start", "");
    aggregationInterval = properties.getProperty("deploy.log.aggregate.interval", "");
 }

    //===========================================================================
    // Properties
    //===========================================================================

  public void setClusterLog(boolean clusterLog) { this.clusterLog = clusterLog; }
  /**
   * Returns "checked" when the flag is set and "" otherwise, after initializeProperties(); the
   * other *Set getters follow the same pattern.
   */
  public String getClusterLogSet() { initializeProperties();
                                     return clusterLog ? "checked" : ""; }
  public boolean isClusterLog() { initializeProperties(); return clusterLog; }
  /**
   * Starts false; getExistingValues sets it from deploy.log.cluster.
   */
  protected boolean clusterLog = false;

  public void setLocalLog(boolean localLog) { this.localLog = localLog; }
  public String getLocalLogSet() { initializeProperties();
                                   return localLog ? "checked" : ""; }
  public boolean isLocalLog() { initializeProperties(); return localLog; }
  protected boolean localLog = false;

  public void setUpdateStartDate(String updateStartDate) { this.updateStartDate = updateStartDate; }
  public String getUpdateStartDate() { initializeProperties(); return updateStartDate; }
  /**
   * Declared null, but refresh and getExistingValues both replace it with a string, and validate
   * substitutes "today" when it is blank.
   */
  protected String updateStartDate = null;

  public void setUpdateInterval(String updateInterval) { this.updateInterval = updateInterval; }
  public String getUpdateInterval() { initializeProperties(); return updateInterval; }
  /**
   * Blank means "-1" once validate reaches the update interval check; stored as
   * deploy.log.update.interval.
   */
  protected String updateInterval = null;

  public void setAggregateStartDate(String aggregationStartDate) { this.aggregationStartDate = aggregationStartDate; }
  public String getAggregateStartDate() { initializeProperties(); return aggregationStartDate; }
  /**
   * Maps to deploy.log.aggregate.start; it is checked and stored only when localLog is set.
   */
  protected String aggregationStartDate = null;

  public void setAggregateInterval(String aggregationInterval) { this.aggregationInterval = aggregationInterval; }
  public String getAggregateInterval() { initializeProperties(); return aggregationInterval; }
  /**
   * Maps to deploy.log.aggregate.interval under the same localLog rule.
   */
  protected String aggregationInterval = null;

  public void setLogToFile(boolean logToFile) { this.logToFile = logToFile; }
  public boolean isLogToFile() { initializeProperties(); return logToFile; }
  public String getLogToFileSet() { initializeProperties();
                                    return logToFile ? "checked" : ""; }
  /**
   * Loaded true only when deploy.log.type is "file"; logToDatabase then loads as its opposite.
   */
  protected boolean logToFile = false;

  public void setLogToDatabase(boolean logToDatabase) { this.logToDatabase = logToDatabase; }
  public boolean isLogToDatabase() { initializeProperties(); return logToDatabase; }
  public String getLogToDatabaseSet() { initializeProperties();
                                    return logToDatabase ? "checked" : ""; }
  protected boolean logToDatabase = false;

  public void setLogLocation(String logLocation) { this.logLocation = logLocation; }
  public String getLogLocation() { initializeProperties(); return logLocation; }
  /**
   * Must be non-empty when logToFile is set; stored as deploy.log.file.location.
   */
  protected String logLocation = null;

  public void setJdbcDriver(String jdbcDriver) { this.jdbcDriver = jdbcDriver; }
  public String getJdbcDriver() { initializeProperties(); return jdbcDriver; }
  /**
   * The four JDBC fields must be non-blank when logToDatabase is set, and they are written to
   * properties only when logToFile is false.
   */
  protected String jdbcDriver = null;

  public void setJdbcUrl(String jdbcURL) { this.jdbcURL = jdbcURL; }
  public String getJdbcUrl() { initializeProperties(); return jdbcURL; }
  protected String jdbcURL = null;

  public void setJdbcUser(String jdbcUser) { this.jdbcUser = jdbcUser; }
  public String getJdbcUser() { initializeProperties(); return jdbcUser; }
  protected String jdbcUser = null;

  public void setJdbcPassword(String jdbcPassword) { this.jdbcPassword = jdbcPassword; }
  public String getJdbcPassword() { initializeProperties(); return jdbcPassword; }
  protected String jdbcPassword = null;

  public void setLogFrequency(String logFrequency) { this.logFrequency = logFrequency; }
  public String getLogFrequency() { initializeProperties(); return logFrequency; }
  /**
   * Blank means "2 hours" at validate time; stored as deploy.log.load.interval.
   */
  protected String logFrequency = null;

  public void setMinimumSize(String minimumSize) { this.minimumSize = minimumSize; }
  public String getMinimumSize() { initializeProperties(); return minimumSize; }
  /**
   * Text that must parse as an int of at least 1; stored as deploy.log.limit.min.
   */
  protected String minimumSize = null;

  public void setMaximumSize(String maximumSize) { this.maximumSize = maximumSize; }
  public String getMaximumSize() { initializeProperties(); return maximumSize; }
  /**
   * Must parse as an int no smaller than minimumSize; stored as deploy.log.limit.max.
   */
  protected String maximumSize = null;

  public void setMaximumAge(String maximumAge) { this.maximumAge = maximumAge; }
  public String getMaximumAge() { initializeProperties(); return maximumAge; }
  /**
   * Blank means "30 days" at validate time; stored as deploy.log.limit.interval.
   */
  protected String maximumAge = null;
}
