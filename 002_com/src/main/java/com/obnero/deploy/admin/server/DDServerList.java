package com.obnero.deploy.admin.server;

import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * A server list consists of a list of servers to check for updates.
 * Optionally the the server list can be named just like a group or project is named.
 */
public class DDServerList implements ListModel, ComboBoxModel {

	/** 
	 * Holds the list of servers
	 * @directed
	 */
	protected Vector serverList = new Vector();

	/** 
	 * The name of this server list
	 */
	protected String name = "";
	
	/**
	 * Holds the server that was current before the last change. Only addServer, removeServer,
	 * setCurrentServer and setServers write it, and setServers resets it to null.
	 * loadServersFromProperties leaves it untouched.
	 */
	protected DDServer lastServer = null;

	/**
	 * Management listeners  (used for the content of the serverList)
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/** this flag is used prevent re-entrant listener notifications */
	protected boolean firingListDataEvent = false;
	
	/** Administrative property listeners */
	protected SwingPropertyChangeSupport propertyChangeListeners = new SwingPropertyChangeSupport(this);

	/** Constant for property notification, indicating that the current server has changed */
	public static final String CURRENT_SERVER_PROPERTY = "Current Server Property";
	/** Constant for property notification, indicating that a server has been removed from the list.   The old value is the removed server.*/
	public static final String SERVER_REMOVED = "Server Removed Property";
	/** Constant for property notification, indicating that a sever has been added to the list */
	public static final String SERVER_ADDED = "Server Added Property";
	/** Constant for property notification, indicating that the entire server list has been changed */
	public static final String SERVER_LIST_CHANGED = "Server List Changed Property";

	/**
	 * Creates an unamed server list
	 */
	public DDServerList() {
	}
	/**
	 * Creates a server list with a name
	 * @param name The name of the server list
	 */
	public DDServerList(String name) {
		this.name = name;
	}

	/**
	 * @return The name of this server list
	 */
	public String getName() { return name; }

	/**
	 * Set the name of this server list.
	 * @param name The name of this server list.
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Creates a new array of DDServers and reflect the same data from the server list into the array.
	 * @return An array of DDServers containing the data in the server list.
	 */
	public DDServer[] getServers() {
		// The array is sized to the list, so toArray fills it and returns this same array.
		DDServer[] list = new DDServer[serverList.size()];
		serverList.toArray(list);
		return list;
	}


	/**
	 * Set a new list of servers.
	 * The first server in the list will become the current server
	 * @param servers A list of servers
	 */
	public void setServers(Vector servers) {
		// The given Vector is used as the list itself, not copied. Later changes made through this
		// object change the caller's Vector too.
		Vector oldList = serverList;
		serverList = servers;
		// Cleared so the CURRENT_SERVER_PROPERTY below reports null as the old value, whatever was
		// current before.
		lastServer = null;
		fireContentsChanged();
		propertyChangeListeners.firePropertyChange(SERVER_LIST_CHANGED,oldList,serverList);
		propertyChangeListeners.firePropertyChange(CURRENT_SERVER_PROPERTY,lastServer,getCurrentServer());
	}

	/**
	 * Add a server to the begining of the server list.
	 * If the server is already in the list then it is be removed from the old location and moved to the front of the list
	 * @param server the address of the server to add
	 * @param name The name of the server being added
	 */
	public void addServer(String server,String name) {
		addServer(new DDServer(server,name));
	}


	/**
	 * Add a server to the server list.
	 * If the server is already the current server then nothing happens.
	 * If setCurrent is true the server is moved or added to the front of the list, otherwise
	 * it is appended to the end of the list unless it is already in the list.
	 * @param server the address of the server to add
	 * @param name The name of the server being added
	 * @param setCurrent If the server to be added should be added to the begining of the list and thus become the current server.
	 */
	public void addServer(String server,String name,boolean setCurrent) {
		addServer(new DDServer(server,name),setCurrent);
	}


	/**
	 * Add a server to the begining of the server list.
	 * If the server is already in the list then it is removed from the old location and moved before the current server
	 * @param server The server to add to the list.
	 */
	public void addServer(DDServer server) {
		addServer(server,true);
	}


