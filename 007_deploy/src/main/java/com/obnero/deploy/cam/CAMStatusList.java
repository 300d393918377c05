package com.obnero.deploy.cam;

import com.obnero.deploy.cam.comm.CommConstants;
import com.obnero.deploy.cam.comm.Communicator;
import com.obnero.deploy.cam.comm.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class keeps track of all other CAMs running on the local-host.
 * It keeps a list of their state. It also handles sending messages amoung
 * all the CAM processes. Udpates of status are requested, received and
 * handled.
 *
 **/
public class CAMStatusList implements Runnable, CommConstants {
  // underlying object used to send and receive messages.
  private Communicator communicator = null;
  private CAM cam;
  private int port = -1;

  /**
   * Holds a list to keep track of running CAMs. The Hashtable holds CAMStatus
   * objects and the Key values used with this Hash are the sender ID in
   * each CAM message packet received.
   * The class also makes sure that the list remains synchronized.
   **/
  private java.util.Hashtable camList = null;


  /**
   * Creates the list and starts the thread that handles incoming messages.
   * @param camMain - the running CAM.
   * @param commObj - communicator used to send/receive messages.
   * @param port - local port number that CAM receives response on.
   **/
  public CAMStatusList(CAM camMain, Communicator commObj, int port) {

    // These fields must be set before the thread starts below, because run() reads cam,
    // communicator and camList right away.
    communicator = commObj;
    this.cam = camMain;
    camList = new java.util.Hashtable();
    this.port = port;

    //start this list managing the communication with other CAMS.
    Thread t = new Thread(this);
    t.setName("CAM Message Thread");
    t.start();
  }


  /**
   * Checks the bundle lists of every recorded CAM, ignoring case. Returns false when no CAM has
   * been recorded.
   */
  public boolean isBundleRunning(String bundleName) {

    Enumeration e = camList.elements();

    while (e.hasMoreElements()) {
      CAMStatus status = (CAMStatus) e.nextElement();
      Vector list = status.getBundleList();

      for (int i = 0; i < list.size(); i++) {

        String name = (String) list.elementAt(i);

        if (name.equalsIgnoreCase(bundleName)) {
          return true;
        }
      }
    }

    return false;
  }



  /**
   * True only when a CAM lists the bundle and that same CAM reports the state "UPDATE". The state
   * match is case-sensitive, but the bundle name match ignores case.
   */
  public boolean isBundleUpdating(String bundleName) {

    Enumeration e = camList.elements();

    while (e.hasMoreElements()) {
      CAMStatus status = (CAMStatus) e.nextElement();
      Vector list = status.getBundleList();

      for (int i = 0; i < list.size(); i++) {
        String name = (String) list.elementAt(i);

        if (name.equalsIgnoreCase(bundleName) && status.getState().equals("UPDATE")) {
          return true;
        }
      }
    }

    return false;
  }



  /**
   * This method is use to see if another CAM is running on this
   * machine. A number of other operations cannot be done if another
   * CAM is running.
   * @return false, if another CAM is not running on this machine.
   *         true, if another CAM is running on this machine.
   **/
  public boolean isAnotherCAMRunning() {

    // True as soon as any sender has been recorded since the list was last reset by updateStatus.
    if (camList.isEmpty()) {
      return false;
    } else {
      return true;
    }
  }


  /**
   * Names are copied in as found. A bundle run by two CAMs therefore appears twice, and the result
   * is empty when no CAM is recorded.
   */
  public Vector listRunningBundles() {

    Vector list = new Vector();

    Enumeration e = camList.elements();

    while (e.hasMoreElements()) {
      CAMStatus status = (CAMStatus) e.nextElement();

      Vector bundles = status.getBundleList();

      for (int i = 0; i < bundles.size(); i++) {
        String name = (String) bundles.elementAt(i);
        list.addElement(name);
      }
    }

    return list;
  }


