package com.obnero.deploy.cam.comm;

import com.obnero.deploy.common.jclass.util.JCStringTokenizer;
import com.obnero.deploy.util.JavaVersion;
import com.obnero.deploy.util.PropertyUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * DataPacket is a class used to relay information between various CAM components
 */
public class DataPacket
        implements CommConstants
{

    /**
     * Internal data holder
     */
    protected Properties props = null;

    /**
     * Flag whether this DataPack object contains valid data
     */
    protected boolean isValid = false;

    /**
     * Initialize this DataPacket
     */
    public DataPacket()
    {
        props = new Properties();

        props.put(JDKVENDOR, JavaVersion.vendor);
        props.put(JDKVERSION, JavaVersion.version);

        isValid = true;
    }

    /**
     * Construct DataPack from byte array buffer
     *
     * @param buffer byte array used to construct this DataPack
     */
    public DataPacket(byte[] buffer)
    {
        this(buffer, 0, buffer.length);
    }

    /**
     * Construct a data pack with the contents of a string
     *
     */
    public DataPacket(String data)
    {
        this(data.getBytes(), 0, data.getBytes().length);
    }

    /**
     * Construct DataPack from the provided properties section of the provided buffer
     *
     * @param buffer byte array used to construct this DataPack
     * @param offset offset into byte array to start reading data from
     * @param length length of data to read from buffer
     */
    public DataPacket(byte[] buffer, int offset, int length)
    {
        if (buffer == null) {
            throw new IllegalArgumentException("Input buffer cannot be null");
        }

        try {
            ByteArrayInputStream is = new ByteArrayInputStream(buffer, offset, length);

            props = new Properties();
            props.load(is);

            if (getSenderID() != null) {
                isValid = true;
            }
        } catch (IOException e) {
            isValid = false;
        }
    }

    /**
     * Retrieve this DataPacket's byte array representation
     *
     * @return this DataPack object as a byte array
     */
    public byte[] getData()
    {
        if (props == null) {
            throw new IllegalArgumentException("Cannot access data, properties not loaded");
        }

        ByteArrayOutputStream o = new ByteArrayOutputStream();

        props.save(o, "");

        return o.toByteArray();
    }

    /**
     * Retrieve the value at the provide field position in props. Throws an exception if the field name provided is null
     *
     * @param _field the key to the property being retrieved
     * @return the value of the property stored with the provided field name
     */
    protected String getField(String _field)
    {
        if (props == null) {
            throw new IllegalArgumentException("Cannot access data, properties not loaded");
        }
        if (_field == null) {
            throw new IllegalArgumentException("Cannot access data, provided field name is null");
        }

        return (String) props.get(_field);
    }

    /**
     * Set the value of the provided field. Throws an exception if the field name or value provided is null
     */
    protected void setField(String _field, String data)
    {
        if (props == null) {
            throw new IllegalArgumentException("Cannot access data, properties not loaded");
        }
        if (_field == null) {
            throw new IllegalArgumentException("Cannot access data, provided field name is null");
        }
        if (data == null) {
            throw new IllegalArgumentException("Cannot set data, provided value is null");
        }

        props.put(_field, data);
    }

    /**
     * Set whether data contained within this DataPack is directed or general
     */
    protected void setIsDirected(boolean directed)
    {
        setField(DIRECTEDMESSAGE, directed + "");
    }

    /**
     * Retrieve whether this DataPack contains valid data
     *
     * @return true if this DataPack contains valid data
     */
    public boolean isValid()
    {
        return isValid;
    }

    /**
     * Sets the port on which the originating CAM is listening for messages for the provided port value
     */
    public void setPort(int port)
    {
        setField(CAMPORT, port + "");
    }

    /**
     * Returns the port the originating CAM is listening on for messages, or -1 if none is set
     */
    public int getPort()
    {
        String value = getField(CAMPORT);

        if (value == null || value.trim().length() == 0) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Retrieve the ID of the sender of this data
     *
     * @return unique identifier for the sender of this DataPack
     */
    public String getSenderID()
    {
        return getField(CAMSOURCEIDENTIFIER);
    }

    /**
     * Set the unique identifier for the sender of this data
     *
     */
    public void setSenderID(String _id)
    {
        setField(CAMSOURCEIDENTIFIER, _id);
    }

    /**
     * Set the status of this DataPack to indicate whether it has been accepted
     *
     */
    public void setStatus(boolean accepted)
    {
        if (accepted) {
            setField(CAMSTATUS, CAM_ACCEPTED);
        } else {
            setField(CAMSTATUS, CAM_DENIED);
        }
    }

    /**
     * Retrieve the status of this DataPack
     *
     * @return true if this data is tagged as accepted
     */
    public boolean getStatus()
    {
        String value = getField(CAMSTATUS);

        return (value != null && value.indexOf(CAM_ACCEPTED) != -1);
    }

    /**
     * Set the current state of this DataPack
     *
     */
    public void setState(String state)
    {
        setField(CAMSTATE, state);
    }

    /**
     * Retrieve the current state for this DataPack
     *
     * @return current state
     */
    public String getState()
    {
        return getField(CAMSTATE);
    }

    /**
     * Retrieve whether the message contained in this DataPack is being relayed to only a certain destination
     * (destination being the CAM object running on the machine)
     *
     * @return true if the message is directed expressly to another CAM
     */
    public boolean isDirected()
    {
        String value = getField(DIRECTEDMESSAGE);

        return (value != null && value.toLowerCase().indexOf("true") != -1);
    }

    /**
     * Retrieve whether the message contained in this DataPack is directed to all CAM's currently loaded
     *
     * @return true if the message contained in this DataPacks is directed to all CAMs
     */
    public boolean isGeneral()
    {
        return !isDirected();
    }

    /**
     * Set the target destination for this message by specifying the unique identifier for the intended recipient
     *
     */
    public void setRemoteID(String _id)
    {
        setField(CAMDESTIDENTIFIER, _id);
    }

    /**
     * Gets the target destination for this message by returning the unique identifier for the intended recipient
     *
     * @return the target destination for this message by returning the unique identifier for the intended recipient
     */
    public String getRemoteID()
    {
        return getField(CAMDESTIDENTIFIER);
    }

    /**
     * Set the command this DataPack contains
     *
     */
    public void setCommand(String _command)
    {
        setField(COMMAND, _command);
    }

    /**
     * Retrieve the command for this DataPack
     *
     * @return the command for this message
     */
    public String getCommand()
    {
        return getField(COMMAND);
    }

    /**
     * Retrieve the integer ID for the command contained within this message
     *
     * @return the command ID for this message
     */
    public int getCommandID()
    {
        String command = getCommand();

        if (command == null) {
            return -1;
        } else if (CAM_PING.equals(command)) {
            return CAM_PING_ID;
        } else if (CAM_APP_RUNNING.equals(command)) {
            return CAM_APP_RUNNING_ID;
        } else if (CAM_EXIT.equals(command)) {
            return CAM_EXIT_ID;
        } else if (CAM_JRE_INFO.equals(command)) {
            return CAM_JRE_INFO_ID;
        } else if (CAM_RUN_APP.equals(command)) {
            return CAM_RUN_APP_ID;
        } else if (CAM_UPDATE_APP.equals(command)) {
            return CAM_UPDATE_APP_ID;
        } else {
            return -1;
        }
    }

    /**
     * Returns whether a virtual machine is available to share with
     *
     * @return true if a virtual machine is available for sharing
     */
    public boolean getShareVM()
    {
        String value = getField(SHAREAVAILABLE);

        return (value != null && value.trim().equals("true"));
    }

    /**
     * Specify whether a virtual machine is available to share with
     *
     */
    public void setShareVM(boolean share)
    {
        setField(SHAREAVAILABLE, share + "");
    }

    /**
     * Sets the current bundle name
     */
    public void setBundleName(String _name)
    {
        setField(BUNDLENAME, _name);
    }

    /**
     * Retrieve the name of this bundle
     *
     * @return bundle name, null if no name
     */
    public String getBundleName()
    {
        return getField(BUNDLENAME);
    }

    /**
     * Sets the version number for this bundle
     *
     */
    public void setBundleVersion(String _version)
    {
        setField(BUNDLEVERSION, _version);
    }

    /**
     * Retrieve the current version for this bundle
     *
     * @return bundle version, null if no version
     */
    public String getBundleVersion()
    {
        return getField(BUNDLEVERSION);
    }

    /**
     * Sets the current list of bundles, stored as a string contained comma delimited values
     *
     */
    public void setBundleList(String list)
    {
        setField(BUNDLELIST, list);
    }

    /**
     * Sets the list of bundles from an array, joined with commas
     */
    public void setBundleList(String[] list)
    {
        if (list.length > 0) {
            StringBuffer buffer = new StringBuffer();

            buffer.append(list[0]);
            for (int i = 1; i < list.length; i++) {
                buffer.append(",");
                buffer.append(list[i]);
            }

            setField(BUNDLELIST, buffer.toString());
        } else {
            setField(BUNDLELIST, "");
        }
    }

    /**
     * Get the bundle list for this DataPack
     */
    public String getBundleList()
    {
        return getField(BUNDLELIST);
    }

    /**
     * This method returns a Vector of Strings built from the comma delimited bundle list, the same data as
     * returned by getBundleList().
     *
     * @return Vector of Strings representing the bundle list
     */
    public Vector getBundleListVector()
    {
        return PropertyUtils.readVector(getField(BUNDLELIST), ',');
    }

    /**
     * Set the JDK vendor for CAM
     *
     */
    public void setJDKVendor(String _vendor)
    {
        setField(JDKVENDOR, _vendor);
    }

    /**
     * Retrieve the JDK vendor for CAM
     *
     * @return vendor for this CAM execution
     */
    public String getJDKVendor()
    {
        return getField(JDKVENDOR);
    }

    /**
     * Set the JDK version for CAM
     *
     */
    public void setJDKVersion(String _version)
    {
        setField(JDKVERSION, _version);
    }

    /**
     * Retrieve the JDK version for CAM
     *
     * @return version for this CAM execution
     */
    public String getJDKVersion()
    {
        return getField(JDKVERSION);
    }

    /**
     * This method sets the bundle arguments, stored space separated; a space inside an argument is
     * stored as a NUL character, which no command-line argument holds.
     *
     * @param args String[] representing the arguments to store.
     */
    public void setArgs(String[] args)
    {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < args.length; i++) {
            buf.append(args[i].replace(' ', '\0') + " ");
        }
        setField(BUNDLEARGS, buf.toString());
    }

    /**
     * This method gets from the DataPack the stored bundle arguments, split on spaces, with each
     * stored NUL character read back as a space.
     *
     * @return The stored arguments ( or the empty array if none is found.)
     */
    public String[] getArgs()
    {
        String value = getField(BUNDLEARGS);
        if (value == null || value.trim().length() == 0) {
            return new String[0];
        }

        JCStringTokenizer toker = new JCStringTokenizer(value);
        int arg_count = toker.countTokens(' ');

        String[] args = new String[arg_count];
        for (int i = 0; i < arg_count; i++) {
            args[i] = toker.nextToken(' ').replace('\0', ' ');
        }
        return args;
    }

    /**
     * Returns a printable version of this object - describes whether the received data is valid and the data values
     * contained within
     *
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("------------------------------------------------------------\n");
        buffer.append("|" + getClass().getName() + ": " + hashCode() + "\n");

        if (isValid()) {
            buffer.append("| Contains the following data:\n");

            Enumeration e = props.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();

                if (key == null || key.trim().length() == 0) {
                    continue;
                }

                String value = (String) props.get(key);

                if (value == null || value.trim().length() == 0) {
                    continue;
                }

                buffer.append("|\t" + key + "=" + value + "\n");
            }
        } else {
            buffer.append("| Contains invalid data!\n");
        }

        buffer.append("------------------------------------------------------------");

        return buffer.toString();
    }
}

// EOF
