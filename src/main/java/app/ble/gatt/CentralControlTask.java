/*
 * Builds a central-control device message with a single power entry (index 0, set to the online
 * flag), the given id, and both type and majorType set to 112. It then sends the message through
 * DeviceCommands.controlDevice when run.
 */
package app.ble.gatt;

import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.Power;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;

import java.util.ArrayList;

class CentralControlTask implements Runnable
{
  final DeviceListManager manager;
  final boolean online;
  final String deviceId;

  CentralControlTask(DeviceListManager manager, boolean online, String deviceId)
  {
    this.manager = manager;
    this.online = online;
    this.deviceId = deviceId;
  }

  public void run() {
    CentralControlDevice device = new CentralControlDevice();
    device.power = new ArrayList(1);
    device.power.add(new Power(0, this.online));
    device.id = this.deviceId;
    // The chained assignment sets type first and then copies the same value into majorType.
    device.majorType = (device.type = 112);
    DeviceCommands.getInstance().controlDevice(device);
  }
}
