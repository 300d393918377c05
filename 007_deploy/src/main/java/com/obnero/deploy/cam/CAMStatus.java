package com.obnero.deploy.cam;

import com.obnero.deploy.cam.comm.DataPacket;
import com.obnero.deploy.util.VersionInterface;

import java.util.Vector;

/**
  * A class to hold the data in each status packet.
  */
public class CAMStatus implements VersionInterface {

    /** The JRE version that the remote DeployCam is using */
    protected String jre_version = null;
    
    /** The JRE vendor that the remote DeployCam is using */
    protected String jre_vendor = null;
    
    /** The ID of the remote DeployCam. */
    protected String camID = null;
    
    /**
      * Whether this CAM is running in the same VM as other DeployCams.
      * This value defaults to false.
      */
    protected boolean shareVM = false;
    
    /** The port that the DeployCam is accepting connections on */
    protected int port = -1;
    
    /** The list of bundles that the remote DeployCam is managing */
    protected Vector bundleList = new Vector();
    
    /** The state that the DeployCam is running in */
    protected String state = null;

    /** Constructor for the CAMStatus when there is no known data about the packet. */
    private CAMStatus(){
        // Private, so instances only come from a DataPacket.
        super();
    }

    
    /** Constructor for the CAMStatus when there is a data packet to use. 
      */
    public CAMStatus(DataPacket p){
        super();
        updateStatus(p);
    }
    
    
    /**
     * Every field is overwritten from the packet; the bundle list is replaced, not merged.
     */
    public void updateStatus(DataPacket p) {
        // Copy the data out of the packet.
        camID = p.getSenderID();
        jre_version = p.getJDKVersion();
        jre_vendor  = p.getJDKVendor();
        shareVM = p.getShareVM();
        port = p.getPort();
        bundleList = p.getBundleListVector();
        state = p.getState();
    }
    
    /**
      * Get the JRE version that the remote DeployCam is using
      */
    public String getVersion() {
    	return jre_version;
    }
    
    /**
      * Get the JRE vendor that the remote DeployCam is using
      */
    public String getVendor() {
    	return jre_vendor;
    }
    
    /**
     * Get the specific data about this version.
     */
    public String getSpecificData() {
        // For VersionInterface the specific data is the JRE vendor.
        return getVendor();
    }

    /**
      * Get the camID of the remote DeployCam.
      */
    public String getID() {
    	return camID;
    }
    
    /**
      * Get whether the remote CAM shares a VM.
      */
    public boolean getShareVM() {
    	return shareVM;
    }
    
    /**
      * Get the port that the DeployCam is accepting connections on.
      */
    public int getPort() {
    	return port;
    }
    
    /**
      * Get the list of the bundles that are installed on the remote DeployCam.
      */
    public Vector getBundleList() {
    	return bundleList;
    }
    
    /**
      * Get the state that the remote CAM is running in.
      */
    public String getState() {
        return state;
    }

    /**
      * Get a String for the contents of this class.
      */
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("# "+this.getClass().getName()+"\n");
        
        buffer.append("Sender_ID="+camID+ "\n");

        buffer.append("Shares_VM="+shareVM+ "\n");

        buffer.append("Accepts_on_port="+port+ "\n");

        buffer.append("JRE_Vendor="+jre_vendor+"\n");
    
        buffer.append("JRE_Version="+jre_version+"\n");
    
        buffer.append("State="+state+"\n");

        buffer.append("BundleList=");
        // Every bundle list element must be a String, or this cast throws.
        for(int i = 0; i < bundleList.size(); i++) {
            String temp = (String)bundleList.elementAt(i);
            buffer.append(temp);
            buffer.append(",");
        }
        // Drops the trailing comma, e.g. [a, b] gives "BundleList=a,b". An empty list leaves
        // "BundleList=", because the last character is then '='.
        if(buffer.charAt(buffer.length() - 1) == ',')
            buffer.setLength(buffer.length() - 1);
        
        return buffer.toString();
    }
}
