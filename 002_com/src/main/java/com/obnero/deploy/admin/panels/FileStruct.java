/*
 * Pairs an application file with a platform in one mutable holder whose public fields the
 * constructor sets.
 */
package com.obnero.deploy.admin.panels;

import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.Platform;

public class FileStruct {
    public AppFile file;
    public Platform platform;

    public FileStruct(AppFile file, Platform platform) {
        this.file = file;
        this.platform = platform;
    }
}
