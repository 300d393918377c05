package com.obnero.deploy.cam.jnlpapi;

import javax.jnlp.ServiceManagerStub;
import javax.jnlp.UnavailableServiceException;

/**
 * Helper class for use with the javax.jnlp.ServiceManager class.
 * It controls if the servie is available or not on the specific
 * client system.
 *
 * The getServiceNames() must return names of valid services
 * The lookup() method should always return the correct service
 * instance provided by the runtime system.
 */
public class CAMServiceManagerStub implements ServiceManagerStub {

    /**
     * Constructor
     */
    public CAMServiceManagerStub() {
    }

    /** 
     * Get the names of currently available service
     * @return String[] Array containing the names of all services currently
     * available for use.
     */
    public String[] getServiceNames() {
        // The eight names must match the branches in lookup exactly, or ServiceManager will list a
        // service that cannot be looked up.
        String services[] = new String[8];
        services[0] = "javax.jnlp.BasicService"; 
        services[1] = "javax.jnlp.DownloadService"; 
        services[2] = "javax.jnlp.FileOpenService"; 
        services[3] = "javax.jnlp.FileSaveService"; 
        services[4] = "javax.jnlp.ClipboardService"; 
        services[5] = "javax.jnlp.PrintService"; 
        services[6] = "javax.jnlp.PersistenceService"; 
        services[7] = "javax.jnlp.ExtensionInstallerService"; 
        return services;
    }

    /** 
     * Returns a new instance of the service with the name indicated by
     * the serviceClassName field.
     * @param serviceClassName String containing the String 
     * representation of the service. Example: "javax.jnlp.DownloadService"
     * @return Object This returns the handle of the service with name
     * indicated by serviceClassName.
     * @exception UnavailableServiceException Thrown if the serviceClassName 
     * is not one of the available services.
     */

    public Object lookup(String serviceClassName) 
             throws UnavailableServiceException  {
        // Each lookup builds a new instance, so state such as the print job or the progress window
        // is not shared between lookups. A null name throws NullPointerException.
        if (serviceClassName.equals("javax.jnlp.BasicService")) {
            return new CAMBasicService();
        } else if (serviceClassName.equals("javax.jnlp.DownloadService")) {
            return new CAMDownloadService();
        } else if (serviceClassName.equals("javax.jnlp.FileOpenService")) {
            return new CAMFileOpenService();
        } else if (serviceClassName.equals("javax.jnlp.FileSaveService")) {
            return new CAMFileSaveService();
        } else if (serviceClassName.equals("javax.jnlp.ClipboardService")) {
            return new CAMClipboardService();
        } else if (serviceClassName.equals("javax.jnlp.PrintService")) {
            return new CAMPrintService();
        } else if (serviceClassName.equals("javax.jnlp.PersistenceService")) {
            return new CAMPersistenceService();
        } else if (serviceClassName.equals(
                       "javax.jnlp.ExtensionInstallerService")) {
            return new CAMExtensionInstallerService();
        } else {
            // Any name not in getServiceNames, including a different case, ends up here.
            throw new UnavailableServiceException();
        }
    }
}
