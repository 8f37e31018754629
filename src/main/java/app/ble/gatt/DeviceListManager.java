/*
 * Keeps the grouped device list behind a device-management screen and reports each change through
 * DeviceListListener. Groups live in groupsById, each fetched group's devices in devicesByGroup,
 * and every known device in devicesById. visibleItems is the flat list the listener's positions
 * refer to: group headers, with the expanded group's devices right after its header. Changes call
 * DeviceCommands first, then update the maps and visibleItems, set positionsDirty, and notify.
 * Each item's cached position is rebuilt lazily by refreshPositions, and some changes run as
 * ThreadPoolManager tasks that touch the same collections.
 */
package app.ble.gatt;

import android.text.TextUtils;
import android.view.ViewGroup;

import app.account.auth.CommonUtils;
import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD76_ServerAddGroupSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFF_ServerException;
import com.garvebex.gillii.protocol.terminal.object.DeviceTimerTask;
import com.garvebex.gillii.protocol.terminal.object.GroupInfo;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.p2p.core.utils.ThreadPoolManager;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListManager {

    /**
     * Positions passed here are indexes into visibleItems. Failures are signalled by -1 values,
     * such as onChildrenLoaded(-1, -1) and onDeviceRemoved(-1), or by a false flag.
     */
    public interface DeviceListListener {
        void onGroupsLoaded(boolean isSuccess);
        void onChildrenLoaded(int position, int size);
        void onItemChanged(int position);
        void onRefresh();
        void onGroupSelected(boolean isConSuccess);
        void onScrollTo(int position);
        void onAlarmItemMoved(int oldPosition, int newPosition);
        void onGroupAdded(boolean isSuccess, int code);
        void onGroupDeleteResult(boolean isSuccess);
        void onDeviceRemoved(int nPosition);
        void onDeviceInserted(int position);
        void onSelectedCountChanged(int groupCount, int deviceCount);
        void onSelectionModeChanged(boolean selectionMode);
    }

    /**
     * Created once by getInstance; the constructor is private.
     */
    private static DeviceListManager instance;
    private List<DeviceTimerTask> timerTasks;
    /**
     * Ids of selected groups and devices, in the order they were added. It stays null until
     * addSelection runs, and several methods read its first element.
     */
    List<String> selectedIds;
    /**
     * Set by selectCentralDevice and reset to an empty string by setListener.
     */
    private String currentDeviceId;
    private WebView webView;
    /**
     * Stays "0" until loadGroups or addDeviceToGroup learns the server id of the group named
     * "我的设备".
     */
    private String myGroupId = "0";
    /**
     * Null means no group has been expanded since clearAll, and an empty string means the last
     * expanded group was collapsed. Any other value is the group whose devices currently sit in
     * visibleItems.
     */
    private String expandedGroupId;
    private Map<String, HJDevice> groupsById = new HashMap<>();
    /**
     * Holds a group's entry only once its devices were fetched or set, which is when the group's
     * hasRequest flag is true.
     */
    HashMap<String , List<HJDevice>> devicesByGroup = new HashMap<>();
    HashMap<String , HJDevice> devicesById = new HashMap<>();
    /**
     * The "我的设备" header is appended last by loadGroups, and new group headers are inserted at its
     * index, so it stays the last header.
     */
    List<HJDevice> visibleItems =  new ArrayList<>(20);
    private int groupSelectedCount ;
    private int deviceSelectedCount;
    private boolean selectionMode;
    private CentralControlDevice centralDevice;
    /**
     * Set when a group's alarm count drops to zero or below in clearAlarm.
     */
    private boolean needsRefresh;
    /**
     * Device id to header image URL. It is loaded lazily from CommonUtils.getUserPrefs and updated
     * by cacheHeaderUrl.
     */
    private Map<String,String> headerUrls;
    DeviceListListener listener;
    private int listSize;
    /**
     * True whenever visibleItems changed after its positions were last written.
     */
    private boolean positionsDirty;

    private DeviceListManager() {
    }

    /**
     * Writes each item's index in visibleItems into its position field, but only when
     * positionsDirty is set. Callers run it before they read a position. Example: after two
     * devices are inserted after a header at index 0, they get 1 and 2, and the next header moves
     * from 1 to 3.
     */
    private void refreshPositions(){
        if (positionsDirty) {
            int size = visibleItems.size();
            for (int i = 0; i < size; i++) {
                HJDevice device = visibleItems.get(i);
                device.position = i;

            }
             positionsDirty = false;
        }
    }
    /**
     * Needs at least one selected id. The first id is deleted as a group when exactly one group is
     * selected, and otherwise as a device. Either delete goes through the server because
     * localRemove is false.
     */
    public void deleteSelectedItem(){
        String selectedId = selectedIds.get(0);
        if (groupSelectedCount ==1){
            removeGroup(false,selectedId);
        }else{
            removeDevice(false,selectedId);
        }
    }
    public String getHeaderUrl(String id){
        // The prefs map is loaded on first use and reused after that.
        if (headerUrls ==null){
            headerUrls = CommonUtils.getUserPrefs();
        }
        if (headerUrls.containsKey(id)){
           return headerUrls.get(id);
        }
        return null;
    }

    /**
     * Reads the groups from the server. Every group except the one named "我的设备" is appended in
     * server order, and that one's header is appended last. If the server has no such group, the
     * header keeps the current myGroupId. Entries are added to whatever visibleItems already
     * holds.
     */
    public void loadGroups(){
        List<GroupInfo> groupInfos = DeviceCommands.getInstance().getAllGroups();
        if (groupInfos==null){
            // A null reply means the load failed.
            listener.onGroupsLoaded(false);
            return;
        }
        listSize = groupInfos.size();

        HJDevice group1 = new HJDevice("我的设备", myGroupId);
        for (int i = 0; i < listSize; i++) {
            GroupInfo groupInfo = groupInfos.get(i);
            if (groupInfo==null){
                continue;
            }
            String groupName = groupInfo.groupName;
            // Only the default group's id is taken here; its header object is created before the
            // loop and added after it.
            if (TextUtils.equals(groupName, "我的设备")){
                group1.groupId = (groupInfo.groupId);
                myGroupId = group1.groupId;
                continue;
            }
            HJDevice group = new HJDevice(groupName, groupInfo.groupId);
            visibleItems.add(group);
            groupsById.put(groupInfo.groupId, group);
        }
        // Example: server groups [A, 我的设备, B] give visibleItems [A, B, 我的设备] with positions 0, 1
        // and 2.
        visibleItems.add(group1);
        positionsDirty = true;
        refreshPositions();
        groupsById.put(myGroupId, group1);
        listSize = visibleItems.size();
        listener.onGroupsLoaded(true);
    }

    public HJDevice[] getGroups(){
        // The array comes from a HashMap, so its order is not the display order.
        return groupsById.values().toArray(new HJDevice[groupsById.size()]);
    }
    /**
     *  找出目标设备并滚动到屏幕 (前提该设备是在展开分组的情况下)
     */
    public void scrollToDevice(String deviceId){
        // Positions are refreshed first so the scroll target matches the current visibleItems.
        refreshPositions();
        HJDevice device = devicesById.get(deviceId);
        if (device!=null){
            listener.onScrollTo(device.position);
        }
    }

    /**
     *  根据deviceId刷新设备
     */
    public void showDevice(String deviceId){
        HJDevice device = devicesById.get(deviceId);
        if (device == null) {
            return;
        }
        // Only items currently in the list are reported, which means devices of the expanded
        // group. contains scans the whole list.
        if (visibleItems.contains(device)){
            refreshPositions();
            int position = device.position;
            listener.onItemChanged(position);
        }
    }
    /**
     * A device adds to its group's alarm count only on its first alarm, so group.alarm counts
     * devices with an alarm. Unknown devices or groups are ignored.
     */
    public void addAlarm(String deviceId){
        refreshPositions();
        HJDevice device = devicesById.get(deviceId);
        if (device==null){
            return;
        }
        String groupId = device.groupId;
        HJDevice group = groupsById.get(groupId);
        if (group==null){
            return;
        }
        if (device.alarm <=0) {
            device.alarm=1;
            group.alarm++;
            // The listener is told only when the group is expanded, and it gets the group's
            // position and then the device's position.
            if (TextUtils.equals(groupId,expandedGroupId))
                listener.onAlarmItemMoved(group.position, device.position);
        }

    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void refreshView(){
        listener.onRefresh();
    }
    public  List<HJDevice> getVisibleItems(){
        return visibleItems;
    }

    public int updateCount() {
        // Also caches the size in listSize.
        listSize = visibleItems.size();
        return listSize;
    }

    /**
     *  展开||合并列表
     * @return 是否展开列表 true合并
     */
    public boolean toggleGroup(HJDevice group) {

        //展开过
        if (expandedGroupId != null) {
            // Before anything else, the devices of the group expanded earlier are removed from the
            // list, so at most one group shows its devices.
            List<HJDevice> removed = devicesByGroup.get(expandedGroupId);
            if (removed != null)
                visibleItems.removeAll(removed);
            positionsDirty = true;

            // A second toggle on the same group collapses it and returns true without any listener
            // call.
            if (expandedGroupId.equals(group.groupId)){
                group.visibility = false;
                expandedGroupId = "";
                return true;
            }else {
                HJDevice group1 = groupsById.get(expandedGroupId);
                if (group1!=null){
                    group1.visibility = false;
                }
            }
        }

        // Expansion runs on the pool, so this method returns false before the devices are in the
        // list. The result arrives through onChildrenLoaded.
        ThreadPoolManager.getInstance().addTask(()->{
            if (headerUrls==null){
                headerUrls = CommonUtils.getUserPrefs();
            }
            // Refreshing here is needed because the removal above shifted the headers. Example:
            // [A, a1, a2, B, C] becomes [A, B, C], C moves from 4 to 2, and its devices are
            // inserted from index 3.
            refreshPositions();
            expandedGroupId = group.groupId;

            List<HJDevice> devices = devicesByGroup.get(expandedGroupId);
            // Devices fetched earlier are reinserted from the cache without another server query.
            if (group.hasRequest && devices!=null) {
                group.visibility = true;
                int begin = group.position+1;
                for (HJDevice device : devices) {
                    visibleItems.add(begin++,device);
                }
                positionsDirty = true;
                listener.onChildrenLoaded(group.position,devices.size());
            }else{
                // The first expansion queries the server. Each returned device gets its cached
                // header URL and this group id and is registered in devicesById.
                List<HJDevice> deviceList = DeviceCommands.getInstance().queryGroupDevices(expandedGroupId);
                if (deviceList!=null){
                    group.visibility=true;
                    group.hasRequest = true;
                    devicesByGroup.put(expandedGroupId, deviceList);
                    int begin = group.position+1;
                    for (HJDevice device : deviceList) {
                        String id = device.id;
                        if (headerUrls.containsKey(id)){
                            device.headerUrl = headerUrls.get(id);
                        }
                        device.groupId = expandedGroupId;
                        devicesById.put(id,device);
                        visibleItems.add(begin++,device);
                    }
                    positionsDirty = true;
                    listener.onChildrenLoaded(group.position,deviceList.size());
                }else{
                    // A null reply marks the group as neither visible nor fetched, so the next
                    // toggle queries again.
                    listener.onChildrenLoaded(-1, -1);
                }
            }
        });
        return false;
    }


    public void removeItemAsync(String deviceId, boolean isGroup) {
        // Queues a CentralControlTask built from this manager, the group flag and the id. The call
        // does not wait for it.
        ThreadPoolManager.getInstance().addTask(new CentralControlTask(this, isGroup, deviceId));
    }

    /**
     *  判断groupId 是否加载过
     * @return true加载过并切换
     */
    public boolean ensureGroupLoaded(String groupId) {
        // With nothing selected it reports true without any listener call. selectedIds must not be
        // null here.
        if (selectedIds.isEmpty()){
            return true;
        }
        // Only the first selected id is checked, and it is looked up as a device. A selected group
        // id therefore falls through to the task branch.
        HJDevice device = devicesById.get(selectedIds.get(0));
        if (device!=null && TextUtils.equals(device.groupId,groupId)){
            listener.onGroupSelected(true);
            return true;
        }else{
            // The move is handed to a GroupMoveTask on the pool, and false tells the caller the
            // result comes later.
            ThreadPoolManager.getInstance().addTask(new GroupMoveTask(this, groupId));
            return false;
        }
    }

    /**
     * Selection, myGroupId and the listener are kept. Setting expandedGroupId to null stops the
     * next toggleGroup from removing devices from the emptied list.
     */
    public void clearAll() {
        devicesByGroup.clear();
        groupsById.clear();
        devicesById.clear();
        visibleItems.clear();
        expandedGroupId = null;
    }

    public CentralControlDevice selectCentralDevice(String deviceId) {
        // An empty id keeps the previous choice, so the call then just returns the current central
        // device.
        if (!TextUtils.isEmpty(deviceId)){
            currentDeviceId = deviceId;
            centralDevice = devicesById.get(deviceId);
        }
        return centralDevice;
    }

    public List<HJDevice> getDevicesInGroup(String groupId) {
         if (TextUtils.isEmpty(groupId)){
             return null;
         }
         HJDevice group = groupsById.get(groupId);
         // Returns null for unknown or never-fetched groups. Otherwise it returns the stored list
         // itself, not a copy.
         if (group!=null && group.hasRequest)
             return devicesByGroup.get(groupId);
        return null;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static DeviceListManager getInstance(){
        if (instance==null){
            synchronized (DeviceListManager.class){
                if (instance==null){
                    instance = new DeviceListManager();
                }
            }
        }
        return instance;
    }

    public HJDevice findDevice(String nameOrId){
        if (TextUtils.isEmpty(nameOrId)){
            return null;
        }
        String id = nameOrId;
        // A value containing ':' is treated as an address and turned into an id. For example,
        // "aa:bb" becomes "70AABB".
        if (nameOrId.contains(":")){
            id = toDeviceId(nameOrId);
        }
        return devicesById.get(id);
    }

    public void destroyWebView() {
        if (webView!=null) {
            // The view is detached from its parent before it is destroyed, and the field is nulled
            // so later calls do nothing.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent!=null)
                parent.removeView(webView);
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Only the group's counter changes; the alarm flags of its devices stay as they are.
     */
    public void clearAlarm(String groupId) {
        HJDevice group = groupsById.get(groupId);
        if (group!=null){
            group.alarm--;
            if (group.alarm<=0){
                needsRefresh = true;
            }
        }
    }

    public void clearTimerTasks() {
        if (timerTasks!=null)
            timerTasks.clear();
    }

    /**
     * Returns an item only when exactly one id is selected. The group and device counts decide
     * which map is searched.
     */
    public HJDevice getSingleSelectedDevice() {
        if (selectedIds.size()!=1){
            return null;
        }
        if (groupSelectedCount ==1){
            return groupsById.get(selectedIds.get(0));
        }
        if (deviceSelectedCount==1){
            return devicesById.get(selectedIds.get(0));
        }
        return null;
    }

    /**
     * Turns on selection mode and creates the id list on first use. Duplicate ids are not checked,
     * so adding the same id twice also counts it twice.
     */
    public void addSelection(boolean isGroup, String deviceId) {
        selectionMode = true;
        if (selectedIds ==null)
            selectedIds = new ArrayList<>();
        selectedIds.add(deviceId);
        if (isGroup){
            groupSelectedCount++;
        }else {
            deviceSelectedCount++;
        }
        listener.onSelectionModeChanged(selectionMode);
        listener.onSelectedCountChanged(groupSelectedCount, deviceSelectedCount);
    }

    public List<DeviceTimerTask> getTimerTasks() {
        if (timerTasks==null)
            timerTasks = new ArrayList<>();
        return timerTasks;
    }

    /**
     * Returns 0 on success, -1 for a null or unrecognised reply, and the server's code for an
     * exception reply. It needs loadGroups to have run, because the default group's header is
     * read.
     */
    public int addDeviceToGroup(String version, String serverPublicKey, int type, String groupName, int protocol) {
        ServerCommand serverCommand = DeviceCommands.getInstance().addMasterDevice(version, serverPublicKey, type, groupName, protocol);
        if (serverCommand==null){
            return -1;
        }
        // The group and default header positions read below must match visibleItems.
        refreshPositions();
        if (serverCommand instanceof CMD0D_ServerAddMasterDeviceResult){
            CMD0D_ServerAddMasterDeviceResult sub = (CMD0D_ServerAddMasterDeviceResult) serverCommand;
            HJDevice newDevice = new HJDevice(sub.status);
            String groupId = sub.groupId;

            newDevice.groupId = groupId;
            devicesById.put(newDevice.id, newDevice);
            HJDevice group = groupsById.get(groupId);
            // The server placed the device in a group this list does not know yet.
            if (group == null) {
                group = new HJDevice(groupName, groupId);
                groupsById.put(groupId,group);
                HJDevice mainGroup = groupsById.get(myGroupId);
                int position = mainGroup.position;
                // The default group came back with a new id. Its cached devices plus the new one
                // move under that id, the old entries are dropped, and the new header replaces the
                // old one at the same index.
                if (groupName.equals("我的设备")){
                    List<HJDevice> devices = devicesByGroup.get(myGroupId);
                    if (devices == null) {
                        devices = new ArrayList<>();
                    }
                    devices . add(newDevice);
                    devicesByGroup.put(groupId,devices);
                    devicesByGroup.remove(myGroupId);
                    groupsById.remove(myGroupId);
                    for (HJDevice d : devices) {
                        d.groupId = groupId;
                    }

                    visibleItems.set(position, group);
                    if (myGroupId.equals(expandedGroupId)){
                        myGroupId = groupId;
                        expandedGroupId = groupId;
                        visibleItems.removeAll(devices);
                        // The default header is last, so appending its devices at the end puts
                        // them right after it.
                        visibleItems.addAll(devices);
                        listener.onDeviceInserted(position);
                    }else{
                        listener.onDeviceInserted(position);
                    }
                    myGroupId = groupId;
                }else{
                    // Any other new group is inserted at the default header's index, which pushes
                    // the default group one step down.
                    visibleItems.add(position,group);
                    positionsDirty = true;
                    listener.onDeviceInserted(position);
                }
                return 0;
            }

            //没有请求过分组
            if (!group.hasRequest) return 0;

            List<HJDevice> device = devicesByGroup.get(groupId);
            if (device==null){
                device = new ArrayList<>();
                devicesByGroup.put(groupId,device);
            }
            device.add(newDevice);

            if (groupId.equals(expandedGroupId)){
                int position = group.position+1;
                //更新列表
                visibleItems.removeAll(device);
                // The devices sit after the header, so removing them leaves the header index
                // unchanged. Example: header at 3 with two devices shown and one added gives three
                // devices at 4 to 6.
                visibleItems.addAll(position,device);
                positionsDirty = true;
                listener.onDeviceInserted(position);
            }
            return 0;

        }else if (serverCommand instanceof CMDFF_ServerException){
            return ((CMDFF_ServerException)serverCommand).code;
        }

        return -1;


    }

    /**
     * Ids that are not selected are ignored. Counts are clamped at zero, and the listener hears
     * only when the changed count is 2 or lower. Example: going from 4 selected groups to 3 is
     * silent, and going to 2 notifies.
     */
    public void removeSelection(String deviceId,boolean isGroup) {
        if (selectedIds==null){
            return;
        }
        if (!selectedIds.remove(deviceId)){
            return;
        }
        if (isGroup){
            groupSelectedCount--;
            if (groupSelectedCount >2){
                return;
            }
            if (groupSelectedCount<0){
                groupSelectedCount =0;
            }
        }else{
            deviceSelectedCount--;
            if (deviceSelectedCount>2){
                return;
            }
            if (deviceSelectedCount<0){
                deviceSelectedCount =0;
            }
        }
        listener.onSelectedCountChanged(groupSelectedCount, deviceSelectedCount);
    }

    public String getCurrentDeviceId() {
        return currentDeviceId;
    }

    public boolean containsDevice(String deviceId) {
        return devicesById.containsKey(deviceId);
    }

    /**
     * visibleItems, selection and expandedGroupId are kept. Until setListener runs again, any
     * method that notifies the listener throws a NullPointerException.
     */
    public void reset() {
        groupsById.clear();
        devicesById.clear();
        devicesByGroup.clear();
        listener = null;
    }

    /**
     * Needs exactly one selected id. It also zeroes the count of the other kind, for example
     * deviceSelectedCount when one group is selected.
     */
    public String getSelectedName(){
        if (selectedIds.size()!=1){
            return null;
        }
        if (groupSelectedCount ==1){
            deviceSelectedCount = 0;
            String selectedId = selectedIds.get(0);
            if (TextUtils.isEmpty(selectedId)){
                return null;
            }
            HJDevice device = groupsById.get(selectedId);
            if (device ==null){
                return null;
            }
            if (TextUtils.equals(device.groupName,"我的设备")){
                return "我的设备";
            }
            return device.groupName;
        }else if (deviceSelectedCount ==1){
            groupSelectedCount = 0;
            String selectedId = selectedIds.get(0);
            if (TextUtils.isEmpty(selectedId)){
                return null;
            }
            Device device = devicesById.get(selectedId);
            if (device ==null){
                return null;
            }
            return device.name;
        }else {
            return null;
        }
    }
    /**
     * With localRemove true the server call is skipped and the local data is updated directly. A
     * failed server delete only reports false.
     */
    public void removeGroup(boolean localRemove,String groupId){
        boolean success = localRemove;
        if (!success) {
            success = DeviceCommands.getInstance().deleteGroup(groupId);
        }

        if (!success) {
            listener.onGroupDeleteResult(false);
        } else {
            refreshPositions();
            List<HJDevice> devices = devicesByGroup.remove(groupId);
            if (devices !=null && devices.size()>0){
                // The group's devices are also dropped from devicesById.
                for (Device device :devices){
                    devicesById.remove(device.id);
                }
            }
            HJDevice remove = groupsById.remove(groupId);
            if (remove == null){
                // An unknown group returns here without any listener call.
                return;
            }
            visibleItems.remove(remove);
            // The devices are in the list only while the group is expanded.
            if (remove.visibility){
                if (devices!=null) {
                    visibleItems.removeAll(devices);
                }
            }
            positionsDirty = true;
            listener.onGroupDeleteResult(true);
        }
    }

    public void addGroupAsync(String groupName) {
        // Runs on the pool. On success the second callback argument is the new header's position,
        // and on failure it is 0 for a null reply or the server's error code. Any other reply type
        // produces no callback.
        ThreadPoolManager.getInstance().addTask(()->{
            // Positions are forced fresh so the default header's index is current.
            positionsDirty = true;
            refreshPositions();
            ServerCommand serverCommand = DeviceCommands.getInstance().addGroup(groupName);
            if (serverCommand ==null){
                listener.onGroupAdded(false,0);
            } else if (serverCommand instanceof CMD76_ServerAddGroupSucc){
                positionsDirty = true;
                String groupId = ((CMD76_ServerAddGroupSucc) serverCommand).groupId;
                // The new header takes the default header's index, which keeps the default group
                // last.
                int position = groupsById.get(myGroupId).position;
                HJDevice newGroup = new HJDevice(groupName, groupId, position);
                groupsById.put(groupId, newGroup);
                devicesByGroup.put(groupId, new ArrayList<>());
                visibleItems.add(position, newGroup);
                listener.onGroupAdded(true, position);
            } else if (serverCommand instanceof CMDFF_ServerException) {
                listener.onGroupAdded(false, ((CMDFF_ServerException)serverCommand).code);
            }
        });
    }

    /**
     * The second argument is the id of the device to delete. A failed delete reports -1, and an id
     * unknown after a successful delete returns silently.
     */
    public void removeDevice(boolean localRemove, String defaultValue) {
        boolean success = localRemove;

        if (!success) success = DeviceCommands.getInstance().deleteDevice(defaultValue);
        if (!success) {
            listener.onDeviceRemoved(-1);
        }else{
            HJDevice removed = devicesById.remove(defaultValue);
            if (removed == null) {
                return;
            }
            String groupId = removed.groupId;
            List<HJDevice> devices = devicesByGroup.get(groupId);
            if (devices!=null){
                devices.remove(removed);
            }
            HJDevice group = groupsById.get(groupId);

            // This undoes addAlarm's count for the device. The group must be known here.
            if (removed.alarm>0){
                group.alarm--;
            }

            if (TextUtils.equals(groupId,expandedGroupId)){
                // The list and the reported position change only when the device's group is
                // expanded. Positions are refreshed before the removal, so the callback gets the
                // index the device had.
                refreshPositions();
                visibleItems.remove(removed);
                positionsDirty =true;
                listener.onDeviceRemoved(removed.position);
            }
        }
    }

    public  String toDeviceId(String address){
        if (TextUtils.isEmpty(address)){
            return null;
        }
        // Example: "ab:cd:ef" becomes "ABCDEF", so the result is "70ABCDEF".
        address = address.replaceAll(":", "");
        address = address.toUpperCase();
        return "70"+address;
    }
    public void updateDeviceAsync(HJDevice device, String defaultValue) {

        // Queues a DeviceRenameTask with the device and the value. The call returns at once.
        ThreadPoolManager.getInstance().addTask(new DeviceRenameTask(this, device, defaultValue));
    }

    public HJDevice addCentralDevice(CentralControlDevice controlDevice, String groupId) {
        // The device is registered only in devicesById, not in devicesByGroup or visibleItems.
        HJDevice device = new HJDevice(controlDevice);
        device.groupId = (groupId);
        devicesById.put(device.id,device);
        return device;
    }

    /**
     * Copies the readings into the selected central device object in place, so anything holding
     * that object sees them. It does nothing if no device is selected.
     */
    public void updateCentralDevice(CentralControlDevice device){
        if (centralDevice==null) return;

        centralDevice.electricQuantity = device.electricQuantity;
        centralDevice.indoorHumidity = device.indoorHumidity;
        centralDevice.soilMoisture = device.soilMoisture;
        centralDevice.indoorTemperature = device.indoorTemperature;
        centralDevice.harmfulGas = device.harmfulGas;
        centralDevice.interval1 = device.interval1;
        centralDevice.interval2 = device.interval2;
        centralDevice.interval3 = device.interval3;
        centralDevice.liquidHeight = device.liquidHeight;
        centralDevice.lowestLiquidHeight = device.lowestLiquidHeight;
        centralDevice.lowestSoilMoisture = device.lowestSoilMoisture;
        centralDevice.pm25 = device.pm25;
        centralDevice.plantSpecies = device.plantSpecies;
        centralDevice.frequency = device.frequency;
        centralDevice.light = device.light;
    }

    public void clearSelection() {
        selectionMode = false;
        int size = visibleItems.size();
        // Only visible items are cleared. Devices of collapsed groups keep their selected flag.
        for (int i = 0; i < size; i++) {
            HJDevice device = visibleItems.get(i);
            device.selected= false;
        }
        groupSelectedCount = 0;
        deviceSelectedCount = 0;
        if (selectedIds!=null)
            selectedIds.clear();
        listener.onSelectionModeChanged(selectionMode);
    }
    /**
     * selectedIds must not be null. With false, every visible item is deselected and 0, 0 is
     * reported. With true, every visible item whose type is not -1 is selected and counted as a
     * device. Selection mode is left as it is.
     */
    public void selectAll(boolean isGroup){
        selectedIds.clear();
        deviceSelectedCount = 0;
        groupSelectedCount = 0;
        int size = visibleItems.size();
        if (!isGroup) {
            for (int i = 0; i < size; i++) {
                HJDevice device = visibleItems.get(i);
                device.selected = false;
            }
        }else {
            for (int i = 0; i < size; i++) {
                HJDevice device = visibleItems.get(i);
                if (device.type == -1) {
                    device.selected = false;
                } else {
                    device.selected = true;
                    selectedIds.add(device.id);
                    deviceSelectedCount++;
                }
            }
        }
        if (!isGroup){
            listener.onSelectedCountChanged(0,0);
        }else {
            listener.onSelectedCountChanged(0,deviceSelectedCount);
        }
    }
    /**
     * Like addSelection, but it neither turns on selection mode nor creates the list. The listener
     * hears only while the changed count is 2 or lower.
     */
    public void addSelectedId(String id ,boolean isGroup){
        selectedIds.add(id);
        if (isGroup){
            groupSelectedCount++;
            if (groupSelectedCount>2){
                return;
            }
        }else{
            deviceSelectedCount++;
            if (deviceSelectedCount>2){
                return;
            }
        }
        listener.onSelectedCountChanged(groupSelectedCount, deviceSelectedCount);
    }

    public void setListener(DeviceListListener listener) {
        this.listener = listener;
        // Clears the current device id for the new listener.
        currentDeviceId = "";
    }

    /**
     * Stores the given list itself for the group and marks a known group as fetched. Items with an
     * empty id stay in the list but are skipped in devicesById, and visibleItems is left
     * unchanged.
     */
    public void setGroupDevices(String groupId,List<HJDevice> devices){
        if (TextUtils.isEmpty(groupId)){
            return;
        }
        if (headerUrls ==null){
            headerUrls = CommonUtils.getUserPrefs();
        }
        HJDevice group = groupsById.get(groupId);
        if (group!=null) {
            group.hasRequest = true;
        }
        for (HJDevice device:devices){
            String id = device.id;
            if (TextUtils.isEmpty(id)){
                continue;
            }
            if (headerUrls.containsKey(id)){
                device.headerUrl = headerUrls.get(id);
            }
            device.groupId = groupId;
            devicesById.put(id,device);
        }
        devicesByGroup.put(groupId, devices);
    }

    public void cacheHeaderUrl(String deviceId, String url) {
        // The in-memory map is updated only once it has been loaded, but the URL is always saved
        // through CommonUtils.
        if (headerUrls!=null)
            headerUrls.put(deviceId, url);
        CommonUtils.saveUserPref(deviceId, url);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void putDevice(String deviceId, HJDevice device) {
        // An existing entry is updated in place through setDevice, so the same object in
        // devicesByGroup and visibleItems stays current. A new id is simply inserted.
        if (devicesById.containsKey(deviceId)) {
            HJDevice val = devicesById.get(deviceId);
            val.setDevice(device);
        }else{
            devicesById.put(deviceId,device);
        }
    }

}
