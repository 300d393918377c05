package com.obnero.deploy.cam.comm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This class handles various communication needs of the different CAM
 * components. All communication is run through a MulticastSocket, using
 * DataPacket objects as the basis for interaction
 */
public class Communicator
        implements CommConstants
{

    /**
     * ID's for each instance of this class
     */
    protected final static long INSTANCE_ID = System.currentTimeMillis();

    /**
     * Offset into the port the unique port number used identify communications originating from this instance
     */
    protected static int port_offset = -1;

    /**
     * Local ID for this instance
     */
    protected static String LOCAL_ID = null;

    /**
     * ServerSocket used to ensure only one CAM instance is active at a time
     */
    protected static ServerSocket socketLock = null;

    /**
     * The shared communicator for this CAM instance
     */
    protected static Communicator communicator = null;
    protected volatile boolean done = false;

    /**
     * Multicast socket for this instance
     */
    protected MulticastSocket socket = null;

    /**
     * Port to multicast to
     */
    protected int port = -1;

    /**
     * Address to send messages to
     */
    protected InetAddress mcast_addr = null;

    /**
     * Retrieve the communicator (creating if necessary), if the CAM 'home' directory is not provided and the
     * communicator does not already exist, an exception is thrown
     *
     * @param _camHome Location of the CAM 'home' directory
     * @return the active communicator for this CAMPlayer
     */
    public static Communicator getCommunicator(String _camHome)
    {
        if (communicator == null) {
            communicator = new Communicator(_camHome);
        }
        return communicator;
    }

    /**
     * Retrieve the communicator
     *
     * @return the active communicator for this CAMPlayer
     */
    public static Communicator getCommunicator()
    {
        if (communicator == null) {
            throw new IllegalArgumentException("Must call getCommunicator(String) first");
        }
        return communicator;
    }

    /**
     * Check if another CAM has been launched in the current CAM 'home' directory, forces a unlock of the socket if one
     * was locked by the current instance
     *
     * @return true if this is the only CAM intance in the current CAM 'home' directory
     */
    public static boolean isSingle(String _camHome)
    {
        if (communicator == null) {
            getCommunicator(_camHome);
        } else if (socketLock != null) {
            communicator.unlockPort();
            communicator.sendPing();
        } else {
            communicator.sendPing();
        }
        if (!lockPort()) {
            return false;
        }
        return true;
    }

    /**
     * Used by exiting CAM to disable communication
     */
    public void sendShutdownNotification(DataPacket p)
    {
        // disable communicator - can't be restarted
        done = true;
        unlockPort();
        sendMessage(p);
    }

    /**
     * Used by starting CAM to disable other open CAM's, ensures only one CAM per CAM Home is active
     * at a time.
     */
    public void sendPing()
    {
        DataPacket p = new DataPacket();

        p.setCommand(CAM_PING);
        sendMessage(p);
    }
    

    /**
     * Set the offset into the port to use as the identifying port value,
     * based on the provided directory.
     *
     * @param _sourceDir the directory the offset is computed from.
     */
    protected static void computePortOffset(String _sourceDir)
    {
        if (port_offset != -1) {
            return;
        }

        int offset = 0;

        if (_sourceDir == null) {
            return;
        }

        for (int i = 0; i < _sourceDir.length(); i++) {
            offset += _sourceDir.charAt(i);
            // keep number reasonable
            if (offset > 256) {
                offset %= 256;
            }
        }

        port_offset = offset;
        LOCAL_ID = port_offset + "@" + INSTANCE_ID;
    }

    /**
     * Retrieve the instance ID for this communicator, can be used to compare sender IDs against the ID of messages
     * received.
     *
     * @return the ID for this communicator
     */
    public String getLocalID()
    {
        return LOCAL_ID;
    }

    /**
     * Hold the socket lock for this instance of CAM
     *
     * @return true if the lock could be aquired, false otherwise
     */
    protected static boolean lockPort()
    {
        if (port_offset == -1) {
            throw new IllegalArgumentException("Must call computePortOffset() before locking the port");
        }
        if (communicator != null && communicator.done) {
            return false;
        }
        if (socketLock != null) {
            return true;
        }

        try {
            socketLock = new ServerSocket(DEFAULT_MULTICAST_PORT + port_offset);
        } catch (SocketException e) {
            socketLock = null;
        } catch (IOException e) {
            socketLock = null;
        }

        return (socketLock != null);
    }

    /**
     * Release lock on this sockets port
     */
    protected void unlockPort()
    {
        if (socketLock != null) {
            try {
                socketLock.close();
                socketLock = null;
            } catch (IOException io) {
                // ignore
            }
        }
    }

    /**
     * Retrieve the next message available via this Communicator's socket
     *
     * @return DataPacket received
     */
    public synchronized DataPacket getNextMessage()
    {
        byte[] buffer;

        while (!done) {
            try {
                buffer = new byte[BUFFER_SIZE];
                DatagramPacket dp = new DatagramPacket(buffer, buffer.length);

                // obtain port lock again
                lockPort();

                socket.receive(dp);

                if (done) {
                    return null;
                }

                // check packet contents
                if (dp.getLength() <= 0) {
                    continue;
                }

                DataPacket packet = new DataPacket(buffer, 0, dp.getLength());

                // valid messages only
                if (!packet.isValid() || LOCAL_ID.equals(packet.getSenderID())) {
                    continue;
                }

                // obtain port lock again
                lockPort();

                // if directed to us, return the message
                if (LOCAL_ID.equals(packet.getRemoteID())) {
                    packet.setIsDirected(true);
                }
                // if no one in particular, determine and return the message
                else if (packet.getRemoteID() == null) {
                    packet.setIsDirected(false);
                } else {
                    // if message not for us, must be for somebody else
                    continue;
                }

                return packet;
            } catch (IOException io) {
                // ignore, simply try to get message again
            }
        }

        return null;
    }

    /**
     * Send out to all listening CAM components the contents of the provided data packet. Throws an exception if
     * the contents exceed the allowable buffer size
     *
     * @return true if send was successfull
     */
    public boolean sendMessage(DataPacket p)
    {
        p.setSenderID(port_offset + "@" + INSTANCE_ID);

        byte[] buffer = p.getData();

        if (buffer.length > BUFFER_SIZE) {
            throw new IllegalArgumentException("Data contained in the DataPack exceeds max buffer size");
        }

        MulticastSocket ms = null;

        try {
            ms = new MulticastSocket();
        } catch (IOException io) {
            // bad trouble
            return false;
        }

        if (ms == null) {
            // very strange trouble
            return false;
        }

        DatagramPacket dp = new DatagramPacket(buffer, buffer.length, mcast_addr, port);

        try {
            setInterface(ms);
            ms.joinGroup(mcast_addr);
            ms.send(dp, (byte) 0);

            ms.leaveGroup(mcast_addr);
            ms.close();
        } catch (IOException io) {
            ms.close();
            return false;
        }

        return true;
    }

    /**
     * Uses the network interface named by the setting MCAST_INTERFACE_PROPERTY, if there is one
     */
    protected static void setInterface(MulticastSocket ms) throws IOException
    {
        String name = System.getProperty(MCAST_INTERFACE_PROPERTY);
        if (name != null && NetworkInterface.getByName(name) != null) {
            ms.setNetworkInterface(NetworkInterface.getByName(name));
        }
    }

    /**
     * Hidden constructor, used to initialize multicast socket host for all communication between CAM components
     */
    private Communicator(String _camHome)
    {
        if (_camHome == null) {
            throw new IllegalArgumentException("CAM home directory not provided");
        }

        computePortOffset(_camHome);

        port = DEFAULT_MULTICAST_PORT + port_offset;

        try {
            mcast_addr = InetAddress.getByName(System.getProperty(MCAST_ADDRESS_PROPERTY, MCAST_ADDRESS));
        } catch (UnknownHostException uhe) {
            // bad trouble
            throw new IllegalStateException("Multicast address cannot be resolved", uhe);
        }

        try {
            socket = new MulticastSocket(DEFAULT_MULTICAST_PORT + port_offset);
            socket.setTTL((byte) 0);
            setInterface(socket);

            // join the multicast group
            socket.joinGroup(mcast_addr);
        } catch (SocketException se) {
            // bad trouble
        } catch (IOException io) {
            // bad trouble
        }

        // initial ping for starting CAM instance
        DataPacket p = new DataPacket();

        p.setCommand(CAM_PING);
        sendMessage(p);

        lockPort();
    }
}

// EOF
