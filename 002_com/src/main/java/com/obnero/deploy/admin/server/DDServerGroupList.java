/*
 * Keeps named groups of servers plus one master list of known servers, and exposes the groups as a
 * Swing list and combo-box model. Groups are kept consistent with the master in three ways. Adding
 * groups adds their missing servers to the master. Installing or loading a master prunes groups of
 * servers it lacks. A "Server Removed Property" event from the master strips that server from
 * every group. Groups load from and save to Properties under admin.group keys.
 * GroupServerListModel instances present the groups followed by the master's servers as one list,
 * relaying events from both sources.
 */
package com.obnero.deploy.admin.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DDServerGroupList implements ListModel, ComboBoxModel, PropertyChangeListener {
   /**
    * Groups in display order. These indices are the ones reported in list events.
    */
   protected Vector serverLists = new Vector();
   protected DDServerList masterList;
   /**
    * Every GroupServerListModel made by createGroupServerListModel, kept so setMasterList can move
    * their listener registrations to a new master.
    */
   protected Vector listModelList;
   /**
    * Combo-box selection. It stays null until set, or until setServerLists receives a non-empty
    * Vector.
    */
   protected DDServerList selectedList;
   protected EventListenerList listenerList;
   /**
    * Set while listeners are notified, so a fire triggered from inside a listener is dropped
    * rather than nested.
    */
   protected boolean firingListDataEvent;
   // Lazily resolved ListDataListener class, used as the listener type key
   static Class listDataListenerClass;

   public DDServerGroupList() {
      this.masterList = new DDServerList("MasterList");
      this.listModelList = new Vector();
      this.selectedList = null;
      this.listenerList = new EventListenerList();
      this.firingListDataEvent = false;
      this.masterList.addPropertyChangeListener("Server Removed Property", this);
   }

   /**
    * A placeholder master is created first so setMasterList always has a previous list to detach
    * from. With no models created yet, nothing is moved.
    */
   public DDServerGroupList(DDServerList masterList) {
      this.masterList = new DDServerList("MasterList");
      this.listModelList = new Vector();
      this.selectedList = null;
      this.listenerList = new EventListenerList();
      this.firingListDataEvent = false;
      this.setMasterList(masterList);
   }

   public DDServerList getMasterList() {
      return this.masterList;
   }

   /**
    * Existing combined models stop listening to the old master and start listening to the new one,
    * so their master-section events come from the list they display. Listening for removals on the
    * new list starts only after pruning.
    */
   public void setMasterList(DDServerList list) {
      if (list == null) {
         throw new IllegalArgumentException("list argument cannot be null");
      } else {
         if (this.masterList != null) {
            this.masterList.removePropertyChangeListener("Server Removed Property", this);
            for(int i = 0; i < this.listModelList.size(); ++i) {
               ListDataListener model = (ListDataListener)this.listModelList.elementAt(i);
               this.masterList.removeListDataListener(model);
               list.addListDataListener(model);
            }
         }

         // Groups are pruned against the new master list, once it is installed.
         this.masterList = list;
         this.synchronizeMasterList(false);
         this.masterList.addPropertyChangeListener("Server Removed Property", this);
      }
   }

   public DDServerList[] getServerLists() {
      return (DDServerList[])this.serverLists.toArray(new DDServerList[0]);
   }

   /**
    * Stores the caller's Vector itself, not a copy. The first group becomes the selection only
    * when the Vector is non-empty. Servers found in groups but not in the master are added to the
    * master before the whole-list change is fired.
    */
   public void setServerLists(Vector serverLists) {
      this.serverLists = serverLists;
      if (serverLists.size() > 0) {
         this.selectedList = (DDServerList)serverLists.elementAt(0);
      }

      this.synchronizeMasterList(true);
      this.fireContentsChanged();
   }

   /**
    * Missing servers are added to the master before the group is placed, so the master keeps every
    * server of this group. A new name is appended and reported as an interval at the last index.
    */
   public void addServerList(DDServerList serverList) {
      this.synchronizeMasterList(serverList, true);
      DDServerList list = this.getListNamed(serverList.getName());
      if (list == null) {
         this.serverLists.add(serverList);
         this.fireIntervalAdded(this.serverLists.size() - 1, this.serverLists.size() - 1);
      } else {
         // A group with the same name is replaced at its old position. A changed event is fired
         // for that index.
         int index = this.serverLists.indexOf(list);
         this.serverLists.remove(index);
         this.serverLists.insertElementAt(serverList, index);
         this.fireContentsChanged(index, index);
      }

   }

   /**
    * Unknown names are ignored and no event is fired.
    */
   public void removeServerList(String groupName) {
      DDServerList list = this.getListNamed(groupName);
      if (list != null) {
         int index = this.serverLists.indexOf(list);
         this.serverLists.remove(index);
         this.fireIntervalRemoved(index, index);
      }

   }

   public void removeServerList(DDServerList serverList) {
      int index = this.serverLists.indexOf(serverList);
      if (index >= 0) {
         this.serverLists.remove(index);
         this.fireIntervalRemoved(index, index);
      }

   }

   /**
    * Removes the server from each group. This model fires no event, since its own entries, the
    * groups, are unchanged.
    */
   public void removeServer(DDServer server) {
      for(int i = 0; i < this.serverLists.size(); ++i) {
         DDServerList list = (DDServerList)this.serverLists.elementAt(i);
         list.removeServer(server);
      }

   }

   /**
    * Linear search by name, where the first match wins. A null name throws NullPointerException as
    * soon as one group exists.
    */
   public DDServerList getListNamed(String name) {
      for(int i = 0; i < this.serverLists.size(); ++i) {
         DDServerList list = (DDServerList)this.serverLists.elementAt(i);
         if (name.equals(list.getName())) {
            return list;
         }
      }

      return null;
   }

   public boolean hasList(String name) {
      DDServerList list = this.getListNamed(name);
      return list == null ? false : true;
   }

   /**
    * Returns a new Vector of every group holding the server, in group order, or an empty Vector
    * when none does.
    */
   public Vector groupsForServer(DDServer server) {
      Vector groups = new Vector();

      for(int i = 0; i < this.serverLists.size(); ++i) {
         DDServerList list = (DDServerList)this.serverLists.elementAt(i);
         if (list.contains(server)) {
            groups.addElement(list);
         }
      }

      return groups;
   }

   public void synchronizeMasterList(boolean byAddition) {
      for(int i = 0; i < this.serverLists.size(); ++i) {
         DDServerList list = (DDServerList)this.serverLists.elementAt(i);
         this.synchronizeMasterList(list, byAddition);
      }

   }

   /**
    * With byAddition true, servers missing from the master are added to it. With false, they are
    * removed from the group instead. Example: group [a, b, c] with b absent from the master. At
    * j=1 b is removed, j drops to 0, the loop raises it to 1, and c is read there.
    */
   public void synchronizeMasterList(DDServerList list, boolean byAddition) {
      for(int j = 0; j < list.getSize(); ++j) {
         DDServer server = (DDServer)list.getElementAt(j);
         if (!this.masterList.contains(server)) {
            if (byAddition) {
               this.masterList.addServer(server);
            } else {
               list.removeServer(server);
               --j;
            }
         }
      }

   }

   /**
    * Reads group names from admin.group0, admin.group1 and so on, stopping at the first missing
    * index. So admin.group0 and admin.group2 without admin.group1 yield one group. Each group's
    * servers are read under admin.group.<name>. against the freshly loaded master, then groups are
    * pruned of servers the master lacks.
    */
   public void loadServerListsFromProperties(Properties properties) {
      int i = 0;
      this.masterList.loadServersFromProperties(properties);
      this.serverLists.removeAllElements();

      for(String name = properties.getProperty("admin.group" + i); name != null; name = properties.getProperty("admin.group" + i)) {
         DDServerList list = new DDServerList(name);
         list.loadServersFromProperties(properties, "admin.group." + name + ".", "", this.masterList);
         this.serverLists.add(list);
         ++i;
      }

      this.synchronizeMasterList(false);
      this.fireContentsChanged();
   }

   /**
    * Clears every key beginning with admin.group or admin.server, then writes the master and the
    * groups with indices renumbered from 0. This restores the contiguous run that
    * loadServerListsFromProperties expects, and keys from an earlier save do not survive.
    */
   public void saveServerListsToProperties(Properties properties) {
      int i = 0;
      Set keySet = properties.keySet();
      Iterator iterator = keySet.iterator();
      String key = null;

      while(iterator.hasNext()) {
         key = (String)iterator.next();
         if (key.startsWith("admin.group") || key.startsWith("admin.server")) {
            // Removing through the key-set iterator removes the entry from the Properties itself
            // and avoids a ConcurrentModificationException.
            iterator.remove();
         }
      }

      this.masterList.saveServersToProperties(properties);

      for(i = 0; i < this.serverLists.size(); ++i) {
         DDServerList list = (DDServerList)this.serverLists.elementAt(i);
         String name = list.getName();
         properties.setProperty("admin.group" + i, name);
         list.saveServersToProperties(properties, "admin.group." + name + ".", "");
      }

   }

   /**
    * The model registers itself with this object and with the master. Passing it to
    * removeGroupServerListModel later drops both registrations and keeps setMasterList from moving
    * it.
    */
   public ListModel createGroupServerListModel() {
      DDServerGroupList.GroupServerListModel model = new DDServerGroupList.GroupServerListModel(this);
      this.listModelList.addElement(model);
      return model;
   }

   /**
    * Throws ClassCastException for a model not created by createGroupServerListModel.
    */
   public void removeGroupServerListModel(ListModel model) {
      ((DDServerGroupList.GroupServerListModel)model).dissolve();
      this.listModelList.remove(model);
   }

   public int getSize() {
      return this.serverLists.size();
   }

   public Object getElementAt(int index) {
      return this.serverLists.elementAt(index);
   }

   public void addListDataListener(ListDataListener l) {
      // The Class key is looked up once and cached in the static field, and the same key is used
      // for add, remove and dispatch.
      this.listenerList.add(listDataListenerClass == null ? (listDataListenerClass = classForName("javax.swing.event.ListDataListener")) : listDataListenerClass, l);
   }

   public void removeListDataListener(ListDataListener l) {
      this.listenerList.remove(listDataListenerClass == null ? (listDataListenerClass = classForName("javax.swing.event.ListDataListener")) : listDataListenerClass, l);
   }

   protected void fireIntervalAdded(int index0, int index1) {
      this.fireListDataEvent(ListDataEvent.INTERVAL_ADDED, index0, index1);
   }

   protected void fireIntervalRemoved(int index0, int index1) {
      this.fireListDataEvent(ListDataEvent.INTERVAL_REMOVED, index0, index1);
   }

   protected void fireContentsChanged() {
      // The whole list is reported as changed, from index 0 to the last index.
      this.fireListDataEvent(ListDataEvent.CONTENTS_CHANGED, 0, this.serverLists.size() - 1);
   }

   protected void fireContentsChanged(int index0, int index1) {
      this.fireListDataEvent(ListDataEvent.CONTENTS_CHANGED, index0, index1);
   }

   /**
    * EventListenerList stores alternating class/listener pairs, so the loop steps by two from the
    * end and notifies the most recently added listener first. One event object is built lazily and
    * shared by all listeners. None is built if no ListDataListener is registered.
    */
   protected void fireListDataEvent(int type, int index0, int index1) {
      if (!this.firingListDataEvent) {
         this.firingListDataEvent = true;
         ListDataEvent e = null;
         Object[] listeners = this.listenerList.getListenerList();

         for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (listDataListenerClass == null ? (listDataListenerClass = classForName("javax.swing.event.ListDataListener")) : listDataListenerClass)) {
               if (e == null) {
                  e = new ListDataEvent(this, type, index0, index1);
               }

               switch(type) {
               case ListDataEvent.CONTENTS_CHANGED:
                  ((ListDataListener)listeners[i + 1]).contentsChanged(e);
                  break;
               case ListDataEvent.INTERVAL_ADDED:
                  ((ListDataListener)listeners[i + 1]).intervalAdded(e);
                  break;
               case ListDataEvent.INTERVAL_REMOVED:
                  ((ListDataListener)listeners[i + 1]).intervalRemoved(e);
               }
            }
         }

         this.firingListDataEvent = false;
      }
   }

   /**
    * Casts without a check. Any object that is not a DDServerList throws ClassCastException, and
    * null clears the selection.
    */
   public void setSelectedItem(Object anItem) {
      this.selectedList = (DDServerList)anItem;
   }

   public Object getSelectedItem() {
      return this.selectedList;
   }

   /**
    * The removed server arrives as the event's old value and is then taken out of every group.
    */
   public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getSource() == this.masterList && "Server Removed Property".equals(evt.getPropertyName())) {
         this.removeServer((DDServer)evt.getOldValue());
      }

   }

   /**
    * A missing class is rethrown as the unchecked NoClassDefFoundError, so callers need no checked
    * exception handling.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Flattens the groups and the master into one list. Indices below the group count are groups,
    * and the rest are master servers.
    */
   public static class GroupServerListModel extends AbstractListModel implements ListDataListener {
      private final DDServerGroupList groupList;

      public GroupServerListModel(DDServerGroupList groupList) {
         this.groupList = groupList;
         groupList.addListDataListener(this);
         groupList.masterList.addListDataListener(this);
      }

      public void dissolve() {
         this.groupList.removeListDataListener(this);
         this.groupList.masterList.removeListDataListener(this);
      }

      public int getSize() {
         return this.groupList.serverLists.size() + this.groupList.masterList.getSize();
      }

      /**
       * Example: with 3 groups and 5 master servers the size is 8. Index 2 is the third group, and
       * index 4 is master server 1.
       */
      public Object getElementAt(int index) {
         return index < this.groupList.serverLists.size() ? this.groupList.serverLists.elementAt(index) : this.groupList.masterList.getElementAt(index - this.groupList.serverLists.size());
      }

      /**
       * Events from the master are shifted by the current group count so they point into the
       * master section. With 3 groups, a master insert at 0 is reported at 3. Events from any
       * other source are ignored.
       */
      public void intervalAdded(ListDataEvent e) {
         if (e.getSource() == this.groupList) {
            this.fireIntervalAdded(this, e.getIndex0(), e.getIndex1());
         } else if (e.getSource() == this.groupList.masterList) {
            this.fireIntervalAdded(this, e.getIndex0() + this.groupList.serverLists.size(), e.getIndex1() + this.groupList.serverLists.size());
         }

      }

      public void intervalRemoved(ListDataEvent e) {
         if (e.getSource() == this.groupList) {
            this.fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
         } else if (e.getSource() == this.groupList.masterList) {
            this.fireIntervalRemoved(this, e.getIndex0() + this.groupList.serverLists.size(), e.getIndex1() + this.groupList.serverLists.size());
         }

      }

      /**
       * The same source check and offset as intervalAdded apply here.
       */
      public void contentsChanged(ListDataEvent e) {
         if (e.getSource() == this.groupList) {
            this.fireContentsChanged(this, e.getIndex0(), e.getIndex1());
         } else if (e.getSource() == this.groupList.masterList) {
            this.fireContentsChanged(this, e.getIndex0() + this.groupList.serverLists.size(), e.getIndex1() + this.groupList.serverLists.size());
         }

      }
   }
}