	/**
	 * Add a server to the server list.
	 * If setCurrent is true the server is added to the begining of the list; if it is already in the list
	 * then it is removed from the old location and moved before the current server.
	 * Otherwise the server is appended to the end of the list if it is not already in it.
	 * @param server The server to add to the list.
	 * @param setCurrent If the server to be added should be added to the begining of the list and thus become the current server.
	 */
	public void addServer(DDServer server,boolean setCurrent) {
		// Element 0 is always the current server. Every method here keeps the current server at
		// the front.
		DDServer currentServer = getCurrentServer();
		if (currentServer != null) {
			// This runs before the index check. Even a call that ends up changing nothing records
			// the current server here.
			lastServer = currentServer;
		}
		// Matching uses DDServer.equals, so an equal but distinct object counts as already
		// present.
		int index = serverList.indexOf(server);
		// The server is already current, so no events fire.
		if (index == 0) {
			return;
		}
		
		if (setCurrent) {
			if (index > 0){
				serverList.remove(index);
			}
			// Every existing element shifts down by one. That is why a whole-contents change is
			// fired instead of an interval event.
			serverList.insertElementAt(server,0);
			fireContentsChanged();
			propertyChangeListeners.firePropertyChange(SERVER_ADDED,null,server);
			propertyChangeListeners.firePropertyChange(CURRENT_SERVER_PROPERTY,lastServer,getCurrentServer());
		} else if (index > 0) {
			// A server already in the list keeps its place when setCurrent is false.
			return; // If this isn't going to be set to current and it appears in the list then there is nothing to do here
		} else { //If not set to current and server doesn't already exist, add it to the end of the list
			serverList.add(server);
			// Only the new last index is reported. For example, a list grown to 3 entries fires an
			// interval of 2..2.
			fireIntervalAdded(serverList.size()-1, serverList.size()-1);
			propertyChangeListeners.firePropertyChange(SERVER_ADDED,null,server);
		}
		
	}


	/**
	 * If the server is found it is removed from the list and a SERVER_REMOVED property change is fired.
	 * If the removed server was the current server then a CURRENT_SERVER_PROPERTY is fired.
	 * @param server The server to remove
	 */
	public void removeServer(DDServer server) {
		int index = serverList.indexOf(server);
		// Removing element 0 makes the next server current. If the list is now empty, the new
		// current server is null. A server not in the list (index -1) is silently ignored.
		if (index == 0) {  
			lastServer = server;
			serverList.remove(index); 
			fireIntervalRemoved(index, index);
			propertyChangeListeners.firePropertyChange(SERVER_REMOVED,server,null);
			propertyChangeListeners.firePropertyChange(CURRENT_SERVER_PROPERTY,lastServer,getCurrentServer());
		} else if (index > 0) {
			serverList.remove(index);
			fireIntervalRemoved(index, index);
			propertyChangeListeners.firePropertyChange(SERVER_REMOVED,server,null);
		}
	}


	/**
	 * @return The server that is currently selected.
	 */
	public DDServer getCurrentServer() {
		// Returns null for an empty list rather than throwing.
		if (serverList.size() == 0)
			return null;
		else
			return (DDServer)serverList.elementAt(0);
	}


	/**
	 * Looks through the server list for a server with the same URL, if not found returns null
	 * @return The DDServer that has the same url as the given server, if not found returns null
	 */
	public DDServer getServer(String server) {
		// Compares URL strings only, not names, and returns the first match in list order.
		for (int count = 0; count < serverList.size(); count++) {
			DDServer ddServer = (DDServer)serverList.elementAt(count);
			if (ddServer.getServer().equals(server)) {
				return ddServer;
			}
		}
		return null;
	}


