/*
 * Renames either a group or a single device on the server through DeviceCommands. The local object
 * is changed only when the call succeeds. It then tells the manager's listener which list position
 * changed, or -1 if the rename failed.
 */
package app.ble.gatt;

import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;

class DeviceRenameTask implements Runnable
{
  final DeviceListManager manager;
  final HJDevice device;
  final String newName;

  DeviceRenameTask(DeviceListManager manager, HJDevice device, String newName)
  {
    this.manager = manager;
    this.device = device;
    this.newName = newName;
  }

  public void run() {
    boolean success;
    // type 为 -1 表示分组
    if (this.device.type == -1) {
      success = DeviceCommands.getInstance().modifyGroup(this.device.groupId, this.newName);
      if (success)
        this.device.groupName = this.newName;
    } else {
      Device target = this.device;
      // The device's current place, description and wateringType are sent back unchanged, so only
      // the name is modified.
      success = DeviceCommands.getInstance().modifyDevice(target.id, this.newName, target.place, target.description, target.wateringType);
      if (success)
        this.device.name = this.newName;
    }
    this.manager.listener.onItemChanged(success ? this.device.position : -1);
  }
}