  /**
   * Clears the list, sends a CAMPING message through the communicator
   * and waits a fixed time for responses.
   * @param will_share_vm - true, will share this VM. false, cannot
   *                        support.
   **/
  public void updateStatus(boolean will_share_vm) {

    // reload the list.
    synchronized (camList) {
      // This starts from an empty list, so only CAMs that answer the ping below reappear.
      camList.clear();
    }

    // The ping goes out after the reset so that the answers fill the fresh list.
    sendUpdateStatus(will_share_vm);

    // wait a fixed time for responses.
    synchronized (camList) {
      try {
        // Returns after 1500 ms, or sooner when run() records any packet and calls notify. The
        // first answer ends the wait, so later answers may arrive after this returns.
        camList.wait(1500);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * Sends a CAMPING message holding this CAM's state, port and
   * running bundles through the communicator.
   * @param will_share_vm - true, will share this VM. false, cannot
   *                        support.
   **/
  public void sendUpdateStatus(boolean will_share_vm) {

    DataPacket answer = new DataPacket();

    // modify packet and send it off.
    answer.setShareVM(will_share_vm);
    answer.setCommand("CAMPING");
    answer.setState(cam.getState());
    answer.setPort(port);
    answer.setBundleList(cam.getRunningBundle());
    communicator.sendMessage(answer);
  }

  /**
   * Sends a message to each running CAM telling them that this CAM
   * is exiting.
   **/
  public void sendShutdownNotification() {

    // send notification, just in case a CAM is listening.
    DataPacket p = new DataPacket();
    p.setCommand("CAMEXIT");
    p.setBundleList(cam.getRunningBundle());
    communicator.sendShutdownNotification(p);
  }

  /**
   * Returns false, without sending, when appEntry is null, when either primary system property is
   * missing, or when the port is not an integer.
   */
  public boolean sendUpdateRequest(String appEntry) {

    if (appEntry == null) {
      return false;
    }

    // ask the Primary CAM to now take on this update.
    // get information on the primary CAM from the system properties.
    String primaryID = System.getProperty("deploy.cam.primaryid");

    if (primaryID == null) {
      return false;
    }

    String primary_port = System.getProperty("deploy.cam.primaryport");

    if (primary_port == null) {
      return false;
    }

    int remotePort = -1;

    try {
      remotePort = Integer.parseInt(primary_port);
    } catch (NumberFormatException e) {
      return false;
    }

    DataPacket p = new DataPacket();
    p.setCommand("CAMUPDATEAPP");
    p.setState(cam.getState());
    p.setBundleName(appEntry);
    p.setRemoteID(primaryID);
    // Unlike a run request, an update request always declares that it will not share the VM.
    p.setShareVM(false);
    p.setSenderID(communicator.getLocalID());
    p.setBundleList(cam.getRunningBundle());

    return sendPacket(p, remotePort);
  }

  public boolean sendRunRequest(CAMStatus remote, String appEntry, String[] args) {

    DataPacket p = new DataPacket();
    p.setCommand("CAMRUNAPP");
    p.setState(cam.getState());
    p.setBundleName(appEntry);
    p.setArgs(args);
    p.setRemoteID(remote.getID());
    p.setShareVM(true);
    p.setSenderID(communicator.getLocalID());
    p.setBundleList(cam.getRunningBundle());

    return sendPacket(p, remote.getPort());
  }


  /**
   * A null packet or an out-of-range port returns false before any socket is opened.
   */
  protected boolean sendPacket(DataPacket out, int port) {

    if (out == null) {
      return false;
    }

    if (port < 1 || port > 65536) {
      return false;
    }

    boolean result = false;
    Socket s = null;

    try {
      // Always connects to localhost, so every peer reached here runs on the same machine.
      s = new Socket("localhost", port);
      s.setTcpNoDelay(true);
      // After 10 s without data, the read throws InterruptedIOException, which makes the result
      // false.
      s.setSoTimeout(10 * 1000); // 10 seconds.

      InputStream in = s.getInputStream();

      // write out the data from the message.
      OutputStream os = s.getOutputStream();
      os.write(out.getData());
      // The receiver finds the end of the packet by this marker; the reply is read up to the same
      // marker.
      os.write("\n#-------- End of Packet ------".getBytes());
      os.flush();

      StringBuffer buf = new StringBuffer();
      int n = -1;
      byte[] buffer = new byte[1028];

      // read the answer until the end of packet marker is seen.
      while ((n = in.read(buffer, 0, 1024)) != -1) {
        String string = new String(buffer, 0, n);
        buf.append(string);

        if (buf.toString().indexOf("\n#-------- End of Packet ------") != -1) {
          break;
        }
      }

      DataPacket answer = new DataPacket(buf.toString());
      closeSocket(s);
      s = null;

      // True only when the reply reports success and parses as a valid packet.
      result = (answer.getStatus() && answer.isValid());

    } catch (InterruptedIOException e) {
      result = false;
    } catch (IOException e) {
      result = false;
    } finally {
      closeSocket(s);
    }

    return result;
  }

  private static void closeSocket(Socket s) {
    if (s != null) {
      try {
        s.close();
      } catch (IOException e) {
      }
    }
  }

  public Vector getRemoteCAMS() {
    return getCAMS(false);
  }

  public Vector getRemoteCAMSForTransfer() {
    return getCAMS(true);
  }

  /**
   * With filter true, CAMs that do not share their VM are left out. Returns a new Vector built
   * under the camList lock.
   */
  protected Vector getCAMS(boolean filter) {

    synchronized (camList) {
      Vector v = new Vector(camList.size());

      Enumeration e = camList.keys();

      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        CAMStatus stat = (CAMStatus) camList.get(key);

        if (filter) {
          if (stat.getShareVM() == false) {
            continue;
          }
        }

        v.addElement(stat);
      }

      return v;
    }
  }

  /* ---------------------------- Runnable Methods ------------------*/
  /**
   * Main thread that accepts messages and then decides what to do with
   * the messages.
   **/
  public synchronized void run() {

    // Loops until the CAM sets secondaryCAMExit. A null message just starts the next pass.
    while (!cam.secondaryCAMExit) {

      DataPacket p = communicator.getNextMessage();

      if (p == null) {
        continue;
      }

      // update camList, using camList for synchronization.
      synchronized (camList) {

        // command id 2: the sending CAM is exiting.
        if (p.getCommandID() == CAM_EXIT_ID) {
          // remove it from the list.
          camList.remove(p.getSenderID());
          // Wakes a caller waiting in updateStatus even when the change was a removal.
          camList.notify();

        } else {
          // do housework for new CAM.
          CAMStatus stat = (CAMStatus) camList.get(p.getSenderID());

          if (stat == null) {
            // The first packet from a sender creates its entry; later packets update it in place.
            camList.put(p.getSenderID(), new CAMStatus(p));
            camList.notify();
          } else {
            stat.updateStatus(p);
            camList.notify();
          }
        }
      }

      // Dispatch happens outside the camList lock, so sending a reply never holds up readers of
      // the list.
      if (p.isGeneral()) {
        processGeneralMessage(p);
      } else {
        processDirectedMessage(p);
      }

    } // while running.
  }


  /**
   * Takes the passed message, unpacks it and processes the
   * message or data it has. The message passed is a directed
   * message. No directed commands are handled.
   * @param p message received, unpack and work on.
   **/
  protected void processDirectedMessage(DataPacket p) {

    // dummy packet used to send answer to other CAM's.
    DataPacket answer = new DataPacket();
    // The answer is built but no case sends it, so every directed message is ignored.
    answer.setShareVM(cam.canShareVM());
    answer.setPort(port);
    answer.setBundleList(cam.getRunningBundle());
    answer.setState(cam.getState());

    switch (p.getCommandID()) {

      default:
        return;
    }
  }
  /**
   * Takes the passed message, unpacks it and processes the
   * message or data it has. The message passed is a broadcast
   * message. It may be a message from a different CAM.
   * Switches on the command passed in the message and sends a
   * confirmation back to the initiating CAM.
   * @param p message received, unpack and work on.
   **/
  protected void processGeneralMessage(DataPacket p) {

    // dummy packet used to send answer to other CAM's.
    DataPacket answer = new DataPacket();
    answer.setShareVM(cam.canShareVM());
    answer.setPort(port);
    answer.setBundleList(cam.getRunningBundle());
    answer.setState(cam.getState());

    // Only command 3 (JRE info) and command 4 (ping) are answered, each addressed back to the
    // sender. Every other general command is ignored.
    switch (p.getCommandID()) {

      case CAM_JRE_INFO_ID: {

        // some one asked for java information, send it to them!.
        answer.setCommand("CAMJREINFO");
        answer.setRemoteID(p.getSenderID());
        answer.setStatus(true);
        communicator.sendMessage(answer);
        break;
      }

      case CAM_PING_ID: {

        // respond to the ping.
        answer.setCommand("CAMPING");
        answer.setRemoteID(p.getSenderID());
        answer.setStatus(true);
        communicator.sendMessage(answer);
        break;
      }

      default: {
        break;
      }
    }
  }
}