	/**
	 * Set the current server to the same server as the given server if it is found in the list
	 * otherwise nothing happens.
	 * A CURRENT_SERVER_PROPERTY will occur if the given server is found.  If the given server is already
	 * the current server then no event occurs.
	 * @param server A DDServer with the same url as the server to make the current one.
	 */
	public void setCurrentServer(DDServer server) {
		int index = serverList.indexOf(server);

		// A server not in the list, or one that is already current, causes no change and no event.
		if (index == -1 || index == 0)
			return;
		lastServer = getCurrentServer();
		serverList.remove(index);
		// The argument object is inserted, not the equal instance that was removed. Afterward the
		// list holds the caller's object.
		serverList.insertElementAt(server,0);
		fireContentsChanged();
		propertyChangeListeners.firePropertyChange(CURRENT_SERVER_PROPERTY,lastServer,getCurrentServer());
	}


	/**
	 * Returns the server that was previously the current server.
	 * The lastServer is set when the current server is changed, when a server is added
	 * and when the current server is removed.
	 * @return The server that was previously the current server.
	 */
	public DDServer getLastServer() {
		return lastServer;
	}


	/**
	 * Returns true if this server is in the list of servers.
	 * This uses the equals method of the server. 
	 */
	public boolean contains(DDServer server) {
		return serverList.contains(server);
	}


	/**
	 * Load servers from a properties file.
	 * @param properties The Properties object to load together with any default properties in the file
	 */
	public void loadServersFromProperties(Properties properties) {
		loadServersFromProperties(properties,"","");
	}


	/**
	 * Load servers from a properties file.
	 * @param properties The Properties object to load together with any default properties in the file
	 * @param prefix The prefix of the server to load
	 * @param suffix The suffix of the server to load
	 */
	public void loadServersFromProperties(Properties properties,String prefix,String suffix) {
		loadServersFromProperties(properties,prefix,suffix,null);
	}


	/**
	 * Load servers from a properties file.
	 * @param properties The Properties object to load together with any default properties in the file
	 * @param prefix The prefix of the server to load
	 * @param suffix The suffix of the server to load
	 * @param masterList If a DDServer in the masterList has the same url as the server read in from the properties
	 * then it is reused.
	 */
	public void loadServersFromProperties(Properties properties,String prefix,String suffix, DDServerList masterList) {
		// Keys are numbered from 0 and read until the first missing index. With admin.server0,
		// admin.server1 and admin.server3 present, only the first two are loaded. With prefix "p."
		// and suffix ".x", the key for index 2 is "p.admin.server2.x". getProperty also consults
		// the defaults of the Properties object.
		int count = 0;
		Vector newList = new Vector();
		String server = properties.getProperty(prefix+"admin.server"+count+suffix);
		// A missing name becomes the empty string, but a missing server entry ends the list.
		String serverName = properties.getProperty(prefix+"admin.serverName"+count+suffix,"");

		DDServer ddServer = null;
		while(server != null) {
			if (masterList != null) {
				// Reusing the master list's instance lets both lists share one DDServer object per
				// URL.
				ddServer = masterList.getServer(server);
				if (ddServer==null)
					ddServer = new DDServer(server,serverName);
			} else {
				ddServer = new DDServer(server,serverName);
			}
			newList.add(ddServer);
			count++;
			server = properties.getProperty(prefix+"admin.server"+count+suffix);
			serverName = properties.getProperty(prefix+"admin.serverName"+count+suffix,"");
		}

		Vector oldList = serverList;
		serverList = newList;
		// Unlike setServers, this fires no CURRENT_SERVER_PROPERTY, even though the front element
		// may have changed.
		fireContentsChanged();
		propertyChangeListeners.firePropertyChange(SERVER_LIST_CHANGED,oldList,serverList);
	}


	/**
	 * Save servers to a properties file.
	 */
	public void saveServersToProperties(Properties properties) {
		saveServersToProperties(properties,"","");
	}


