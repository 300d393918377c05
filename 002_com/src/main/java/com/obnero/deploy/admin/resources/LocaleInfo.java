package com.obnero.deploy.admin.resources;

import com.klg.jclass.util.JCLocaleManager;

import java.util.ListResourceBundle;

/**
 * Resource bundle holding the admin tool's default text. ResourceBundle.getBundle finds it under
 * the base name com.obnero.deploy.admin.resources.LocaleInfo. A locale-specific class named with
 * a suffix, such as LocaleInfo_fr, is tried first and falls back here for any key it does not
 * define.
 */
public class LocaleInfo extends ListResourceBundle{

    /**
     * Each row must be exactly {key, value}. The key must be a String and the value must not be
     * null. ListResourceBundle casts every key to String and throws NullPointerException for a
     * null key or value when it first builds its lookup map. That failure surfaces on the first
     * lookup, not when this class loads.
     */
    final static Object[][] strings = {
        /* --------------- menu bar -----------------*/

        {"Options",                                     // id
         "Options"}, // short label
        {"Options Menu Item",                           // id
         "Options..."}, // menu item
        {"Options Mnemonic",                            // id
         new Integer((int) 'O')}, // mnemonic for item
        {"Options Short",                               // id
         "Options"}, // tool tip
        {"Options Long",                                // id
         ""}, // status field text
        {"Admin Editor Username",                       // id
         "Username:"}, // internal frame label
        {"Admin Editor Password",                                // id
         "Password:"}, // internal frame label
        {"Admin Editor Cache",                                // id
         "Cache Password"}, // internal frame label


        {"Bundle Add Directory",                        // id
         "Bundle Add Directory"}, // short label
        {"Bundle Add Directory Menu Item",              // id
         "Add Directory..."}, // menu item
        {"Bundle Add Directory Mnemonic",               // id
         new Integer((int) 'A')}, // mnemonic for item
        {"Bundle Add Directory Short",                  // id
         "Add Directory"}, // tool tip
        {"Bundle Add Directory Long",                   // id
         ""}, // status field text

        {"Bundle Add Files",                            // id
         "Bundle Add Files"}, // short label
        {"Bundle Add Files Menu Item",                  // id
         "Add Files..."}, // menu item
        {"Bundle Add Files Mnemonic",                   // id
         new Integer((int) 'F')}, // mnemonic for item
        {"Bundle Add Files Accelerator",                // id
         JCLocaleManager.getKey(155)}, // accelerator key (Insert)
        {"Bundle Add Files Short",                       // id
         "Add Files"}, // tool tip
        {"Bundle Add Files Long",                        // id
         ""}, // status field text

        {"Platform Add Platform",                       // id
         "Platform Add Platform"}, // short label
        {"Platform Add Platform Menu Item",             // id
         "Add Platform..."}, // menu item
        {"Platform Add Platform Mnemonic",              // id
         new Integer((int) 'P')}, // mnemonic for item
        {"Platform Add Platform Accelerator",           // id
         JCLocaleManager.getCtrlKey((int)'P')}, // accelerator key
        {"Platform Add Platform Short",                 // id
         "Add Platform"}, // tool tip
        {"Platform Add Platform Long",                  // id
         ""}, // status field text

        {"Build CD Wizard",                            // id
         "Build CD Wizard"}, // short label
        {"Build CD Wizard Menu Item",                  // id
         "CD Wizard"}, // menu item
        {"Build CD Wizard Mnemonic",                   // id
         new Integer((int) 'Z')}, // mnemonic for item
        {"Build CD Wizard Short",                       // id
         "CD Wizard"}, // tool tip
        {"Build CD Wizard Long",                        // id
         "Installation CD Builder Wizard"}, // status field text

        {"Clear Password Cache",                    // id
         "Clear Password Cache"}, // short label
        {"Clear Password Cache Menu Item",          // id
         "Clear Password Cache"}, // menu item
        {"Clear Password Cache Mnemonic",           // id
         new Integer((int) 'C')}, // mnemonic for item
        {"Clear Password Cache Short",              // id
         "Clear Password Cache"}, // tool tip
        {"Clear Password Cache Long",               // id
         "Clears the password cache from the list of servers."}, // status field text


        {"ContextHelp",                                 // id
         "ContextHelp"}, // short label
        {"ContextHelp Menu Item",                       // id
         "Context Help..."}, // menu item
        {"ContextHelp Mnemonic",                        // id
         new Integer((int) 'C')}, // mnemonic for item
        {"ContextHelp Not Available",                   // id
         "No help is installed (lib/ddonlinehelp.jar in the admin home)."}, // message
        {"ContextHelp Short",                           // id
         "Context Help"}, // tool tip
        {"ContextHelp Long",                            // id
         ""}, // status field text


        {"Bundle Copy Server Version",                  // id
         "Bundle Copy Server Version"}, // short label
        {"Bundle Copy Server Version Menu Item",        // id
         "Copy Server Version..."}, // menu item
        {"Bundle Copy Server Version Mnemonic",         // id
         new Integer((int) 'C')}, // mnemonic for item
        {"Bundle Copy Server Version Short",            // id
         "Copy Server Version"}, // tool tip
        {"Bundle Copy Server Version Long",             // id
         ""}, // status field text

        {"Copy Server Version Error",                   // id
         "Copy Server Version Error"}, // short label
        {"Copy Version Bundle Name Not Given",          // id
         "Bundle name not entered.  Cannot create a new bundle."}, // text of error
        {"Copy Version Must Select Bundle",             // id
         "A bundle must be selected to copy from."}, // text of error
        {"Copy Version Must Select Version",            // id
         "A bundle version must be selected to copy."}, // text of error
        {"Copy Version Version Name Not Given",         // id
         "Version name not entered.  Cannot create a new bundle."},  // text of error


        {"Bundle Copy Source Version",                  // id
         "Bundle Copy Source Version"}, // short label
        {"Bundle Copy Source Version Menu Item",        // id
         "Copy Source Version..."}, // menu item
        {"Bundle Copy Source Version Mnemonic",         // id
         new Integer((int) 'S')}, // mnemonic for item
        {"Bundle Copy Source Version Short",            // id
         "Copy Source Version"}, // tool tip
        {"Bundle Copy Source Version Long",             // id
         ""}, // status field text

        {"Copy Source Version Error",                   // id
         "Copy Source Version Error"}, // short label


        {"ActionExit Short",                            // id
         "Exit"}, // tool tip
        {"ActionExit Long",                             // id
         "Exit"}, // status field text

        {"Export Bundle",                               // id
         "Export Bundle"}, // short label
        {"Export Bundle Menu Item",                     // id
         "Export Bundle - DAR"}, // menu item
        {"Export Bundle Mnemonic",                      // id
         new Integer((int) 'E')}, // mnemonic for item
        {"Export Bundle Short",                         // id
         "Export Bundle"}, // tool tip
        {"Export Bundle Long",                          // id
         "Export Bundle as a DAR file."}, // status field text
        {"Export Enter DAR Filename",                   // id
         "Enter DAR filename"}, // prompt
        {"Export Overwrite DAR Title",                  // id
         "Export DAR"}, // title of overwrite message box
        {"Export Overwrite DAR",                        // id
         "File Exists. Do you want to overwrite it?"}, // message text

        {"Import Bundle",                               // id
         "Import Bundle"}, // short label
        {"Import Bundle Menu Item",                     // id
         "Import Bundle - DAR"}, // menu item
        {"Import Bundle Mnemonic",                      // id
         new Integer((int) 'I')}, // mnemonic for item
        {"Import Bundle Short",                         // id
         "Import Bundle"}, // tool tip
        {"Import Bundle Long",                          // id
         "Import Bundle from a DAR file."}, // status field text
        {"Import DAR Already Exists",                   // id
         "Bundle: {0} Version: {1} already exists.  DAR cannot be imported."}, // message text
        {"Import DAR Error",                            // id
         "Import DAR Error"}, // title of error message box
        {"Import DAR Exception",                     // id
         "DAR cannot be imported.\n\n{0}"}, // message text
        {"Import DAR Import",                           // id
         "Import DAR"}, // progress dialog title
        {"Import DAR Importing",                        // id
         "Importing DAR into the build directory."}, // progress dialog message
        {"Import DAR No Bundle Name",                   // id
         "No value was entered for the Bundle Name.  DAR cannot be imported."}, // message text
        {"Import DAR No Version Name",                  // id
         "No value was entered for the Version Name.  DAR cannot be imported."}, // message text
        {"Import DAR Not a Valid DAR",                  // id
         "Not a valid DAR file.  DAR cannot be imported."}, // message text
        {"Import DAR Select DAR File",                  // id
         "Select DAR file to import:"}, // message text
        {"Import",                                      // id
         "Import"}, // default text for OK button

        {"JavaHelp",                                    // id
         "JavaHelp"}, // short label
        {"JavaHelp Menu Item",                          // id
         "Help..."}, // menu item
        {"JavaHelp Mnemonic",                           // id
         new Integer((int) 'H')}, // mnemonic for item
        {"JavaHelp Short",                              // id
         "Java Help"}, // tool tip
        {"JavaHelp Long",                               // id
         ""}, // status field text


        {"Load Admin Page",                               // id
         "Load Admin Page"}, // short label
        {"Load Admin Page Menu Item",                     // id
         "Load Admin Page"}, // menu item
        {"Load Admin Page Mnemonic",                      // id
         new Integer((int) 'A')}, // mnemonic for item
        {"Load Admin Page Short",                         // id
         "Load Admin Page"}, // tool tip
        {"Load Admin Page Long",                          // id
         "Load Admin Page"}, // status field text

        {"Bundle Move Down",                            // id
         "Bundle Move Down"}, // short label
        {"Bundle Move Down Menu Item",                  // id
         "Move Down"}, // menu item
        {"Bundle Move Down Mnemonic",                   // id
         new Integer((int) 'D')}, // mnemonic for item
        {"Bundle Move Down Short",                      // id
         "Move Down"}, // tool tip
        {"Bundle Move Down Long",                       // id
         "Moves the selected object down one position."}, // status field text

        {"Bundle Move Up",                              // id
         "Bundle Move Up"}, // short label
        {"Bundle Move Up Menu Item",                    // id
         "Move Up"}, // menu item
        {"Bundle Move Up Mnemonic",                     // id
         new Integer((int) 'U')}, // mnemonic for item
        {"Bundle Move Up Short",                        // id
         "Move Up"}, // tool tip
        {"Bundle Move Up Long",                         // id
         "Moves the selected object up one position."}, // status field text

        {"Bundle New Bundle",                           // id
         "Bundle New Bundle"}, // short label
        {"Bundle New Bundle Menu Item",                 // id
         "New Bundle..."}, // menu item
        {"Bundle New Bundle Mnemonic",                  // id
         new Integer((int) 'B')}, // mnemonic for item
        {"Bundle New Bundle Short",                     // id
         "New Bundle"}, // tool tip
        {"Bundle New Bundle Long",                      // id
         ""}, // status field text


        {"Bundle New Bundle Error",                     // id
         "New Bundle Error"}, // short label
        {"Bundle New Bundle Name Not Given",            // id
         "Bundle name not entered.  Cannot create a new bundle."}, // text of error
        {"Bundle New Version Name Not Given",           // id
         "Version name not entered.  Cannot create a new bundle."},  // text of error


        {"Bundle New Bundle Wizard",                    // id
         "Bundle New Bundle Wizard"}, // short label
        {"Bundle New Bundle Wizard Menu Item",          // id
         "Bundle Wizard..."}, // menu item
        {"Bundle New Bundle Wizard Mnemonic",           // id
         new Integer((int) 'W')}, // mnemonic for item
        {"Bundle New Bundle Wizard Short",              // id
         "Bundle Wizard"}, // tool tip
        {"Bundle New Bundle Wizard Long",               // id
         ""}, // status field text

        {"Bundle New Version",                       // id
         "Bundle New Version"}, // short label
        {"Bundle New Version Menu Item",             // id
         "New Version..."}, // menu item
        {"Bundle New Version Mnemonic",              // id
         new Integer((int) 'V')}, // mnemonic for item
        {"Bundle New Version Short",                 // id
         "New Version"}, // tool tip
        {"Bundle New Version Long",                  // id
         ""}, // status field text

        {"Version New Version Error",                // id
         "New Version Error"}, // short label
        {"Version New No Bundle Selected",           // id
         "A Bundle must be selected to add a new version to."}, // text of error
        {"Version New No Version Name",              // id
         "Version name not entered.  Cannot create a new version."},  // text of error

        {"Bundle Refresh",                              // id
         "Bundle Refresh"}, // short label
        {"Bundle Refresh Menu Item",                    // id
         "Refresh"}, // menu item
        {"Bundle Refresh Mnemonic",                     // id
         new Integer((int) 'R')}, // mnemonic for item
        {"Bundle Refresh Accelerator",                  // id
         JCLocaleManager.getKey(116)}, // accelerator key (F5)
        {"Bundle Refresh Short",                        // id
         "Refresh"}, // tool tip
        {"Bundle Refresh Long",                         // id
         ""}, // status field text

        {"Platform Refresh",                              // id
         "Platform Refresh"}, // short label
        {"Platform Refresh Menu Item",                    // id
         "Refresh"}, // menu item
        {"Platform Refresh Mnemonic",                     // id
         new Integer((int) 'R')}, // mnemonic for item
        {"Platform Refresh Accelerator",                  // id
         JCLocaleManager.getKey(116)}, // accelerator key (F5)
        {"Platform Refresh Short",                        // id
         "Refresh"}, // tool tip
        {"Platform Refresh Long",                         // id
         ""}, // status field text


        {"Bundle Remove On Bundle",                     // id
         "Bundle Remove On Bundle"}, // short label
        {"Bundle Remove On Bundle Menu Item",           // id
         "Remove"}, // menu item
        {"Bundle Remove On Bundle Mnemonic",            // id
         new Integer((int) 'R')}, // mnemonic for item
        {"Bundle Remove On Bundle Accelerator",         // id
         JCLocaleManager.getKey(127)}, // accelerator key (Delete)
        {"Bundle Remove On Bundle Short",               // id
         "Remove"}, // tool tip
        {"Bundle Remove On Bundle Long",                // id
         ""}, // status field text

        {"Platform Remove",                               // id
         "Platform Remove"}, // short label
        {"Platform Remove Menu Item",                     // id
         "Remove"}, // menu item
        {"Platform Remove Mnemonic",                      // id
         new Integer((int) 'R')}, // mnemonic for item
        {"Platform Remove Accelerator",                   // id
         JCLocaleManager.getKey(127)}, // accelerator key (Delete)
        {"Platform Remove Short",                         // id
         "Remove"}, // tool tip
        {"Platform Remove Long",                          // id
         ""}, // status field text

        {"Bundle Save",                                 // id
         "Bundle Save"}, // short label
        {"Bundle Save Menu Item",                       // id
         "Save"}, // menu item
        {"Bundle Save Mnemonic",                        // id
         new Integer((int) 'S')}, // mnemonic for item
        {"Bundle Save Short",                           // id
         "Save"}, // tool tip
        {"Bundle Save Long",                            // id
         ""}, // status field text


        {"Bundle Update Server",                        // id
         "Bundle Update Server"}, // short label
        {"Bundle Update Server Menu Item",              // id
         "Update Server"}, // menu item
        {"Bundle Update Server Mnemonic",               // id
         new Integer((int) 'U')}, // mnemonic for item
        {"Bundle Update Server Accelerator",            // id
         JCLocaleManager.getKey(118)}, // accelerator key (F7)
        {"Bundle Update Server Short",                  // id
         "Update Server"}, // tool tip
        {"Bundle Update Server Long",                   // id
         ""}, // status field text

        {"Platform Update Server",                        // id
         "Platform Update Server"}, // short label
        {"Platform Update Server Menu Item",              // id
         "Update Server"}, // menu item
        {"Platform Update Server Mnemonic",               // id
         new Integer((int) 'U')}, // mnemonic for item
        {"Platform Update Server Accelerator",            // id
         JCLocaleManager.getKey(118)}, // accelerator key (F7)
        {"Platform Update Server Short",                  // id
         "Update Server"}, // tool tip
        {"Platform Update Server Long",                   // id
         ""}, // status field text

        {"Bundle Update Error Page",                    // id
         "Bundle Update Error Page"}, // short label
        {"Bundle Update Error Page Menu Item",          // id
         "Update Error Page..."}, // menu item
        {"Bundle Update Error Page Mnemonic",           // id
         new Integer((int) 'U')}, // mnemonic for item
        {"Bundle Update Error Page Short",              // id
         "Update Error Page"}, // tool tip
        {"Bundle Update Error Page Long",              // id
         "Update Error Page"}, // status field text

        {"Action Bundle Error Page",                    // id
         "Error Page"}, // title of error dialog
        {"Action Bundle Update Error",                  // id
         "Error"}, // title of error dialog
        {"Action Bundle Update Upload Error Page",      // id
         "Uploading Error Page"}, // progress bar title
        {"Action Bundle Update Error Page Upload Failed", // id
         "Error Page upload failed."}, // error message

        {"Admin Command Line Help",                               // id
        "\n" +
        "Administration [-S <server> [<action>[<arguments>]]]\n" +
        "\n" +
        "    -h --help  Displays this message.\n" +
        "\n" +
        "Options\n" +
        "    -S --server <server>\n" +
        "               Name of the server to connect to.\n" +
        "\n" +
        "Actions\n" +
        "    -i --includes\n" +
        "               Test the server to see if it has an Bundle, Version,\n" +
        "               or JRE.\n" +
        "               Has Bundle\n" +
        "                   -b --bundle <bundle name>\n" +
        "               Has Version\n" +
        "                   -b --bundle <bundle name>\n" +
        "                   -v --version <version name>\n" +
        "               Has JRE.\n" +
        "                   -p --platform <platform name>\n" +
        "                   -o --vendor <vendor name>\n" +
        "                   -v --version <version name>\n" +
        "    -n --new_version\n" +
        "               Adds a new version to given bundle.  The bundle\n" +
        "               is created if it does not exist.\n" +
        "                   -b --bundle <bundle name>\n" +
        "                   -v --version <version name>\n" +
        "                   -d --directory <source directory>\n" +
        "    -x --remove_version\n" +
        "               Removes a version from the given bundle.  If it is the\n" +
        "               last version the bundle will be removed\n" +
        "                   -b --bundle <bundle name>\n" +
        "                   -v --version <version name>\n" +
        "    -j --add_jre\n" +
        "               Adds a new JRE to the server.\n" +
        "                   -p --platform <platform name>\n" +
        "                   -o --vendor <vendor name>\n" +
        "                   -v --version <version name>\n" +
        "                   -e --executable <executable name>\n" +
        "                   -z --format <format type>\n" +
        "                   -f --filename <jre.zip>\n" +
        "                   -d --directory <classpath> Optional\n" +
        "    -k --remove_jre\n" +
        "               Removes a JRE from the server.\n" +
        "                   -p --platform <platform name>\n" +
        "                   -o --vendor <vendor name>\n" +
        "                   -v --version <version name>\n" +
        ""}, // help
        {"Admin Status Connected To",                   // id
         "Connected to: {0}"}, // status area string
        {"Admin DeployDirector Admin",                   // id
         "DeployDirector Administration"}, // message dialog string

        /* Messages for DDAdmin */
        {"Command Msg Add JRE Success",                 // id
         "Added JRE successful."}, // message string
        {"Command Msg Bundle",                          // id
         "Bundle: {0}"}, // message string
        {"Command Msg Cannot Compute Hash Codes",       // id
         "Cannot compute Hash Codes for all files in version.xml"},  // message string
        {"Command Msg Cant Connect To Any Srv",         // id
         "Cannot connect to any server. {0}"}, // message string
        {"Command Msg Cant Create Srv Cmd",             // id
         "Cannot create server command object."}, // message string
        {"Command Msg Cant Locate JRE",                 // id
         "Cannot locate JRE file: {0}"}, // message string
        {"Cant Overwrt Existing Bundle Version",        // id
         "Cannot overwrite an existing bundle version."}, // message string
        {"Command Msg Cant Write To Home Dir",          // id
         "Can''t write to home directory: {0}"}, // message string
        {"Command Msg Cluster Doesnt Exist",            // id
         "Cluster properties file: {0} Does not exist. Cannot upload."},    // message string
        {"Command Msg Cluster Uploaded",                        // id
         "Cluster properties uploaded."},               // message string
        {"Command Msg Couldnt Verify JRE Remove",       // id
         "Could not verify the removal of JRE"},  // message string
        {"Command Msg Directory",                       // id
         "Source directory: {0}"},      // message string
        {"Command Msg Doesnt Exist",                    // id
         " Does not exist."},                   // message string
        {"Command Msg Error Generating Versions",       // id
         "Error generating ''{0}''. Must be able to create this file before uploading to server."}, // message string
        {"Command Msg Error Parsing Cmd Option",        // id
         "Error parsing command line options."},        // message string
        {"Command Msg Exists",                          // id
         " Exists."},                           // message string
        {"Command Msg Failed",                          // id
         " Failed."},                           // message string
        {"Command Msg Failed Add JRE",                  // id
         "Failed to add JRE."},                 // message string
        {"Command Msg Failed Remove Bundle",             // id
         "Failed to remove Bundle: {0}"},               // message string
        {"Command Msg Failed Remove JRE",               // id
         "Failed to remove JRE."},              // message string
        {"Command Msg Failed Rmv JRE Not Exist",        // id
         "Failed to remove JRE.  Given JRE does not exist."},   // message string
        {"Command Msg Failed Verify Upload",            // id
         "Failed to verify if the upload was successful."},     // message string
        {"Command Msg Failed Vrfy Remove Bundle",        // id
         "Failed to verify the remove of Bundle: {0}"},  // message string
        {"Command Msg Given JRE Exists",                // id
         "Given JRE already exists."},          // message string
        {"Command Msg Login Failed",                    // id
         "Login Failed"},                               // message string
        {"Command Msg Missing Bundle",                   // id
         "Missing the bundle name.  Option -a"},         // message string
        {"Command Msg Missing Cluster File",            // id
         "Missing the cluster.properties fileName.  Option -f"}, // message string
        {"Command Msg Missing EXE Name",                // id
         "Missing the executable name.  Option -e"},     // message string
        {"Command Msg Missing Format",                  // id
         "Missing the format.  Option -z"},             // message string
        {"Command Msg Missing Include Options",         // id
         "Missing options for includes action."},       // message string
        {"Command Msg Missing Packaged JRE",            // id
         "Missing the packaged JRE fileName.  Option -f"},       // message string
        {"Command Msg Missing Platform",                // id
         "Missing the platform name.  Option -f"},      // message string
        {"Command Msg Missing Server File",             // id
         "Missing the server.properties fileName.  Option -f"}, // message string
        {"Command Msg Missing Server Name",             // id
         "Missing the serverName. Option -S"},          // message string
        {"Command Msg Missing Src Dir",                 // id
         "Missing the source directory name.  Option -d"},       // message string
        {"Command Msg Missing Vendor",                  // id
         "Missing the vendor name.  Option -o"},                // message string
        {"Command Msg Missing Version",                 // id
         "Missing the version name.  Option -v"},        // message string
        {"Command Msg Need Arg For Option",             // id
         "You need an argument for option {0}"},        // message string
        {"Command Msg Only One Action Allowed",         // id
         "Only one Action command is allowed at a time."}, // message string
        {"Command Msg Option Not Valid",                // id
         "The option ''{0}'' is not valid"},                    // message string
        {"Command Msg Platform",                        // id
         "JRE Platform: {0}"},                  // message string
        {"Command Msg Remove JRE Success",              // id
         "Remove JRE successful."},             // message string
        {"Command Msg Remove Success",                  // id
         "Remove successful."},                         // message string
        {"Command Msg Server File Doesnt Exist",        // id
         "Server properties file: {0} Does not exist. Cannot upload."}, // message string
        {"Command Msg Server Prop Uploaded",            // id
         "Server properties uploaded."},                // message string
        {"Command Msg Unable Retrieve Curr Ver",        // id
         "Unable to retrieve current version list from server"}, // message string
        {"Command Msg Unable To Load Resetting",        // id
         "Unable to load \"admin.config\". Resetting to defaults."},    // message string
        {"Command Msg Unable Parse Version XML",        // id
         "Unable to parse version.xml"},                        // message string
        {"Command Msg Unable Upload Cluster",           // id
         "Unable to upload cluster properties file: {0}"}, // message string
        {"Command Msg Unable Upload Server File",       // id
         "Unable to upload server properties file: {0}"}, // message string
        {"Command Msg Upload Bundle",                   // id
         "Upload of new Bundle: {0}"},                  // message string
        {"Command Msg Upload Success",                  // id
         "Upload Successful."}, // message string
        {"Command Msg Upload Version Bundle",           // id
         "Upload of new version for Bundle: {0}"},       // message string
        {"Command Msg Vendor",                          // id
         "Vendor: {0}"},                        // message string
        {"Command Msg Version",                         // id
         "Version: {0}"},            // message string

        /* --------------- progress dialog -----------------*/
        {"Progress Message Complete",                  // id
         "Complete"}, // label text
        {"Progress Message Label",                      // id
         "Message"}, // label text
        {"Progress Message Progress",                   // id
         "Progress"}, // label text
        {"Progress Message Select Option",              // id
         "Select an Option"}, // label text
        {"Progress Message Choose Directory",           // id
         "Choose Directory"}, // label text
        {"Progress Message i Of n Bytes",               // id
         "{0} of {1} bytes"}, // label text
        {"Progress Cleaning Build Dir",                 // id
         "Cleaning build directory."}, // label text
        {"Progress Config Help",                        // id
         "Configuring Help"}, // title of help dialog
        {"Progress Config Admin Help",                  // id
         "Configuring admin tool help"}, // title of help dialog
        {"Progress Creating Frame",                     // id
         "Creating Frame"}, // title of progress text
        {"Progress Creating Admin Frame",               // id
         "Creating admin tool frame"}, // title of progress text
        {"Progress DDAdmin Cannot Start",               // id
         "\n\n DDAdmin cannot be started."}, // Progress text
        {"Progress Error Srv Not Respond",              // id
         "Server not responding."}, // label text
        {"Progress File Upload Failed",                 // id
         "File upload failed: {0}"}, // label text
        {"Progress Login",                              // id
         "Login"}, // label text
        {"Progress Login Connecting Server",            // id
         "{0}: Connecting to server: {1}"}, // label text
        {"Progress Login Error",                        // id
         "Login Error"}, // label text
        {"Progress Msg Set Srv Connection",             // id
         "Setting up server connection"}, // label text
        {"Progress Msg Cant Connect To Any Srv",        // id
         "Cannot connect to any server.\n\n{0}"}, // label text
        {"Progress Properties",                         // id
         "Properties"}, // label text
        {"Progress Resetting To Current Server",        // id
         "\n\nResetting to current server: \n\n{0}"}, // label text
        {"Progress Server Change",                      // id
         "Server Change"}, // label text
        {"Progress Server Connection Failed",           // id
         "Connection to server failed: \n\n{0}"}, // label text
        {"Progress Set Up Bundles",                     // id
         "Setting up bundles."}, // label text
        {"Progress Setup Bundles",                      // id
         "Setup Bundles"}, // label text
        {"Progress Set Up Platforms",                   // id
         "Setting up platforms."}, // label text
        {"Progress Setup Platforms",                    // id
         "Setup Platforms"}, // label text
        {"Progress Source File Doesnt Exist",           // id
         "Source file does not exist to upload."}, // label text
        {"Progress Startup",                            // id
         "Startup"}, // label text
        {"Progress Startup Error",                      // id
         "Startup Error"}, // label text
        {"Progress Startup Warning",                    // id
         "Startup Warning"}, // label text
        {"Progress Trying New Server",                  // id
         "Trying new server."}, // label text
        {"Progress Unable Retrieve File Error",        // id
         "Unable to Retrieve: {0}\n\nError: {1}"}, // label text
        {"Progress Unable To Create Connection",        // id
         "Unable to create server connection object:\n"}, // label text
        {"Progress Unable To Read Bundle Prop",         // id
         "Unable to read bundle.properties for ddadmin."}, // label text
        {"Progress Unable To Read Properties",          // id
         "Unable to read properties."}, // label text
        {"Progress Unable To Read Zip Stream",          // id
         "Unable to read zip stream."}, // label text
        {"Progress Upload File",                          // id
         "Upload File"}, // title of progress text

        {"Admin Tab Bundles",                           // id
         "Bundles"}, // label text
        {"Admin Tab Platform",                          // id
         "Platform"}, // label text
        {"Admin Tab Reporting",                         // id
         "Reporting"}, // label text

        {"Admin Tab Auth Config",                       // id
         "Authentication/Authorization"},               // label text

        {"Admin Tab Transfer",                          // id
         "Transfer"}, // label text
        {"Admin Tab Servers",                          // id
         "Servers"}, // label text
        {"Admin Tab Transfer Grp",                    // id
         "Transfer Groups"}, // label text


        {"Auth Authentication",                               // id
         "Authentication"}, // short label

        {"Auth Authentication Tab Tip",                       // id
         "Configure the user authentication classes that identify users."}, // short label

        {"Auth Authorization",                                // id
         "Bundle Authorization "}, // short label

        {"Auth Authorization Tab Tip",                        // id
         "Configure the classes which provide access control to bundles."}, // short label

        {"Auth Admin Authorization Tab",                      // id
         "Admin Authorization "}, // short label

        {"Auth Admin Authorization Tab Tip",                  // id
         "Configure the mechanism for mapping users and groups to roles."}, // short label

        {"Auth AuthGroups",                               // id
         "User Groups"}, // short label

        {"Auth AuthGroups Tab Tip",                       // id
         "Configure the mechanism for mapping group names to lists of users."}, // short label


        {"About Box Product",                           // id
         "<html><b><font size=+1>Quest DeployDirector</font></b></html>"}, // product name label
        {"About Box Version",                           // id
         "<html>Version: 2.6.0</html>"}, // product version label
        {"About Box Copyright",                         // id
         "<html><i>Copyright (c) 2000-2003</i></html>"}, // product copyright label
        {"About Box Comments",                          // id
         "<html>Build: <i>{0}</i></html>"}, // status message label

        {"Admin Add Files",                              // id
         "Add Files"}, // tool tip

        {"Admin Open",                                    // id
         "Open"}, // title of the open file
        {"Admin Select Refresh To Load",                 // id
         "Select Refresh to load Bundle details."}, // status message label

        {"Admin Update Server",                          // id
         "Update Server"}, // status message label

        {"Confirm Remove Files",                        // id
         "Are you sure you want to remove these files?"}, // confirm text

        {"Error Bundle Not Found",                      // id
         "Bundle not found."}, // error text
        {"Error Bundle Not Version Parent",             // id
         "Bundle must be the parent of the source version being copied."}, // error text
        {"Error Cannot Add Bundle No Version",          // id
         "Bundle does not exist; cannot add version."}, // error text
        {"Error Cannot Export Dar BunVer",              // id
         "Cannot export DAR for bundle: {0}, version {1}.\nError:  {2}"}, // error text
        {"Error Cannot Import Dar BunVer",               // id
         "Cannot import DAR for bundle: {0}, version {1}.\nError:  {2}"}, // error text
        {"Error Existing Uncommitted Version",          // id
         "Bundle already has an uncommitted version.  Upload it to the server before importing the DAR."}, // error text
        {"Error Only One New Version",                  // id
         "Only one new version may be created at a time.  Delete or commit the current new version."}, // error text
        {"Error Source Version Not Found",              // id
         "Source version not found."}, // error text
        {"Error Unable Create Dar Extract Dir",         // id
         "Unable to create directory to extract DAR in build directory."}, // error text
        {"Error Unable To Create Bundlename",            // id
         "Unable to create bundlename.txt file."}, // error text
        {"Error Unable To Create New Version",          // id
         "Unable to create new version: {0} for bundle: {1}"}, // error text
        {"Error Unable To Create ZIP File",             // id
         "Unable to create Zip file"}, // error text
        {"Error Unable To Find Build Version",          // id
         "Unable to find version build directory for version {0}."}, // error text
        {"Error Unable To Find Build VersionXML",        // id
         "Unable to find version.xml in build directory for {0}."}, // error text
        {"Error Unable To Find VersionXML",                 // id
         "Unable to find version.xml: {0} extracted from DAR: {1}"}, // error text
        {"Error Unable To Read VersionXML",                 // id
         "Unable to read version.xml: {0} from DAR: {1}"}, // error text
        {"Error Unable To Read New VersionXML",              // id
         "Unable to read version.xml for new version from build directory."}, // error text
        {"Error Unable To Write New VersionXML",             // id
         "Unable to write version.xml for new version into build directory."}, // error text
        {"Error Unzip To Build Dir Failed",             // id
         "Unable to unzip: {0} into build directory: {1}"}, // error text

        {"Message Error",                               // id
         "Error"}, // message text
        {"Message Remove File",                         // id
         "Remove File"}, // message text

        {"Model Connect Failed Select Refresh",         // id
         "Connection To Server Failed.  Select Refresh to try again."}, // error text


        {"Node Platform Msg Cannot Copy File",          // id
         "File: {0}\nCannot be copied from source directory:\n"}, // message text
        {"Node Platform Msg File Not Included",         // id
         "File {0} will not be included.\n\nIt is a reserved filename."}, // message text
        {"Node Platform Msg Replace File",              // id
         "File: {0}\nexists in current platform.\n\nReplace the existing file?"}, // message text
        {"Node Platform Msg Restore File",              // id
         "Existing file restored to platform."}, // message text

        {"Progress Add Files To Bundle",                 // id
         "Please add files to the Bundle.\n\n"}, // warning dialog message

        {"Progress Add Clientauthentication",           // id
         "Please go to the Access node and select an Client Authentication class.\n\n"}, // warning dialog message

        {"Progress Add Authentication",                 // id
         "Please go to the Access node and select an Authentication class.\n\n"}, // warning dialog message

        {"Progress Add Authgroup",                      // id
         "Please go to the Access node and select an Auth Groups class.\n\n"}, // warning dialog message

        {"Progress Add Authorization",                  // id
         "Please go to the Access node and select an Authorization class.\n\n"}, // warning dialog message

        {"Progress All",                                // id
         "All"}, // status message label

        {"Progress Begin",                              // id
         "Begin"}, // status message label
        {"Progress Begin Dar Download",                 // id
         "Beginning Download"}, // progress dialog status message
        {"Progress Begin Dar Upload",                   // id
         "Beginning Upload"}, // progress dialog status message
        {"Progress Build Dir",                          // id
         "Build Dir"}, // status message label
        {"Progress Building File List",                 // id
         "Building list of files."}, // progress dialog status message
        {"Progress Bundle Exists",                      // id
         "Bundle: {0} already exists."}, // message text

        {"Progress Bundle Too Large To Upload",         // id
         "Bundle too large to upload."}, // message text
        {"Progress Bundle Validation",                  // id
         "Bundle Validation"}, // progress dialog status message
        {"Progress Bundle Version",                     // id
         "Bundle: {0}\nVersion: {1}\n\n"}, // warning dialog message


        {"Progress Complete",                           // id
         "Complete"}, // status message label
        {"Progress Confirm Remove Bundle",              // id
         "Are you sure you want to remove Bundle: {0} and all its Versions?"}, // warning dialog message
        {"Progress Confirm Remove Version",             // id
         "Are you sure you want to remove Version: {0}?"}, // warning dialog message
        {"Progress Copy From Source",                   // id
         "Copy From Source"}, // status message label
        {"Progress Copy Source Failed",                 // id
         "Copy from source failed."}, // status message label
        {"Progress Copying Files",                      // id
         "Copying Files"}, // progress dialog status message

        {"Progress Del Bundle",                         // id
         "Delete Bundle"}, // status message label
        {"Progress Del Bundle Failed",                   // id
         "Delete Bundle failed.\nBundle: {0}\n"}, // status message label
        {"Progress Del Version",                         // id
         "Delete Version"}, // status message label
        {"Progress Del Version Failed",                 // id
         "Delete version failed.\nBundle: {0}\nVersion: {1}\n"}, // status message label

        {"Progress Done",                               // id
         "Done"}, // status message label
        {"Progress Downld Vrsn Files Failed",           // id
         "Download of version files failed.\nBundle: {0}\nVersion: {1}\n\n"}, // progress dialog status message
        {"Progress Download From Srv",                  // id
         "Download from Server"}, // status message label
        {"Progress Download Version List",              // id
         "Download Version List"}, // progress dialog status message
        {"Progress Downloading Dar",                    // id
         "Downloading DAR file"}, // progress dialog status message
        {"Progress Downloading Version Files",          // id
         "Downloading Version Files"}, // progress dialog status message

        {"Progress Enter Bundle",                       // id
         "Enter bundle name:"}, // prompt for input
        {"Progress Enter Version",                      // id
         "Enter version name:"}, // prompt for input
        {"Progress Error Dwnldng Data Frm Srv",         // id
         "Error downloading data from server for,\nBundle: {0}\nVersion: {1}\n\nTry downloading data again?"}, // warning dialog message
        {"Progress Error Writing To Temp",              // id
         "Error writing to temp file."}, // message text

        {"Progress Export Bundle Failed",               // id
         "Export bundle failed.\nBundle: {0}\nVersion: {1}\n"}, // status message label
        {"Progress Export Bundles",                     // id
         "Export Bundles"}, // progress dialog status message
        {"Progress Export Dar",                         // id
         "Export DAR"}, // progress dialog title

        {"Progress Files",                              // id
         "Files"}, // status message label
        {"Progress Finished Download",                  // id
         "Finished Download"}, // status message label
        {"Progress Finished Upload",                    // id
         "Finished Upload"}, // status message label

        {"Progress Go To Conection",                    // id
         "Please go to Connection to correct this Problem.\n\n"}, // warning dialog message
        {"Progress Go To Install Data",                 // id
         "Please go to Install Data -> Vendor to correct this Problem.\n\n"}, // warning dialog message
        {"Progress Go To Platform All",                 // id
         "Please go to Platform All -> Java to correct this Problem.\n\n"}, // warning dialog message

        {"Progress Implicit Src Copy",                  // id
         "Implicit Source Copy"}, // status message label
        {"Progress Import Dar",                         // id
         "Import DAR"}, // progress dialog title
        {"Progress Inst Page",                           // id
         "Install/Launch Page"}, // title of dialog
        {"Progress Inst Page Failed",                     // id
         "Install/Launch Page upload failed."}, // warning dialog message

        {"Progress Jre Required",                     // id
         "Java Runtime Environment Version required in Platform All.\n\n"}, // warning dialog message
        {"Progress Jre Vendor Any",                     // id
         "Any"}, // default value
        {"Progress Last Version Must Remove",           // id
         "Last Version, must remove bundle to remove this version."}, // text of error

        {"Progress No Clientauthentication",            // id
         "Client Authentication class is required.\n\n"}, // warning dialog message

        {"Progress No Authentication",                  // id
         "Authentication class is required.\n\n"}, // warning dialog message

        {"Progress No Authgroup",                       // id
         "Group Authorization class without an Auth Groups class.\n\n"}, // warning dialog message

        {"Progress No Authorization",                   // id
         "Authorization class is required.\n\n"}, // warning dialog message

        {"Progress No Classpath",                       // id
         "No Classpath entries have been defined in the Bundle.\n\n"}, // warning dialog message
        {"Progress No Entry Points",                    // id
         "No Entry Points have been defined in the Bundle.\n\n"}, // warning dialog message
        {"Progress No Files Added",                     // id
         "No Files have been added to the Bundle.\n\n" }, // warning dialog message
        {"Progress No Jre For Platform",                     // id
         "Platform: {0} (JRE: {1}-{2}) is not available for: {3}\n"}, // warning dialog message

        {"Progress No Jre For Platform Message",            // id
         "Warning:\n" +
        "     Bundle:  {0}\n" +
        "     Version:  {1}\n\n" +
        "The Java Runtime Environments you selected for the following platforms\n" +
        "do not have a matching JRE available in the vault.\n\n" +
        "{2}\n" +
        "You may still update the server, however you may not be able to install\n" +
        "to these platforms until appropriate JREs are added to the vault.\n"
        }, // warning dialog message

        {"Progress No Shortcuts Defined",                    // id
         "No Shortcuts have been defined in the Bundle.\n\n"}, // warning dialog message

        {"Progress Pckgng Bundle For Upload",           // id
         "Packaging bundle for upload."}, // progress dialog status message
        {"Progress Platform All",                        // id
         "All"}, // status message label
        {"Progress Preprocess Platform",                // id
         "Preprocessing Platform"}, // status message label
        {"Progress Process Files",                      // id
         "Processing Files"}, // progress dialog status message

        {"Progress Remove Bundle",                    // id
         "Remove Bundle"}, // status message label
        {"Progress Remove Version",                    // id
         "Remove Version"}, // status message label

        {"Progress Removing Version",                   // id
         "Removing Version"}, // status message label
        {"Progress Removing Version Arg",               // id
         "Removing Version {0}"}, // status message label
        {"Progress Rename Version",                     // id
         "Rename Version"}, // status message label
        {"Progress Retrieve Bundles From",              // id
         "Retrieving Bundles from {0}"}, // status message label
        {"Progress Retrieve Source Files",              // id
         "Retrieving version files from source."}, // status message label

        {"Progress Schedule Date Required",             // id
         "Schedule start date required in Connection.\n\n"}, // warning dialog message
        {"Progress Server",                             // id
         "Server"}, // status message label
        {"Progress Src Dir Doesnt Exist Skip",          // id
         "Source directory does not exist:\n{0}\n\nSkip directory and continue scanning source directories?"}, // warning dialog message
        {"Progress Src File Not Exist Skip",            // id
         "Source file does not exist for:\n{0}\n\nSkip file and continue scanning source files?"}, // warning dialog message
        {"Progress Src Not Recorded Skip File",         // id
         "Source not recorded for: {0}\n\nSkip file and continue scanning source files?"}, // warning dialog message
        {"Progress Start",                              // id
         "Start"}, // status message label

        {"Progress Unable To Access Srv",               // id
         "Unable to access server."}, // label text
        {"Progress Unable To Create Temp",              // id
         "Unable to create temp file."}, // message text
        {"Progress Unable To Dwnld Version Lst",        // id
         "Unable to download version list.\n\nBundle: {0}"}, // warning dialog message
        {"Progress Unable To Output To Temp",           // id
         "Unable to output to temp file."}, // message text
        {"Progress Unable To Read Temp",                // id
         "Unable to read from temp file."}, // message text
        {"Progress Unable To Send Temp To Srv",         // id
         "Unable to send temp file to server."}, // message text

        {"Progress Update Server Failed",               // id
         "Update Server Failed.\nSome items may have been successfully updated.\n\nAttempt to refresh data from Server?\n"}, // progress dialog status message

        {"Progress Upload",                             // id
         "Upload"}, // status message label

        {"Progress Upload Complete",                    // id
         "Upload complete, waiting for server validation and reply."}, // progress dialog status message

        {"Progress Upload Page",                        // id
         "Uploading Page"}, // title of progress bar
        {"Progress Upload Vrsn List To Srv Failed",     // id
         "Upload version list to server failed.\nBundle: {0}\n\nMessage: {1}"}, // progress dialog status message
        {"Progress Upload To Server",                   // id
         "Upload to Server"}, // status message label
        {"Progress Upload To Srv Failed BunVer",        // id
         "Upload to server failed.\nBundle: {0}\nVersion: {1}\n\nMessage: {2}"}, // progress dialog status message
        {"Progress Uploading Bundle To Srv",            // id
         "Uploading bundle to server."}, // progress dialog status message

        {"Progress Uploading Dar",                      // id
         "Uploading DAR file"}, // progress dialog status message

        {"Progress Vendor Dir To Be Defined",           // id
         "A Vendor directory needs to be defined in\n\n"}, // warning dialog message

        {"Progress Version Exists",                     // id
         "Version: {0} exists in Bundle: {1}."}, // message text

        {"Progress Version Exists On Srv",              // id
         "Version already exists on server.\nBundle: {0}\nVersion: {1}\n\nDo you wish to rename this version and try again?\nNew version will be lost if not renamed."}, // warning dialog message
        {"Progress Version Match Directory",            // id
         "Name matches existing directory: {0}\nUnable to use this version name."}, // warning dialog message
        {"Progress Version Rename Failed",              // id
         "Renaming failed for version name: {0}\n Unable to use this version name.\n Rename may not be possible."}, // warning dialog message


        {"Progress Versions From Srv",                  // id
         "Versions from Server"}, // status message label

        {"Progress Want Update Srv",                    // id
         "Do you want to update the server without any?\n\n"}, // warning dialog message


        {"Platform Add JRE",                            // id
         "Platform Add JRE"}, // short label
        {"Platform Add JRE Menu Item",                  // id
         "Add JRE..."}, // menu item
        {"Platform Add JRE Mnemonic",                   // id
         new Integer((int) 'J')}, // mnemonic for item
        {"Platform Add JRE Accelerator",                   // id
         JCLocaleManager.getCtrlKey((int)'J')}, // accelerator key
        {"Platform Add JRE Short",                      // id
         "Add JRE"}, // tool tip
        {"Platform Add JRE Long",                       // id
         ""}, // status field text

        {"Node Platforms",                              // id
         "Platforms"}, // label text
        {"Progress Click Refresh Load Platform",        // id
         "Click Refresh to load Platform details."}, // warning dialog message
        {"Progress Copying JRE To Build Dir",           // id
         "Copying JRE to Build Directory"}, // progress message title
        {"Progress Delete Vendor Version",                          // id
         "Deleting {0} {1}"}, // label text
        {"Progress New Platform",                               // id
          "New Platform"}, // title of progress dialog
        {"Progress New Platform For",                          // id
         "New Platform for: {0}"}, // warning dialog message

        {"Progress Platform Validate Platform",         // id
         "Platform: {0} has no JREs defined for it.\n" +
         "Empty platforms cannot be uploaded.  If the\n" +
         "upload is continued this platform will be removed.\n\n" +
         "Do you wish to continue the update?"}, // message to user
        {"Progress Platform Validate Title",            // id
         "Platform Validation"}, // title of progress dialog
        {"Progress Refresh Platform",                               // id
          "Refresh Platform"}, // Progress dialog string
        {"Progress Retrieve Platform Info",                         // id
          "Retrieving Platform Information"}, // label text
        {"Progress Searching",                                   // id
          "Searching..."}, // label text
        {"Progress Unable Retrieve Pltfrm Info",                         // id
          "Unable to retrieve Platform Information"}, // progress dialog message
        {"Progress Updating Server",                                   // id
          "Updating Server"}, // progress dialog message
        {"Progress Upload Vendor Version",                                   // id
          "Uploading {0} {1}"}, // progress dialog message

        {"Auth Load Config Data",                        // id
         "Auth Load Config Data"}, // short label
        {"Auth Load Config Data Menu Item",              // id
         "Refresh"}, // menu item
        {"Auth Load Config Data Mnemonic",               // id
         new Integer((int) 'L')}, // mnemonic for item
        {"Auth Load Config Data Short",                  // id
         "Refresh"}, // tool tip
        {"Auth Load Config Data Long",                   // id
         "Load Authentication/Authorization configuration/data"}, // status field text

        {"Action Auth Data No File",                     // id
         "The class {0} does not have a data file."}, // message text

        {"Action Auth Data File Not Avail",              // id
         "Data file from the server is currently not available.\nDisplaying previously cached data."}, // message text

        {"Action Auth Data Retrieve Failed",             // id
         "Auth data retrieval failed"}, // error dialog title

        {"Auth Save Config Data",                        // id
         "Auth Save Config Data"}, // short label
        {"Auth Save Config Data Menu Item",              // id
         "Update Server"}, // menu item
        {"Auth Save Config Data Mnemonic",               // id
         new Integer((int) 'S')}, // mnemonic for item
        {"Auth Save Config Data Short",                  // id
         "Update Server"}, // tool tip
        {"Auth Save Config Data Long",                   // id
         "Save Authentication/Authorization configuration/data"}, // status field text

        {"Action Auth Data File Not Sent",               // id
         "An error was encountered synchronizing the modified auth data with the server."}, // error dialog message

        {"Action Auth Data Send Failed",                 // id
         "Auth data transfer failed"}, // error dialog title

        {"Export Report Data",                             // id
         "Export Report Data"}, // short label
        {"Export Report Data Menu Item",                   // id
         "Export Data"}, // menu item

        {"Export Report Data Mnemonic",                    // id
         new Integer((int) 'E')}, // mnemonic for item
        {"Export Report Data Accelerator",                   // id
         JCLocaleManager.getCtrlKey((int)'E')}, // accelerator for item

        {"Export Report Data Short",                       // id
         "Export Report Data"}, // tool tip
        {"Export Report Data Long",                        // id
         "Export Report Data To CSV File"}, // status field text


        {"Action Report Export Overwrite Title",              // id
         "Export Log"}, // title of overwrite message box

        {"Action Report Export Overwrite",              // id
         "File exists.  Do you want to overwrite it?"}, // message text

        {"Report Server Log Not Available",              // id
         "Server log currently not available.\nDisplaying previously cached log."}, // message

        {"Report Log Retrieve Failed",                   // id
         "Log retrieval failed"}, // error dialog title


        {"Action Print JTable Long",                     // id
         "Write Current Table to PDF"}, // status field text

        {"Action Print Need Templates",                  // id
         "Must provide a valid List of PageTemplates"},    // status field text

        {"Action Print Need Templates Long",             // id
         "Must provide a valid List of PageTemplates via setTemplates() before attempting to print."},    // status field text


        {"Action Print Save As PDF",                     // id
         "Save as PDF File..."},    // Short label for Save As PDF Action

        {"Action Print Need Valid File",                     // id
         "Must select a valid file"},    // status field text


        {"Action Print Error Creating File",                     // id
         "Error generating PDF file"},    // status field text

        {"Show Selected Record",                             // id
         "Show Selected Record"}, // short label
        {"Show Selected Record Menu Item",                   // id
         "View Selected Record"}, // menu item
        {"Show Selected Record Mnemonic",                    // id
         new Integer((int) 'V')}, // mnemonic for item
        {"Show Selected Record Short",                       // id
         "View Selected Record"}, // tool tip
        {"Show Selected Record Long",                        // id
         ""}, // status field text

        {"Action Show Record Title",                     // id
         "Record View"},    // status field text

        {"Auth Data Title",                              // id
          "Authorization/Authentication"}, // Title of the authorization
        {"Panel Authorization Loading Editor Message",   // id
          "Loading editor component"}, // Title of the message
        {"Panel Authorization Loading Editor Title",     // id
          "Editor"}, // Title of the message

        {"Progress Message Retrieving",                  // id
         "Retrieving: {0}"}, // label text

        {"Row Filter Filter Label",                       // id
         "Filter:"},    // label for filter dropdown


        {"Row Filter All Filter",                       // id
         "Show All"},    // status field text

        {"Row Filter Error Filter",                      // id
         "Show Errors"},    // status field text

        {"Row Filter Event Filter",                       // id
         "Show Events"},    // status field text
        {"Row Filter No Filter",                         // id
         "None"},    // status field text

        {"Row Filter Current Filter",                    // id
         "Current Version"},    // status field text

        {"Row Filter Not Current Filter",                // id
         "Not Current Version"},    // status field text

        {"Row Filter Not Current Connect Filter",        // id
         "Not Current Version but has Connected"},    // status field text

        {"Report DataView Refresh To View",              // id
         "Select Refresh or click on the Refresh button to see the log"},    // status field text

        {"Report DataView Progress Title",               // id
         "Reporting"},    // status field text

        {"Panel Add",                                    // id
          "Add"}, // label text
        {"Panel Cancel",                                 // id
          "Cancel"}, // label text
        {"Panel Default Title",                          // id
          "Title"}, // title of the panel
        {"Panel Ellipsis",                               // id
          "..."}, // label text
        {"Panel Name",                                   // id
          "Name"}, // label text
        {"Panel OK",                                     // id
          "OK"}, // label text
        {"Panel Open",                                   // id
          "Open"}, // label text
        {"Panel Remove",                                 // id
          "Remove"}, // label text
        {"Panel Value",                                  // id
          "Value"}, // label text
        {"Panel Vendor",                                 // id
          "Vendor"}, // label text
        {"Panel Version",                                // id
          "Version"}, // label text
        {"Panel Access Properties",                      // id
          "Access Properties"}, // label text
        {"Panel Access Client Auth",                      // id
          "Client Authentication"}, // label text
        {"Panel Admin Config Build Dir",                 // id
          "Build Directory"}, // label text
        {"Panel Admin Config Source Dir",                // id
          "Source Directory"}, // label text
        {"Panel Admin Config Select",                    // id
          "Select"}, // label text
        {"Panel Admin Administration",                    // id
          "Administration"}, // label text
        {"Panel Admin Username",                          // id
          "UserName"}, // label text
        {"Panel Admin Password",                          // id
          "Password"}, // label text
        {"Panel App Detail",                             // id
          "Bundle Properties"}, // label text
        {"Panel App Detail Name",                        // id
          "Name"}, // label text
        {"Panel No Edit Avail",                          // id
          "No editor available"}, // label text
        {"Panel Authentication Prop",                    // id
          "Authentication Properties"}, // label text
        {"Panel Authentication",                         // id
          "Authentication"}, // label text
        {"Panel Authorization Prop",                     // id
          "Authorization Properties"}, // label text
        {"Panel Authorization",                          // id
          "Authorization"}, // label text
        {"Panel AuthGroups Prop",                   // id
          "Auth Groups Properties"}, // label text
        {"Panel AuthGroups",                        // id
          "Auth Groups"}, // label text

        {"Panel Bundle Transfer Bundle Info",            // id
              "- More than one bundle or bundle version may be selected.\n" +
              "- Transferred versions will become the most recent version of " +
              "the bundle on the destination server.\n" +
              "- If more than one version of a bundle is transferred, they will " +
              "be transferred in the same order.\n" +
              "- If the bundle name is selected then the most recent version " +
              "of that bundle will be transferred."
              },

        {"Panel Bundle Transfer Group Info",            // id
              "A transfer group consists of multiple servers that are listed under a " +
              "common name.\n\n" +
              "The Servers list contains all known servers that can be added to, or " +
              "removed from, a Transfer Group.  The servers listed here include all " +
              "servers listed on the Servers tab.\n\n" +
              "When performing bundle transfers (from the Transfers tab), transfer " +
              "groups appear on the Transfer Groups and Servers list, and can be " +
              "selected as destinations for bundle transfers.  Transferring to a group " +
              "results in the transfer of selected bundles to all servers in the group."
              },

        {"Panel Bundle Transfer Server Info",            // id
              "- More than one group or server may be selected.\n" +
              "- If a group is selected, the bundle versions will be transferred to " +
              "each server in that group.\n" +
              "- If the same server appears in more than one selected group, the " +
              "transfer will only take place once."
              },

        {"Panel Bundle Transfer Transfer",               // id
         "Transfer"},
        {"Panel Bundle Transfer Select Bundles",         // id
         "Select the Bundle Versions to Transfer:"},
        {"Panel Bundle Transfer Bundles",                // id
         "Bundles:"},
        {"Panel Bundle Transfer To",                     // id
         "To:"},
        {"Panel Bundle Transfer Select Servers",         // id
         "Select the Servers to Transfer to:"},
        {"Panel Bundle Transfer Groups",                 // id
         "Groups and Servers:"},
        {"Panel Bundle Transfer Last Results",           // id
         "Results of last transfer:"},
        {"Panel Bundle Transfer Server Group",           // id
         "Server Groups"},
        {"Panel Bundle Transfer Cancelled",              // id
         "Transfer Cancelled."},
        {"Panel Transfer Confirm Versions",              // id
         "These Bundle Versions:"},
        {"Panel Transfer Confirm To Servers",            // id
         "Will be transferred to these Servers:"},
        {"Panel Transfer Confirm Bundle Version",        // id
         "Bundle Version"},
        {"Panel Bundle Version Bundle Name",             // id
         "Bundle Name:"},
        {"Panel Bundle Version Version Name",            // id
         "Version Name:"},
        {"Panel Bundle Version Description",             // id
         "Description:"},
        {"Panel Bundle Version Bundle Ver",              // id
         "Bundle Version"},

        {"Panel Classpath Add Jars",                     // id
         "Add Jars"},
        {"Panel Client Auth Prop",                       // id
         "Client Authentication Properties"},
        {"Panel Client Auth Class",                       // id
         "Class"},
        {"Panel Connection Connect Prop",                // id
         "Connection Properties"},
        {"Panel Connection Connect To Server",           // id
         "Connect to Server"},
        {"Panel Connection Connect To Server Is",        // id
         "Connection to Server Is"},
        {"Panel Connection Schedule Start Date",         // id
         "Schedule Start Date"},
        {"Panel Connection Interval",                    // id
         "Interval"},
        {"Panel Connection Days",                        // id
         "Days"},
        {"Panel Connection Hours",                      // id
         "Hours"},
        {"Panel Connection Minutes",                    // id
         "Minutes"},

        {"Panel Directory Chooser Look In", "Look in:"}, // label text
        {"Panel Directory Chooser Selected", "Current Selected Directory:"}, // label text
        {"Panel Directory Chooser Parent", "Parent"}, // label text
        {"Panel File Combo No Files", "No Files specified yet in this Version"}, // label text

        {"Node Platform Select Files",                   // id
         "Select Files"}, // label text
        {"Panel File Manager Column Filename",           // id
         "Filename"}, // label text
        {"Panel File Manager Column Platform",                    // id
         "Platform"}, // label text
        {"Panel File Manager Column Size",                    // id
         "Size"}, // label text
        {"Panel File Manager Column Source",                    // id
         "Source"}, // label text
        {"Panel File Directory",                         // id
         "Directory"}, // label text
        {"Panel File Hash",                              // id
         "Hash"}, // label text
        {"Panel File Properties",                        // id
         "File Properties"}, // label text
        {"Panel File Size",                              // id
         "Size"}, // label text
        {"Panel File Source",                            // id
         "Source"}, // label text
        {"Panel File Selection Add All",                 // id
         "Add All"}, // button text
        {"Panel File Selection Add All Source",          // id
         "Add all files in Source Directory."}, // button help tip
        {"Panel File Selection Add Files",               // id
         "Add Files"}, // label text
         {"Panel File Selection Chng Frm Exp Imp",
                         "Changes Implicitly added files to be Explicitly added."},
         {"Panel File Selection Expl Incl",
                         "Explicit Include"},
         {"Panel File Selection Impl Add Files",
                         "Implicitly adds all files in selected sub directories."},
         {"Panel File Selection Incl Sub Dir",
                         "Recurse Subdirectories"},
         {"Panel File Selection Src Dir For Root",
                         "Source Directory is the directory used for the root of the bundle."},
         {"Panel File Selection Opens Chooser",
                         "Opens a directory chooser for selecting the Source Directory."},
        {"Panel File Selection Step One",                // id
         "1.  Select the source location for the files being added."}, // Label text
        {"Panel File Selection Step Two",                // id
         "2.  Select how to manage subdirectories."}, // Label text
        {"Panel File Selection Step Three",              // id
         "3. Select files to add."}, // Label text
        {"Panel File Selection Help Tips",               // id
         "Help Tips:"}, // Label text
        {"Panel File Selection Valid Src Msg",           // id
         "Selected files are not from within the Source Directory\nso they cannot be included."}, // message to user
        {"Panel File Selection File Outside Src",        // id
         "Cannot select files outside of the source directory.\n\nReturning to last valid directory."}, // message to user
        {"Panel File Selection Add All HTip",            // id
         "Add All Button\n\nAdds all files and directories found in the source " +
         "directory. Subdirectories and their contents are only added if the " +
         "\"Recurse Subdirectories\" checkbox has been selected.\n\n" +
         "Clicking this button closes the dialog and initiates the process of " +
         "adding files to the bundle. "}, // label text
        {"Panel File Selection Chooser HTip",            // id
         "File Chooser\n\nAllows the addition of specific files and directories " +
         "to the bundle.  You may select the \"Recurse Subdirectories\" checkbox " +
         "and select multiple files and directories at once to facilitate item " +
         "selection. "}, // label text
        {"Panel File Selection Explicit HTip",           // id
         "Explicit Include CheckBox\n\nUses the current list of selected files " +
         "and directories as a template for future bundle versions created with " +
         "the \"Copy Source\" command.\n\n" +
         "This checkbox should be selected if you want to enforce identical " +
         "bundle contents for future versions.  New bundle versions created " +
         "with the \"Copy Source\" command will require that all original files " +
         "are present in the source, and will ignore any new files. \n\n" +
         "Using this feature ensures bundle content consistency from version to " +
         "version.  As such, it should not be used if the bundle content structure " +
         "is expected to change at all. "}, // label text
        {"Panel File Selection Recurse HTip",            // id
         "Recurse Subdirectories\n\nAutomatically includes all files and " +
         "subdirectories found within directories that were manually selected " +
         "with the file chooser. "}, // label text
        {"Panel File Selection Source HTip",             // id
         "Source Directory\n\n" +
         "The path found in the Source Directory field indicates the root directory " +
         "for all files and directories added to the bundle. \n\n" +
         "A file found in and added from the source directory is placed at the root " +
         "of the bundle directory structure.  Files added under the source directory " +
         "are are added at the same position relative to the root of the bundle " +
         "directory."}, // label text
        {"Panel File Selection Src Dir Btn HTip",        // id
         "Source Directory Button\n\n" +
         "Displays a directory chooser that allows you to select the source directory. "}, // label text
        {"Panel File Selector Avail Files", "Available Files:"}, // label text
        {"Panel File Selector Title", "File Selector"}, // label text
        {"Panel File Source Src Dir", "File Source Directory"}, // label text

        {"Panel Install Wizard Register With OS",         // id
         "Register with OS"},
        {"Panel Install Wizard License File",            // id
         "License File"},
        {"Panel Install Wizard Readme File",             // id
         "Readme File"},
        {"Panel Install Wizard Install Event",             // id
         "Install Event Class"},
        {"Panel Install Event Class",                    // id
         "Install Event Class"},

        {"Panel Install License File",                   // id
         "License File"},
        {"Panel Install Properties",                     // id
         "Install Properties"},
        {"Panel Install Readme File",                    // id
         "Readme File"},
        {"Panel Install Reg App OS",
         "Register application with OS"},
        {"Panel Install VM Params",
         "VM Parameters"},
        {"Panel JRE ZIP Ext",
         "zip"},
        {"Panel JRE JAR Ext",
         "jar"},
        {"Panel JRE Properties",                         // id
         "JRE Properties"},
        {"Panel JRE Filename",                           // id
         "Filename"},
        {"Panel JRE Format",                             // id
         "Format"},
        {"Panel Java Properties", "Java properties"},    // label text
        {"Panel Java Share VM", "Share VM"},             // label text
        {"Panel Java Search For JREs", "Search for installed JREs"},             // label text

        {"Panel Login Login",                            // id
         "Login"}, // label text

        {"Panel Login Server Name Help",                         // id
         "<html>When entering a new server, enter the full server path including<br>" +
         "protocol, server name, port and context path.<br><br>" +
         "For example: <tt>http://dd.server.com:8080/servlet/deploy</tt></html>"},              // label text

        {"Panel Login Select Server",                    // id
         "Select Server"}, // label text
        {"Panel Login Select Server Alt",                // id
          "Select server:"},    // label text

        {"Panel New Bundle Wizard Create New",           // id
          "Create a new Bundle"},    // label text
        {"Panel New Bundle Wizard Add Version",          // id
          "Add a new Version to an existing Bundle"},    // label text
        {"Panel New Bundle Wiz Current Bundles",         // id
          "Current Bundles"},    // label text


        {"Panel Platform Properties",                    // id
          "Platform Properties"}, // label text
        {"Panel Install Dir",                            // id
          "Install Directory"}, // label text

        {"Panel Proxy Use Browser",                      // id
          "Use Browser"}, // label text
        {"Panel Proxy No Proxy",
          "No Proxy"}, // label text
        {"Panel Proxy Define Proxy",
          "Define Proxy:"}, // label text
        {"Panel Proxy Http Host",
          "Http Host"}, // label text
        {"Panel Proxy Http Port",
          "Http Port"}, // label text
        {"Panel Proxy SSL Host",
          "SSL Host"}, // label text
        {"Panel Proxy SSL Port",
          "SSL Port"}, // label text
        {"Panel Proxy Non Proxy Host",
          "Non-Proxy Hosts"}, // label text
        {"Panel Proxy Proxy Settings",
          "Proxy Settings"}, // label text

        {"Panel User Query",                             // id
          "User Queries"}, // label text
        {"Panel User Query Desktop Shortcuts",           // id
          "Desktop Shortcuts"}, // label text
        {"Panel User Query CAM Config",           // id
          "CAM Configuration"}, // label text

        {"Panel ShortCut Type Java",                     // id
         "Java"}, // label text
        {"Panel ShortCut Type File",                     // id
         "File"}, // label text
        {"Panel ShortCut Type Update",                   // id
         "Update"}, // label text
        {"Panel ShortCut Type Uninstall",                // id
         "Uninstall"}, // label text
        {"Panel ShortCut Query Desktop",                   // id
         "Query user to allow desktop icons"}, // label text

        {"Panel Update Properties",                      // id
          "Update Properties"}, // label text
        {"Panel Update Policy",                          // id
          "Policy"}, // label text
        {"Panel Update Schedule",                        // id
          "Schedule"}, // label text


        {"Panel Vendor Combo Any",                       // id
          "Any"}, // label text, default value
        {"Panel Vendor Prop",                            // id
          "Vendor Properties"}, // label text
        {"Panel Vendor Dir",                             // id
          "Directory"}, // label text

        {"Panel Vendor Wiz Choose Install Dir",          // id
          "Allow user to select install directory"}, // label text


        {"Panel Vendor Wiz Current Install Dir",          // id
          "Current Install Directory"}, // label text

        {"Panel Vendor Wiz Default Install Dir",          // id
          "Default Install Directory"}, // label text

        {"Panel Vendor Wizard Use Default Dir",                    // id
         "Use platform default install directory"}, // label text

        {"Panel Vendor Wizard Install Dir",          // id
          "Install Directory"}, // label text


        {"Panel Version Modifier Or Later",              // id
          "or Later"}, // label text
        {"Panel Version Modifier Only",                  // id
          "only"}, // label text
        {"Panel Version Modfer Prefer Minor Rel",  // id
          "prefer minor release"}, // label text
        {"Panel Version Modfer closest",            // id
          "closest"}, // label text
        {"Panel Version Modifier Not Valid",          // id
          "''{0}'' is not a valid modifier"}, // message text

        {"Panel Version Set Inst Page",              // id
          "Set Install/Launch Page"}, // label text

        {"Panel Version Prop",                         // id
          "Version Properties"}, // label text
        {"Panel Version ID",                             // id
          "ID"}, // label text
        {"Panel Version Creation Date",                  // id
          "Creation Date"}, // label text
        {"Panel Version Description",                    // id
          "Description"}, // label text
        {"Panel Version Platform Ident",                 // id
          "Platform Identifier"}, // label text

        {"Node Access",                         // id
          "Access"}, // label text
        {"Node Admin",                         // id
          "Admin"}, // label text
        {"Node Connection",                             // id
          "Connection"}, // label text
        {"Node File Dir",                               // id
          "dir : "}, // label text
        {"Node File File",                              // id
          "file : "}, // label text
        {"Node Files",                                  // id
          "Files"}, // label text
        {"Node Install Data",                                  // id
          "Install Data"}, // label text

        {"Node Jar Entry Select All",                     // id
         "Select All"}, // tool tip
        {"Node Jar Entry Clear All",                      // id
         "Clear All"}, // tool tip
        {"Node Jar Entry Add To List",                      // id
         "Add to entry list:"}, // tool tip


        {"Node Java",                                  // id
          "Java"}, // label text
        {"Node Platform",                               // id
          "Platform "}, // label text
        {"Node Platform Add Directory Error",           // id
          "Add Directory Error"}, // dialog title
        {"Node Platform Directory Exists",              // id
          "Directory {0} already exists in the bundle."}, // error message
        {"Node Platform Ensure Valid Dir Name",         // id
          "Unable to create directory {0} in the build directory.  Ensure it is a valid directory name"}, // error message
        {"Node Platform Enter Dir Here",                // id
          "Enter Directory Name:"}, // prompt

        {"Node Platform Select Files",                   // id
         "Select Files"}, // label text
        {"Node Proxy",                                  // id
          "Proxy"}, // label text

        {"Node System Prop",                                  // id
          "System Properties"}, // label text
        {"Node Update",                         // id
          "Update"}, // label text

        {"Node Vendor Is",                              // id
          "Vendor {0}"}, // label text
        {"Node Retrieving Version Info",                    // id
          "Retrieving version information"}, // label text

        {"Node Win Registry",                             // id
          "Windows Registry"}, // label text

        {"Node Win Reg Entries",                             // id
          "Windows Registry Entries"}, // label text

        {"Node Classpath",                              // id
         "Classpath"}, // label text

        {"Node Path",                                  // id
         "Path"}, // label text

        {"Add All Jars",                                // id
         "Add All JARs"}, // short label
        {"Add All Jars Menu Item",                      // id
         "Add JARs..."}, // menu item
        {"Add All Jars Mnemonic",                       // id
         new Integer((int) 'J')}, // mnemonic for item
        {"Add All Jars Short",                          // id
         "Add All JARs"}, // tool tip
        {"Add All Jars Long",                           // id
         "Add All JARs"}, // status field text

        {"Node Entry Points",                           // id
         "Entry Points"}, // label text
        {"Panel Arguments",                             // id
         "Arguments"}, // label text
        {"Panel Class",                                 // id
         "Class"}, // label text
        {"Node False",                                  // id
         "false"}, // label text
        {"Node Desktop",                                  // id
         "Desktop"}, // label text
        {"Node Link",                                  // id
         "Link"}, // label text
        {"Node Name",                                  // id
         "Name"}, // label text
        {"Node Shortcuts No Entry Points Specified",    // id
         "No Entry Points Specified in this Version"}, // label text
        {"Node No Files Were Specified",    // id
         "No Files Specified in this Version"}, // label text
        {"Node Type",                                  // id
         "Type"}, // label text
        {"Node Shortcuts Type File",                    // id
         "file"}, // label text
        {"Node Shortcuts Type Java",                    // id
         "java"}, // label text
        {"Node Shortcuts Type Uninstall",               // id
         "uninstall"}, // label text
        {"Node Shortcuts Type Update",                  // id
         "update"}, // label text
        {"Node Shortcut Win Icon",                        // id
         "Win Icon"}, // label text
        {"Node Shortcut Win Icon Index",                  // id
         "Win Icon Index"}, // label text
        {"Node Shortcut Mac Icon",                        // id
         "Mac Icon"}, // label text
        {"Node Shortcuts",                              // id
         "Shortcuts"}, // label text
        {"Node True",                                   // id
         "true"}, // label text

        {"Platform Node Classpath",                              // id
         "Classpath"}, // label text

        {"Platform Node JRE Description",                    // id
         "JRE: {0} {1}"}, // label text

        {"Platform Node Path",                                  // id
         "Path"}, // label text

        {"Platform Node Platform",                      // id
         "Platform {0}"}, // label text

        {"Server Group Add Group Name",                 // id
         "Add Group name to list"}, // tool tip

        {"Server Group Add All Servers",                // id
         "Add all Servers to Group"}, // tool tip

        {"Server Group Add Selected Servers",           // id
         "Add selected Servers to Group"}, // tool tip

        {"Server Group Add Server",                     // id
         "Add Server to list"}, // tool tip

        {"Server Group Group Label",                    // id
         "Group:"}, // label text

        {"Server Group Group Server Label",             // id
         "Group's Servers:"}, // label text

        {"Server Group Remove Group",                   // id
         "Remove selected Group from list"}, // tool tip

        {"Server Group Remove All Servers",             // id
         "Remove all Servers from Group"}, // tool tip

        {"Server Group Remove Selected Servers",        // id
         "Remove selected Servers from Group"}, // tool tip

        {"Server Group Remove Server",                  // id
         "Remove Server from list"}, // tool tip

        {"Server Group Servers Label",                  // id
         "Servers:"}, // label text

        {"Server List Add Server",                      // id
         "Add Server to list"}, // tool tip

        {"Server List Info",                            // id
         "- Add or remove servers from the list of servers that can be accessed.\n" +
         "- Servers must include the protocol, server name, port number and servlet " +
         "path.  (i.e. \"http://dd.server.com:8080/servlet/deploy\")\n" +
         "- When a server is removed, it will be removed from any groups it " +
         "belongs to."}, // tool tip

        {"Server List Remove Server",                   // id
         "Remove Server from list"}, // tool tip

        {"Server List Title",                           // id
         "Server List"}, // dialog title


        {"Wizard Cancel Button Label", "Cancel"},       // label text
        {"Wizard Finish Button Label", "Finish"},       // label text
        {"Wizard Help Button Label", "Help"},           // label text
        {"Wizard Next Button Label", "Next ->"},        // label text
        {"Wizard Previous Button Label", "<- Previous"},// label text

        {"Wizard Build CD Title",                       // id
         "Install CD Creation Wizard"},  //final frame title

        {"Wizard Build CD Bundle Page Title",           // id
         "CD Creation Wizard"},  //wizard title

        {"Wizard Build CD Bundle Page Text",           // id
         "Select the bundles or bundle versions to be included in the CD image."},  //wizard text

        {"Wizard Build CD Platform Page Title",         // id
         "Target Platforms"},  //wizard title

        {"Wizard Build CD Platform Page Text",          // id
         "Select the JREs which are to be added to the installation CD image.\n\n" +
	 "The JREs listed are those that have been found in your deployment server vault."
         },  //wizard text

        {"Wizard Build CD JRE Page Title",             // id
          "Installation JREs"},  //wizard title

        {"Wizard Build CD JRE Page Text",
         "Select the JREs which are to be placed on the CD for use by the " +
	 "CD installer. \n\n" +
	 "Click \"Add Prebuilt\" to select JREs that already exist on your server. " +
	 " If the JRE your CD installer requires is not found in the vault, click " +
	 "\"Add Unpacked\" to select JREs that exist on your system, independent " +
	 "of the DeployDirector vault."},

        {"Wizard Build CD Setup Page Title",
         "Image Target"},

        {"Wizard Build CD Setup Page Text",
         "Select the destination file or directory and desired format for " +
         "the installation CD image. \n\nSelect \"Build CD\" to create a " +
         "complete CD image, or select \"Build Zip\" to package all the " +
         "selected contents into one Zip archive."},

        {"Wizard Build CD Finish Page Title",
         "Finished"},

        {"Wizard Build CD Finish Page Text",
         "The creation of your CD image is in progress.  In a few moments, " +
         "you can move to the directory in which it was built to verify its " +
         "contents are correct.  Once verified, the contents or archive can " +
         "be burned onto a CD."},

        {"Wizard Build CD Add Installer JREs",
         "Add JREs to be used by the installer:"},

        {"Wizard Build CD Add Prebuilt Label",           // id
         "Add Prebuilt"},

        {"Wizard Build CD Add Unpacked Label",           // id
         "Add Unpacked"},

        {"Wizard Build Build CD",           // id
         "Build CD"},

        {"Wizard Build CD Build Zip",           // id
         "Build Zip"},

        {"Wizard Build CD Category Bundles",           // id
         "Bundles"},

        {"Wizard Build CD Category JRES",           // id
         "Installer JREs"},

        {"Wizard Build CD Category Platforms",           // id
         "Platforms"},

        {"Wizard Build CD Confirm Bundles",               // id
         "Bundle Version"},  //table header

        {"Wizard Build CD Confirm Title",           // id
         "Build install CD using these Bundle Versions:"},  //wizard title

        {"Wizard Build CD Create Cancelled",
         "CD/Zip creation cancelled!"},

        {"Wizard Build CD Destination",
         "Output Destination"},

        {"Wizard Build CD Destination CD",
         "Building a CD image in {0}"},

        {"Wizard Build CD Destination ZIP",
         "Writing a ZIP file to {0}"},

        {"Wizard Build CD Installer JRE",
         "Installer JRE"},

        {"Wizard Build CD JRE Archname",
         "Architecture"},

        {"Wizard Build CD JRE Location",
         "Directory"},

        {"Wizard Build CD JRE Osname",
         "Operating System"},

        {"Wizard Build CD Remove JRE Label",           // id
         "Remove JRE"},

        {"Wizard Build CD Select Bundles",           // id
         "Select the bundle versions to add to the install:"},  //wizard title

        {"Wizard Build CD Select Dest",           // id
         "Select destination directory"},  //wizard title

        {"Wizard Build CD Select JRE",           // id
         "Select the JREs to be included to run the installer:"},  //wizard title
 
        {"Wizard Build CD Select Output Format",
         "Select output format"},

        {"Wizard Build CD Select Platforms",           // id
         "Select the installable JREs to add to the install CD:"},  //wizard title

        {"Wizard Build CD Select Prebuilt",           // id
         "Select the JREs to be added to the CD:"},  //wizard title

        {"Wizard Build CD Select Prebuilt",           // id
         "Select a prebuilt JRE to be used by the installer:"},  //wizard title

        {"Wizard Build CD Select Target Dir",
         "Destination directory"},

        {"Wizard Build CD Selected Contents",             // id
         "Selected CD contents:"},  //table header

        {"Wizard Build CD Stat Add Install JREs",
         "Add (unpacked) installer JREs:"},

        {"Wizard Build CD Stat Added JRE",           // id
         "Added JRE for {0}/{1} as ({2} {3}) to the CD image."},  //status

        {"Wizard Build CD Status Auto Add CAM",     // id
         "CAM was not specified; automatically adding version {0}."},

        {"Wizard Build CD Status Build Image", "Create CD image:"},

        {"Wizard Build CD Stat CAM Downld Fail",     // id
         "Download of DAR for CAM version {0} from server failed."},

        {"Wizard Build CD Status CD Complete", "Finished creating install CD."},

        {"Wizard Build CD Status CD Finished", "CD image created in {0}."},

        {"Wizard Build CD Status Copy Root", "Copying CD root directory from {0} to {1}."},

        {"Wizard Build CD Stat DAR Successful",          // id
         "DAR successfully built for version {0} or {1}."},

        {"Wizard Build CD Stat Download Bundle",     // id
         "Creating DAR for application {0}, version {1}."},

        {"Wizard Build CD Stat Download Failed",     // id
         "Download of DAR for {0} from server failed."},

        {"Wizard Build CD Status Get Properties",  // id
         "Download properties files from server."},

        {"Wizard Build CD Stat Local DAR Error",     // id
         "Error generating DAR for {0} {1} from build directory."},

        {"Wizard Build CD Stat Local Not Valid",      // id
         "Local version {0} of application {1} is not valid; skipped."},

        {"Wizard Build CD Stat Local Valid",           // id
         "  Local version is valid."},

        {"Wizard Build CD Status No Bundles",     // id
         "No bundles were specified for the install CD."},

        {"Wizard Build CD Stat Pltfrm XML Fail",      // id
         "Error writing the platform.xml file."},

        {"Wizard Build CD Stat Retrieve Bundles",
         "Retrieve and package bundles:"},

        {"Wizard Build CD Stat Retrieve JREs",
         "Retrieve required JREs:"},

        {"Wizard Build CD Status Zip CD Image", "Zipping up CD image."},

        {"Wizard Build CD Status Zip Finished", "Zip file created in {0}."},

        {"Wizard Build CD Wizard Title",            // id
         "CD Creation Wizard"},  //LONG title

        {"Wizard Error",
         "Error"},

        {"Wizard Select",
         "Select"},

        {"Wizard Bundle Error Bundle Exists",           // id
         "The bundle name you entered is already in use.\n" +
         "Enter a new name or hit the back button and create a new version for this bundle."}, // message text

        {"Wizard Bundle Error Must Add Files",          // id
         "You must add at least one file to the bundle."}, // message text

        {"Wizard Bundle Error Need Bundle Name",        // id
         "You must enter a bundle name"}, // message text

        {"Wizard Bundle Error Need Java Version",       // id
         "You must enter a Java version to use for this bundle."}, // message text

        {"Wizard Bundle Error Need Vendor Dir",         // id
         "You must enter a vendor directory for this bundle."}, // message text

        {"Wizard Bundle Error Need Vendor Name",        // id
         "You must enter a vendor name for this bundle."}, // message text

        {"Wizard Bundle Error Need Version Name",       // id
         "You must enter a version name"}, // message text

        {"Wizard Bundle Error Version Exists",          // id
         "This version name is already in use.  Enter a new version name."}, // message text

        {"Wizard Bundle Message Error",                  // id
         "Wizard Error"}, // message title

        {"Wizard Bundle Message Finish Bundle",          // id
         "Finish making new bundle."}, // message title

        {"Wizard Bundle Message Finish Version",         // id
         "Finish making new version."}, // message title

        {"Wizard Bundle Message Warning",                // id
         "Wizard Warning"}, // message title

        {"Wizard Bundle Warn Empty Classpath",          // id
         "No classpath entries have been added.  Are you sure you want to continue?"}, // error text
        {"Wizard Bundle Warn Invalid Classpath",        // id
         "Some classpath entries are not valid.  They must be corrected before proceeding.  Would you like them removed?"}, // error text
        {"Wizard Bundle Warn Invalid Entrypoint",       // id
         "Some entry points are not valid.  They must be corrected before proceeding.  Would you like them removed?"}, // error text
        {"Wizard Bundle Warn Invalid Sys Props",       // id
         "Some system property entries are not valid.  They must be corrected before proceeding.  Would you like them removed?"}, // error text

        {"Wizard Bundle Warn No Entrypoints",           // id
         "No entry points have been added.  Are you sure you want to continue?"}, // error text
        {"Wizard Bundle Warn No Shortcuts",             // id
         "No shortcuts have been added.  Are you sure you want to continue?"}, // error text

        {"Wizard Bundle Wizard Title",            // id
         "Bundle Wizard"}, // title of the dialog
        {"Wizard New Bundle Page Title", "Bundle Wizard"},
        {"Wizard Version Description Page Title", "Bundle Description"},
        {"Wizard File Page Title", "Bundle Files"},
        {"Wizard Java Page Title", "Java Runtime Environment"},
        {"Wizard Classpath Page Title", "Classpath"},
        {"Wizard EntryPoint Page Title", "Entry Points"},
        {"Wizard Shortcut Page Title", "Shortcuts"},
        {"Wizard Vendor Page Title", "Install Directory"},
        {"Wizard InstallData Page Title", "Install Properties"},
        {"Wizard system page title", "System Properties"},
        {"Wizard Connection Page Title", "Connection"},
        {"Wizard Update Page Title", "Update"},
        {"Finish Page Title", "Finished"},

        {"Wizard New Bundle Page Text",
         "Indicate whether you want to create a new bundle or add a new bundle "+
         "version.  If you choose to create a new bundle version, select its "+
         "parent from the list of existing bundles."},
        {"Wizard Version Description Page Text",
         "If you are creating a new bundle, enter its name in the \"Bundle Name\" "+
         "field.  If you are creating a new bundle version, its parent bundle name is "+
         "already listed and cannot be changed.\n\n"+
         "Enter a name in the \"Version Name\" field.  If you are creating a new "+
         "version of an existing bundle, ensure the naming convention you use results "+
         "in a name that is consistent with previous versions.\n\n"+
         "Enter comments about the bundle version. These will be passed on to "+
         "client-side users if the bundle version is presented to them as an "+
         "optional update.  (Bundle update properties are configured in a later step "+
         "in the Bundle Wizard.)"},
        {"Wizard File Page Text",
         "Your bundle is now ready for content.  As you add items, they will "+
         "appear on the list to the right.\n\n"+
         "Files added via the Bundle Wizard will be deployed to all platforms, "+
         "indicated by the \"Platform All\" attribute in the list.  Adding "+
         "platform-specific files can be done manually with the Administration Tool "+
         "after the Bundle Wizard has finished creating an uncommitted bundle version.\n\n"+
         "To add platform-specific files, after using the Bundle Wizard, follow the "+
         "directions outlined in the Administrator's Guide section entitled \"Adding "+
         "Files and Directories to Bundles\" in the \"Adding Bundles and Defining "+
         "Bundle Content\" chapter.\n\n"+
         "Click Add to begin including files, and refer to the help tips in the "+
         "Select Files dialog for further assistance."},
        {"Wizard Java Page Text",
         "When deploying your bundle, DeployDirector needs to know what its JRE "+
         "requirements are so that an appropriate JRE can be deployed to the client "+
         "with the bundle.\n\n" +
         "First, ensure a JRE that matches the bundle's JRE requirements exists "+
         "in the server vault.\n\n"+
         "Next, indicate in the Bundle Wizard what these JRE settings are.  Select a "+
         "specific vendor if necessary, and indicate a minimum or specific JRE version "+
         "requirement.\n\n"+
         "As an alternative to deploying a JRE with the bundle, DeployDirector can "+
         "first check to see if the required JRE already exists on the client machine.  "+
         "To perform this initial check, enable the \"Search for Installed JREs\" "+
         "check box.\n\n"+
         "Indicate whether you want this bundle to share Java VMs with other running "+
         "bundles that have identical JRE requirements.\n\n\n"+
         "Note: You should be aware of what effects these last two properties have if "+
         "enabled (by default they are disabled).  More information can be found in the "+
         "Administrator's Guide chapter entitled \"Configuring Bundle Runtime "+
         "Properties.\" Please refer specifically to the \"Bundle JRE Requirements\" "+
         "and \"Sharing VMs Between Multiple Applications\" sections."},
        {"Wizard Classpath Page Text",
         "In a previous Bundle Wizard step (Bundle Files) you added bundle contents "+
         "which may have included JARs, ZIPs or directories that need to be added to "+
         "the client CLASSPATH during bundle installation.  If so, indicate which of "+
         "the bundle's contents will be appended to the client CLASSPATH.\n\n"+
         "You can easily include all JARs on this list in one step by clicking \"Add "+
         "Jars\".\n\n"+
         "To manually select files, click \"Add\", then select a CLASSPATH-bound item "+
         "from the drop-down list (activated when you click the new empty field).  Only "+
         "valid entries appear in this list (i.e. JARs, ZIPs and directories).  Repeat "+
         "these steps until all required CLASSPATH entries have been added."},
        {"Wizard EntryPoint Page Text",
         "If the bundle contents include one or more classes that are meant to be "+
         "executed on the client side, they need to be defined as entry points to "+
         "the bundle.\n\n"+
         "Click \"Add\" to begin creating an entry point profile. In the \"Name\" "+
         "field, enter a value that represents the class.  (This name is used in "+
         "the next Wizard step.)  In the \"Class\" field, enter the class name with "+
         "its full package.  In the \"Arguments\" field, enter any class arguments "+
         "that are required when executing the class.\n\n"+
         "Repeat these steps for each entry point.  Once you have finished, you "+
         "will need to create a shortcut in the next Bundle Wizard step, so that "+
         "client-side users can access these created entry points."},
        {"Wizard Shortcut Page Text",
         "Bundle contents meant to be accessed by end-users after client-side "+
         "installation are set up as shortcuts.  Contents "+"to which shortcuts point "+
         "can be Java files (i.e. classes defined as Entry Points in the previous "+
         "Wizard step) or support files (e.g. PDF, HTML or text files).\n\n"+
         "Click \"Add\" to begin creating a Shortcut.\n\n"+
         "In the \"Type\" field, indicate whether the shortcut being created will "+
         "point to a Java class, (support) File, Update script or Uninstall script.\n\n"+
         "In the \"Name\" field, enter a name for the shortcut.  Since the name will "+
         "be displayed on the client side, ensure it is self-explanatory.\n\n"+
         "In the \"Link\" field, information entered is dependent on the shortcut "+
         "Type selected.  If Java or File shortcuts are used, you need to indicate "+
         "which bundle file is associated with the shortcut.  If Update or Uninstall "+
         "shortcuts are used, a Link definition is not necessary, since the "+
         "client-side functionality for these actions are automatically handled by "+
         "DeployDirector.\n\n"+
         "If the shortcut Type is Java, clicking the Link field displays the entry "+
         "point name(s) you created in the previous Wizard step.  Select the "+
         "appropriate entry point Link for this shortcut.\n\n"+
         "If the shortcut type is File, clicking the Link field displays a list of "+
         "bundle contents.  Select the appropriate bundle file for which this "+
         "shortcut is being created.\n\n"+
         "For Windows clients, all shortcuts appear in the Start Menu (the Start Menu "+
         "group location is defined in the next Wizard step). Enable the "+
         "\"Desktop\" check box if you would like the shortcut to also appear on "+
         "the client desktop, and enable the \"Query user...\" check box to give the "+
         "client-side user the option to accept or decline this action during bundle "+
         "installation.\n\n"+
         "If an icon for the shortcut is included with the bundle, clicking the "+
         "\"Win Icon\" field displays a list of bundle contents.  Select the .ico "+
         "or .dll file that will provide the shortcut's icon.  Shortcuts which are "+
         "not explicitly given an icon will be assigned appropriate default system "+
         "icons (based on the file type) on the client machine.\n\n"+
         "In the \"Win Icon Index\" field, enter the index number of the desired "+
         "icon selected in the \"Win Icon\" field.  (This is only necessary if a "+
         ".dll file was selected as the source of the icon.)\n\n"+
         "For each shortcut, repeat these steps.  Once you have finished, you need "+
         "to define an installation directory that will determine where in the "+
         "client machine's Start Menu the shortcuts will appear after they have "+
         "been installed."},
        {"Wizard Vendor Page Text",
         "Indicate where on the client machine the bundle will be installed.  The final "+
         "installation directory is a combination of values given for \"Platform Install "+
         "Directory\" and \"Vendor Directory\" properties: \n"+
         "<platform_dir>/<vendor_dir> \n"+
         "where the \"<platform_dir>\" portion should be an absolute directory name "+
         "(i.e. beginning with a drive letter under Windows, and a leading \"/\" "+
         "character under Unix, Linux and MacOS X).\n\n"+
         "In the \"Vendor Properties: Name\" field, enter a name that represents the "+
         "application vendor or producer (e.g. development group, organization).  On "+
         "Windows clients, the vendor name is used as the bundle's Start Menu group name.\n\n"+
         "In the \"Vendor Properties: Directory\" field, enter the vendor portion of the "+
         "installation directory (do not include a drive letter).  This value will be "+
         "appended to the \"Platform Install Directory\", and cannot be modified by the "+
         "end user.\n\n"+
         "For the \"Platform Install Directory\" setting, in the \"Install "+
         "Directory: Default Install Directory\" field, enter an install directory to "+
         "which the defined Vendor directory will be appended (as noted above, make "+
         "sure to give an absolute path), \nOR \n"+
         "leave the field empty, and enable the "+
         "\"Use platform default install directory\" check box. \n"+
         "Selecting the latter will result in the final installation directory taking "+
         "the form of: \n"+
         "c:/Program Files/<vendor_dir>/<bundle_name> under Windows\n"+
         "or $HOME/<vendor_dir>/<bundle_name> under Unix, Linux and MacOS X\n\n"+
         "When you enter paths for both properties, you can verify the final client "+
         "installation directory as shown in the \"Current Install Directory\" field.  "+
         "Ensure the correct use of directory separators in the \"Vendor-\" and "+
         "\"Platform Install Directory\" so that the values combine properly to form "+
         "a valid directory name (i.e. a Vendor path that begins with a slash, and a "+
         "Platform Install path that ends with a slash will combine to "+
         "produce a double slash in the final install directory). \n\n"+
         "Once the components of the final installation directory have been specified, "+
         "you may also enable the \"Allow user to select install directory\" check box "+
         "to give end-users the option to modify the \"Platform Install Directory\" "+
         "during bundle installation.  If the end-user makes changes, their choice "+
         "will replace any default value assigned to the \"Platform Install Directory\".  "+
         "As mentioned, the \"Vendor Directory\" value cannot be modified by the end "+
         "user. \n\n"+
         "For example: \n"+
         "c:/<platform_install_dir>/<vendor_dir>/<bundle_name>\n"+
         "might become \n"+
         "<user_drive>:/<user_dir>/<vendor_dir>/<bundle_name> \n\n\n"+
         "Note: You should be aware of how these installation directory "+
         "settings work together.  More information can be found in the Administrator's "+
         "Guide chapter entitled \"Configuring Bundle Installation Properties.\" "+
         "Please refer specifically to the sections entitled \"Configuring Bundle "+
         "Installation Options\" and \"Bundle Installation Directories: Creation "+
         "Strategies\"."},
        {"Wizard InstallData Page Text",
         "When the bundle is installing on the client, the installation process may "+
         "reference key files which include a license file, a readme, and an install "+
         "event class.\n\n"+
         "To declare any of these properties, the appropriate files must be part of the "+
         "bundle you are creating (this was performed earlier in the Wizard).\n\n"+
         "To declare a license file, (a document the user must agree to as part of the "+
         "installation process) click the ellipsis button beside the \"License File\" "+
         "field to display a dialog that lists the bundle's contents.  Select the "+
         "license file from the list, then click OK.\n\n"+
         "To specify a readme file, click the ellipsis button beside the \"Readme File\" "+
         "field to display a list of the bundle's contents.  Select the readme file from "+
         "the list, then click OK.\n\n"+
         "To declare a class as the install event class, enter its name in the Install "+
         "Event Class field.  (Include the full package for the class, and do not include "+
         "the .class extension.)  This class must also be added to the DDCAM bundle "+
         "in order for it to be accessed by DeployDirector during installations or "+
         "updates.\n\n"+
         "Note: For more information about using install event classes, please see the "+
         "\"Extending Installation Options With Customs Classes\" section in the chapter "+
         "entitled \"Configuring Bundle Installation Properties\" in the Administrator's "+
         "Guide.\n\n\n"+
         "In addition to declaring these files, indicate whether or not you want this "+
         "bundle to be registered with the OS.  On a Windows machine, this will add the "+
         "required registry entries for the bundle to appear in the client's Windows "+
         "Add/Remove Programs control panel."},
        {"Wizard System Page Text",
         "System properties are environment variables that can be used by the "+
         "bundle after it has been installed and is running.  At runtime, they are "+
         "loaded by the CAM and passed to the application.\n\n"+
         "For each system property declaration, click \"Add\", then enter a \"Name\" "+
         "and \"Value\" pair in the appropriate fields.\n\n"+
         "There are various uses for system properties, which include setting an "+
         "application home directory and controlling client side error messages.  "+
         "You can read more about them in the \"Determining how bundles affect "+
         "client machine settings\" subsection, in the Administrator's Guide "+
         "chapter entitled \"Configuring Bundle Installation Properties\"."},
        {"Wizard Connection Page Text",
         "Once bundles have been installed and are running on the client, they "+
         "will connect to the deployment server to confirm whether or not an "+
         "update (i.e. newer bundle version) exists.  The \"Connection\" and "+
         "\"Update\" settings determined in the next two Wizard steps determine "+
         "how this process is initiated, and how much control the end user has "+
         "over bundle updates.\n\n"+"In the \"Connect to Server\" drop-down "+
         "list, indicate how the bundle's connection to the deployment server "+
         "will be performed.\n\n"+
         "The \"Connection to Server Is\" property indicates whether the "+
         "application can run without establishing a connection to the "+
         "deployment server.  If a connection to the server is \"Required\", "+
         "and one cannot be established, the application will terminate on the "+
         "client.\n\n"+
         "If the \"Connect to Server\" property is \"Scheduled\", a schedule start "+
         "date and frequency are required.\n\n\n"+
         "The following outlines the valid Connection property combinations:"+
         "\n\n"+
         "If \"Connect to Server\" = \"On Startup\" then \"Connection to Server\" "+
         "can be \"Required\" or \"Preferred\"; no schedule information is required. "+
         "\n\n"+
         "If \"Connect to Server\" = \"User Initiated\" then \"Connection to "+
         "Server\" must be \"Preferred\"; no schedule information is required. "+
         "\n\n"+
         "If \"Connect to Server\" = \"Scheduled\" then \"Connection to Server\" "+
         "can be \"Required\" or \"Preferred\"; schedule information is required."},
        {"Wizard Update Page Text",
         "When a bundle has made a connection to the deployment server where a "+
         "new version exists, its Update properties determine how bundle updates "+
         "will occur.\n\n"+
         "In the \"Update Policy\" drop-down list, indicate whether this bundle "+
         "will be a mandatory or optional update. \n\n"+
         "\"Mandatory\" updates will force the immediate deployment of the new "+
         "bundle version to the client side, while \"Scheduled Mandatory\" "+
         "updates will continue to query the end user until the scheduled date, "+
         "after which an enforced update will occur.\n\n"+
         "Selecting a \"Scheduled Mandatory\" Policy requires Schedule "+
         "information.\n\n\n"+
         "Note: You should be aware of the combined effects of Connection and "+
         "Update properties with multiple bundle versions.  Please refer to the "+
         "Administrator's Guide section entitled \"The Connection and Update "+
         "Properties From the User's Perspective\" in the \"Configuring Bundle "+
         "Update Properties\" chapter.  This section is followed by various "+
         "examples that illustrate the effects of Connection and Update "+
         "properties during the life of a bundle."},
        {"Finish Page Text",
         "Congratulations, you have configured the basic properties for your bundle.\n\n"+
         "After you click Finish, you will see the uncommitted bundle in the "+
         "Administration Tool's bundle tree.  If you wish, you may continue to "+
         "configure the bundle with property settings that were not addressed "+
         "in the Bundle Wizard (e.g. adding platform-specific files).\n\n"+
         "When you are ready to commit your bundle to the deployment server, "+
         "click \"File\" > \"Update Server\"."},

        {"Report Clients Tab",                             // id
         "Clients"}, // label text
        {"Report Clients Tab Tip",                             // id
         "Clients Database"}, // label text
        {"Report Client Conn Tab",                             // id
         "Clients Log"}, // label text
        {"Report Client Conn Tab Tip",                             // id
         "Log of Client Events and Errors"}, // label text
        {"Report Server Load Tab",                             // id
         "Server Load Log"}, // label text
        {"Report Server Load Tab Tip",                             // id
         "Server Load Log"}, // label text
        {"Report Server Conn Tab",                             // id
         "Server Log"}, // label text
        {"Report Server Conn Tab Tip",                             // id
         "Log of Server Events and Errors"}, // label text

        {"Auth Editor Tab Default View",                // id
         "Default View"}, // label text
        {"Auth Editor Tab Alternate View",              // id
         "Alternate View"}, // label text

        {"Auth Editor Btn Add User",                    // id
         "Add"}, // tip 
        {"Auth Editor Btn Add Access",                  // id
         "Add"}, // tip
        {"Auth Editor Btn Clear",                       // id
         "Clear"}, // tip
        {"Auth Editor Btn Collapse",                    // id
         "Collapse All"}, // tip
        {"Auth Editor Tip Collapse",		        // id
         "Collapse All"}, // tip

        {"Auth Editor Btn Refresh Users",		// id
         "Refresh"}, // tip
        {"Auth Editor Tip Refresh Users",		// id
         "Refresh"}, // tip
        {"Auth Editor Msg Title",			// id
         "Editor"}, // tip
        {"Auth Editor Msg Get Users",			// id
         "Loading users and groups, if possible"}, // tip
        {"Auth Editor Msg Get Group Members",		// id
         "Loading members of group {0}"}, // tip

        {"Auth Editor Bundle Context Header",		// id
         "Bundles"}, // tip
        {"Auth Editor Bundle Users Header",		// id
         "Users and Groups"}, // tip
        {"Auth Editor Bundle Access Header",		// id
         "Versions"}, // tip
        {"Auth Editor Admin Context Header",		// id
         "Roles"}, // tip
        {"Auth Editor Admin Users Header",                // id
         "Users and Groups"}, // tip
        {"Auth Editor Admin Access Header",                // id
         "Access"}, // tip
        {"Auth Editor Admin ServerAdmin",                // id
         "Server Administrator"}, // tip
        {"Auth Editor Admin BundleAdmin",                // id
         "Bundle Administrator"}, // tip

        {"Authgroups Editor Action Adduser Long",                  // id
         "Add selection to the active groups"}, // tip
        {"Authgroups Editor Action Adduser Short",                // id
         "Add Users"}, // tip
        {"Authgroups Editor Action Addgroup Long",                  // id
         "Add selection to the active groups"}, // tip
        {"Authgroups Editor Action Addgroup Short",                // id
         "Add Group"}, // tip
        {"Authgroups Editor Action Addnewgroup Long",                  // id
         "Add a new group to the selected parent groups"}, // tip
        {"Authgroups Editor Action Addnewgroup Short",                // id
         "Add New Group"}, // tip
        {"Authgroups Editor Action Addnewgroup Text",                  // id
         "Name of group or comma separated list:"}, // tip
        {"Authgroups Editor Action Addnewuser Long",                  // id
         "Add a new user to the selected groups"}, // tip
        {"Authgroups Editor Action Addnewuser Short",                // id
         "Add New User"}, // tip
        {"Authgroups Editor Action Addnewuser Text",                  // id
         "Name of user or comma separated list:"}, // tip
        {"Authgroups Editor Action Remove Long",                  // id
         "Remove selected users or groups"}, // tip
        {"Authgroups Editor Action Remove Short",                // id
         "Remove"}, // tip
        {"Authgroups Editor Action Collapse Long",                  // id
         "Collapse all"}, // tip
        {"Authgroups Editor Action Collapse Short",                // id
         "Collapse All"}, // tip
        {"Authgroups Editor Action Refreshusers Long",                  // id
         "Refresh user list"}, // tip
        {"Authgroups Editor Action Refreshusers Short",                // id
         "Refresh User List"}, // tip
        {"Authgroups Editor Action Refreshusers Text",                  // id
         "Could not retrieve a list of users from the \n" +
         "authentication module.\n\n" +
         "Please make sure that the authentication module\n" +
         "is in the classpath and implements the \n" +
         "com.obnero.deploy.Authentication as well as the \n" +
         "com.obnero.deploy.ReadableUserList interfaces.\n\n"}, // tip
        {"Authgroups Editor Action Refreshusers Title",                  // id
         "Retrieving user list failed"}, // tip
        {"Authgroups Editor Dialog Validation Title",                  // id
         "Validation Message"},

        {"Authgroups Editor Label Groups",                  // id
         "Groups"}, // tip
        {"Authgroups Editor Label Users",                  // id
         "Users"}, // tip

        {"Authgroups Editor Tab Default View",                // id
         "Default View"}, // label text
        {"Authgroups Editor Tab Alternate View",              // id
         "Alternate View"}, // label text
        {"Authgroups Editor Table Column Group", "Group"},
        {"Authgroups Editor Table Column Members", "Members"},

        {"Authgroups Validation Invalidname",              // id
         "Invalid name: {0}"},
        {"Authgroups Validation Addingmemberfailed",              // id
         "Adding member \"{0}\" to group \"{1}\" failed."},
        {"Authgroups validation Groupwithsamename",              // id
         "Invalid user name: {0}\n\nGroup with the same name exists.\n\n"},
        {"Authgroups Validation Useraddedtoroot",              // id
         "Only groups can be added to the root node. Invalid: {0}"},
        {"Authgroups Validation Userwithsamename",              // id
         "Invalid group name: {0}\n\nUser with the same name exists.\n\n"}
    };


    /**
    * Returns the strings of the bundle in an array of Object arrays, where
    * each Object array is a (key, value) pair.
    *
    * @return an array of "key"/"value" Object arrays
    **/
    public Object[][] getContents() { return strings; }
}
