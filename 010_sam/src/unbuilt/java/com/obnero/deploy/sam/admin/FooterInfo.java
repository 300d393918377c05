/*
 * Exposes the build constants through instance getters in JavaBeans property form; each getter
 * returns its constant unchanged.
 */
package com.obnero.deploy.sam.admin;

import com.obnero.deploy.sam.BuildIdentification;

public class FooterInfo {

    public String getBuildVersion(){
        return BuildIdentification.BUILD_VERSION;
    }
    
    public String getBuildNumber(){
        return BuildIdentification.BUILD_NUMBER;
    }

    /**
     * Returns the combined label, not either part alone.
     */
    public String getBuildID(){
        return BuildIdentification.BUILD_ID;
    }

}