	/**
	 * Save servers to a properties file.
	 */
	public void saveServersToProperties(Properties properties,String prefix,String suffix) {
		// Existing numbered entries are removed first. Otherwise a list that shrank from 5 to 3
		// servers would leave stale keys 3 and 4 that a later load would read back. Removal stops
		// at the first missing index.
		int count = 0;
		String server = properties.getProperty(prefix+"admin.server"+count+suffix);
		while(server != null) {
			properties.remove(prefix+"admin.server"+count+suffix);
			properties.remove(prefix+"admin.serverName"+count+suffix);
			count++;
			server = properties.getProperty(prefix+"admin.server"+count+suffix);
		}

		// Entries are written in list order from index 0, so the current server is saved as
		// admin.server0 and reloads as current.
		for (count = 0; count < serverList.size(); count++) {
			DDServer ddServer = (DDServer)serverList.elementAt(count);
			properties.setProperty(prefix+"admin.server"+count+suffix,ddServer.getServer());
			properties.setProperty(prefix+"admin.serverName"+count+suffix,ddServer.getServerName());
		}
	}


	/**
	 * Remove a PropertyChangeListener that was registered for all properties.
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}


	/**
	 * Removes a PropertyChangeListener for a specific property.
	 */
	public synchronized void removePropertyChangeListener(String propertyName,PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName,l);
	}


	/**
	 * Add a PropertyChangeListener for all properties.
	 * The given listener is called whenever any property changes
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}


	/**
	 * Add a PropertyChangeListener for a specific property.
	 * Only when propertyName is the name of the property, the listener will be
	 * invoked when a change occurs.
	 * @param propertyName - The property listened for
	 * @param l - The listener to add
	 */
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName,l);
	}


	/**
	 * @return The name of this server list.
	 */
	public String toString() {
		return name;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/** Implementation of the ListModel and the ComboBoxModel **/
	
	public int getSize() {
		return serverList.size();
	}
	public Object getElementAt(int index) {
		return serverList.elementAt(index);
	}
	public void addListDataListener(ListDataListener l) {
		listenerList.add(ListDataListener.class, l);
	}
	public void removeListDataListener(ListDataListener l) {
		listenerList.remove(ListDataListener.class, l);
	}
	protected void fireIntervalAdded(int index0, int index1) {
		fireListDataEvent(ListDataEvent.INTERVAL_ADDED, index0, index1);
	}
	protected void fireIntervalRemoved(int index0, int index1) {
		fireListDataEvent(ListDataEvent.INTERVAL_REMOVED, index0, index1);
	}
	protected void fireContentsChanged() {
		// The whole list is reported as changed, starting at index 0.
		fireListDataEvent(ListDataEvent.CONTENTS_CHANGED, 0, serverList.size() - 1);
	}
	
	protected void fireListDataEvent(int type, int index0, int index1) {
		// A listener that changes this list while being notified would trigger a nested
		// notification. That nested notification is dropped here, so listeners see only the outer
		// event.
		if (firingListDataEvent) {
			return;
		}
		firingListDataEvent = true;
	    ListDataEvent e = null;
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores class/listener pairs, so the loop steps by 2. It walks from the
		// end, which notifies the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				// The event is created only once, and only if at least one ListDataListener is
				// registered.
				if (e == null) {
	    			e = new ListDataEvent(this, type, index0, index1);
				}
				switch (type) {
					case ListDataEvent.CONTENTS_CHANGED:
						((ListDataListener)listeners[i + 1]).contentsChanged(e);
						break;
					case ListDataEvent.INTERVAL_ADDED:
						((ListDataListener)listeners[i + 1]).intervalAdded(e);
						break;
					case ListDataEvent.INTERVAL_REMOVED:
						((ListDataListener)listeners[i + 1]).intervalRemoved(e);
						break;
				}
			}
		}
		firingListDataEvent = false;
	}
	
	/** Implementation of the ComboBoxModel interface */
	public void setSelectedItem(Object anItem) {
		// A typed String is added as a new server with an empty name and becomes current. A
		// DDServer becomes current only if it is already in the list. Any other value, including
		// null, is ignored.
		if (anItem instanceof String) {
			addServer((String)anItem,"");
		} else if (anItem instanceof DDServer) {
			setCurrentServer((DDServer)anItem);
		}
	}
	
	public Object getSelectedItem() {
		return getCurrentServer();
	}


} // End of class DDServerList
