/*
 * Moves the manager's selected devices into the given group, first on the server and then in the
 * local maps. If the server call fails, the task reports false and leaves local state untouched.
 * On success it retargets each selected device found in devicesById, takes it out of its old group
 * list, adds it to the new group's list and removes it from visibleItems, then reports true.
 */
package app.ble.gatt;

import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GroupMoveTask implements Runnable
{
  final DeviceListManager manager;
  final String groupId;

  GroupMoveTask(DeviceListManager manager, String groupId)
  {
    this.manager = manager;
    this.groupId = groupId;
  }

  public void run() {
    // Copies the selected ids into an array sized from the same set before sending them to the
    // server.
    String[] ids = this.manager.selectedIds.toArray(new String[this.manager.selectedIds.size()]);
    if (!DeviceCommands.getInstance().modifyGroupDevices(this.groupId, ids)) {
      this.manager.listener.onGroupSelected(false);
      return;
    }

    ArrayList movedDevices = new ArrayList();
    String oldGroupId = null;
    Iterator iterator = this.manager.selectedIds.iterator();
    while (iterator.hasNext()) {
      String id = (String)iterator.next();
      HJDevice device = this.manager.devicesById.get(id);
      // Selected ids with no entry in devicesById are skipped locally, though they were still sent
      // to the server.
      if (device == null) {
        continue;
      }
      // The old group is taken from the first device found, and all moved devices are removed from
      // that one group's list.
      if (oldGroupId == null) {
        oldGroupId = device.groupId;
      }
      device.groupId = this.groupId;
      movedDevices.add(device);
    }

    // If no selected id matched a known device, nothing local changes and the result is still
    // reported as a success.
    if (movedDevices.isEmpty()) {
      this.manager.listener.onGroupSelected(true);
      return;
    }

    List list = this.manager.devicesByGroup.get(oldGroupId);
    if (list == null) {
      list = new ArrayList();
      this.manager.devicesByGroup.put(oldGroupId, list);
    }
    list.removeAll(movedDevices);

    list = this.manager.devicesByGroup.get(this.groupId);
    if (list == null) {
      list = new ArrayList();
      this.manager.devicesByGroup.put(this.groupId, list);
    }

    list.addAll(movedDevices);
    // Moved devices leave the visible list but stay in devicesById and in their new group's list.
    this.manager.visibleItems.removeAll(movedDevices);
    this.manager.listener.onGroupSelected(true);
  }
}
