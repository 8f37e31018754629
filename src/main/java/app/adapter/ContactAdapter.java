/*
 * Backs the device list from the ContactStore singleton. getCount and getItem read the store, and
 * getView fills a list_contact_item row with the contact's name, online and defence state, type
 * icon and message badge. It also attaches new listener objects that hold this adapter and the
 * contact. Alarm binding runs through P2PHandler: getView asks an unbound doorbell for its alarm
 * ids, addBindIds appends the session key when it is missing and sends the list back, the two
 * resend methods repeat those requests, and onSetBindSuccess records the bind in BindAlarmStore.
 * The constructor initialises ContactStore, which every other method relies on.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.p2p.setting.SleepUtils;

import com.garvebex.la.R;
import com.garvebex.la.ui.view.widget.HeaderView;
import com.landalia.data.BindAlarmStore;
import com.landalia.data.Contact;
import com.landalia.data.ContactDao;
import com.landalia.global.ContactStore;
import com.landalia.global.NpcCommon;
import com.landalia.view.PictrueTextView;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseAdapter {

    /**
     * DeleteConfirmListener passes this handler to ContactStore.deleteContact, so the store's
     * delete reports through AdapterRefreshCallback, which is built on this adapter.
     */
    Handler handler = new Handler(new AdapterRefreshCallback(this));

    /**
     * Package-visible so the row listeners can start activities, send broadcasts and show toasts
     * with it.
     */
    Context context;
    /**
     * Each contact id that bindAlarm has asked about, stored once, no matter how often getView
     * runs for it.
     */
    List<String> deviceIds = new ArrayList<String>();
    /**
     * Latest alarm-id list per contact, as cached by addBindIds, with the session key appended
     * when it was absent.
     */
    Map<String, String[]> contactAlarmIds = new HashMap<String, String[]>();
    /**
     * Account the constructor hands to ContactStore.init.
     */
    private String account;

    /**
     * Counts onGetBindResend sends over the adapter's life. Because the check is nCount <= 20,
     * at most 21 requests go out (counts 0 through 20).
     */
    private int nCount = 0;
    /**
     * Upper bound that onGetBindResend compares nCount against.
     */
    private int ndnsAlarmMax = 20;

    /**
     * Records the id and asks the device for its current alarm-id list. The answer is expected to
     * reach addBindIds.
     */
    private void bindAlarm(String contactId, String password) {
        if (!deviceIds.contains(contactId)) {
            deviceIds.add(contactId);
        }
        P2PHandler.getInstance().getBindAlarmId(contactId, password);
    }

    /**
     * Bound state is kept in BindAlarmStore, not in this adapter, so it outlives the adapter.
     */
    private boolean isAlarmBound(String contactId) {
        return BindAlarmStore.getInstance().isBound(context, contactId);
    }

    /**
     * Re-sends the list cached by addBindIds for this contact. It does nothing if the contact
     * isn't found under the current session key or no list has been cached yet, so addBindIds must
     * have run for this id first.
     */
    public void onSetBindResend(String contactId) {
        Contact contact = ContactDao.getContact(context, NpcCommon.sessionKey, contactId);
        if (contact == null) {
            return;
        }
        if (contactAlarmIds.containsKey(contactId)) {
            String[] alarmIds = contactAlarmIds.get(contactId);
            P2PHandler.getInstance().setBindAlarmId(contact.contactId, contact.contactPassword,
                    alarmIds.length, alarmIds);
        }
    }

    /**
     * Once the contact is marked bound, isAlarmBound turns true and getView stops calling
     * bindAlarm for it.
     */
    public void onSetBindSuccess(String contactId) {
        BindAlarmStore.getInstance().setBound(contactId, true, context);
    }

    /**
     * ContactStore is initialised here before anything reads counts or contacts from it.
     */
    public ContactAdapter(Context context, String account) {
        this.context = context;
        this.account = account;
        ContactStore.getInstance().init(context, account);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are declared, but since getCount returns the same contact count that
        // getItemViewType compares against, every list position is type 0.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < ContactStore.getInstance().getContactCount()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getCount() {
        return ContactStore.getInstance().getContactCount();
    }

    @Override
    public Contact getItem(int position) {
        return ContactStore.getInstance().getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a contact's id shifts when an earlier contact is deleted.
        return position;
    }


    /**
     * Caches the row's child views. They are looked up once when the row is inflated, and the
     * holder is then stored as the view's tag and read back when the row is recycled.
     */
    class ViewHolder {


        private HeaderView userIcon;
        private TextView userName;
        private TextView onlineState;
        private ImageView loginType;
        private TextView msgCount;
        private ImageView playIcon;
        private RelativeLayout defenceBtn;
        private ImageView defenceStateIcon;
        private ProgressBar defenceProgress;
        private PictrueTextView callBtn;
        private PictrueTextView editBtn;
        private PictrueTextView setBtn;
        private PictrueTextView deleteBtn;
        private View callLine;
        private ImageView weakPwdIcon;
        private ImageView updateIcon;


        public PictrueTextView getCallBtn() {
            return callBtn;
        }

        public void setDeleteBtn(PictrueTextView button) {
            deleteBtn = button;
        }


        public void setUpdateIcon(ImageView updateIcon) {
            this.updateIcon = updateIcon;
        }

        public PictrueTextView getEditBtn() {
            return editBtn;
        }

        public void setLoginType(ImageView loginType) {
            this.loginType = loginType;
        }

        public ImageView getPlayIcon() {
            return playIcon;
        }

        public ImageView getDefenceStateIcon() {
            return defenceStateIcon;
        }

        public ImageView getUpdateIcon() {
            return updateIcon;
        }

        public ImageView getWeakPwdIcon() {
            return weakPwdIcon;
        }

        public RelativeLayout getDefenceBtn() {
            return defenceBtn;
        }

        public ImageView getLoginType() {
            return loginType;
        }

        public TextView getMsgCount() {
            return msgCount;
        }

        public TextView getUserName() {
            return userName;
        }

        public TextView getOnlineState() {
            return onlineState;
        }

        public ProgressBar getDefenceProgress() {
            return defenceProgress;
        }

        public PictrueTextView getSetBtn() {
            return setBtn;
        }

        public void setCallBtn(PictrueTextView button) {
            callBtn = button;
        }

        public View getCallLine() {
            return callLine;
        }

        public void setEditBtn(PictrueTextView button) {
            editBtn = button;
        }

        public void setSetBtn(PictrueTextView button) {
            setBtn = button;
        }

        public HeaderView getUserIcon() {
            return userIcon;
        }

        public void setCallLine(View callLine) {
            this.callLine = callLine;
        }

        public PictrueTextView getDeleteBtn() {
            return deleteBtn;
        }

        public void setUserName(TextView userName) {
            this.userName = userName;
        }

        public void setDefenceStateIcon(ImageView defenceStateIcon) {
            this.defenceStateIcon = defenceStateIcon;
        }

        public void setWeakPwdIcon(ImageView weakPwdIcon) {
            this.weakPwdIcon = weakPwdIcon;
        }

        public void setOnlineState(TextView onlineState) {
            this.onlineState = onlineState;
        }

        public void setUserIcon(HeaderView userIcon) {
            this.userIcon = userIcon;
        }

        public void setPlayIcon(ImageView playIcon) {
            this.playIcon = playIcon;
        }

        public void setDefenceBtn(RelativeLayout layout) {
            defenceBtn = layout;
        }

        public void setDefenceProgress(ProgressBar progressBar) {
            defenceProgress = progressBar;
        }

        public void setMsgCount(TextView msgCount) {
            this.msgCount = msgCount;
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Positions at or past the contact count get the recycled view back unchanged, which may
        // be null.
        if (position < ContactStore.getInstance().getContactCount()) {
            View v = null;
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view. Otherwise every widget
            // comes from the holder stored in the tag.
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.list_contact_item, null);
                viewHolder = new ViewHolder();
                viewHolder.setUserIcon((HeaderView) v.findViewById(R.id.user_icon));
                viewHolder.setUserName((TextView) v.findViewById(R.id.user_name));
                viewHolder.setOnlineState((TextView) v.findViewById(R.id.online_state));
                viewHolder.setLoginType((ImageView) v.findViewById(R.id.login_type));
                viewHolder.setMsgCount((TextView) v.findViewById(R.id.msgCount));
                viewHolder.setPlayIcon((ImageView) v.findViewById(R.id.header_icon_play));
                viewHolder.setDefenceBtn((RelativeLayout) v.findViewById(R.id.layout_defence_btn));
                viewHolder.setDefenceStateIcon((ImageView) v.findViewById(R.id.image_defence_state));
                viewHolder.setDefenceProgress((ProgressBar) v.findViewById(R.id.progress_defence));
                viewHolder.setCallBtn((PictrueTextView) v.findViewById(R.id.call));
                viewHolder.setEditBtn((PictrueTextView) v.findViewById(R.id.edit));
                viewHolder.setSetBtn((PictrueTextView) v.findViewById(R.id.set));
                viewHolder.setDeleteBtn((PictrueTextView) v.findViewById(R.id.delete));
                viewHolder.setCallLine((View) v.findViewById(R.id.call_line));
                viewHolder.setWeakPwdIcon((ImageView) v.findViewById(R.id.iv_weakpassword));
                viewHolder.setUpdateIcon((ImageView) v.findViewById(R.id.img_update));
                v.setTag(viewHolder);
            } else {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
            }
            Contact contact = ContactStore.getInstance().getContact(position);
            viewHolder.getUserName().setText(contact.contactName);

            int type = contact.contactType;

            // An online contact gets a normal avatar and blue text. Only types other than 0 and 3
            // show the defence button: state 2 shows the spinner, 1 and 0 show the on and off
            // icons, 3 and 4 show the warning icon, and 5 shows the limit icon. Any other state
            // leaves the spinner and icon as the recycled row had them.
            if (contact.onLineState == 1) {// 在线
                viewHolder.getUserIcon().loadAvatar(contact.contactId, false);
                viewHolder.getOnlineState().setText(R.string.online_state);
                viewHolder.getOnlineState().setTextColor(context.getResources().getColor(R.color.text_color_blue));
                if (contact.contactType != 0 && contact.contactType != 3) {
                    viewHolder.getDefenceBtn().setVisibility(View.VISIBLE);
                    if (contact.defenceState == 2) {// 刷新中
                        viewHolder.getDefenceProgress().setVisibility(View.VISIBLE);
                        viewHolder.getDefenceStateIcon().setVisibility(View.INVISIBLE);
                    } else if (contact.defenceState == 1) {// 布防
                        viewHolder.getDefenceProgress().setVisibility(View.GONE);
                        viewHolder.getDefenceStateIcon().setVisibility(View.VISIBLE);
                        viewHolder.getDefenceStateIcon().setImageResource(R.drawable.ic_defence_on);
                    } else if (contact.defenceState == 0) {// 撤防
                        viewHolder.getDefenceProgress().setVisibility(View.GONE);
                        viewHolder.getDefenceStateIcon().setVisibility(View.VISIBLE);
                        viewHolder.getDefenceStateIcon().setImageResource(R.drawable.ic_defence_off);
                    } else if (contact.defenceState == 4) {
                        viewHolder.getDefenceProgress().setVisibility(View.GONE);
                        viewHolder.getDefenceStateIcon().setVisibility(View.VISIBLE);
                        viewHolder.getDefenceStateIcon().setImageResource(R.drawable.ic_defence_warning);
                    } else if (contact.defenceState == 3) {
                        viewHolder.getDefenceProgress().setVisibility(View.GONE);
                        viewHolder.getDefenceStateIcon().setVisibility(View.VISIBLE);
                        viewHolder.getDefenceStateIcon().setImageResource(R.drawable.ic_defence_warning);
                    } else if (contact.defenceState == 5) {// 数量限制
                        viewHolder.getDefenceProgress().setVisibility(View.GONE);
                        viewHolder.getDefenceStateIcon().setVisibility(View.VISIBLE);
                        viewHolder.getDefenceStateIcon().setImageResource(R.drawable.limit);
                    }
                } else {
                    viewHolder.getDefenceBtn().setVisibility(View.INVISIBLE);
                }
                // An online doorbell (type 5) that is not at state 5 and not yet bound asks for
                // its alarm ids. This repeats on every getView until onSetBindSuccess marks it
                // bound.
                if (type == 5 && contact.defenceState != 5 && !isAlarmBound(contact.contactId)) {
                    bindAlarm(contact.contactId, contact.contactPassword);
                }

            } else {// 离线
                // An offline contact gets a greyed avatar, grey text and a hidden defence button,
                // whatever its defence state.
                viewHolder.getUserIcon().loadAvatar(contact.contactId, true);
                viewHolder.getOnlineState().setText(R.string.offline_state);
                viewHolder.getOnlineState().setTextColor(
                        context.getResources().getColor(R.color.text_color_gray));
                viewHolder.getDefenceBtn().setVisibility(View.INVISIBLE);
            }

            // 在线且布防或撤防
            if (contact.onLineState == 1) {
                // This matches isWeakPassword: the weak-password and update icons are shown only
                // for online contacts with defence state 0 or 1. Update values 1 and 72 show the
                // update icon. Every branch sets both icons, so a recycled row never keeps a stale
                // one.
                if (contact.defenceState == 1 || contact.defenceState == 0) {
                    if (SleepUtils.isWeakPassword(contact.userPassword)) {
                        viewHolder.getWeakPwdIcon().setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getWeakPwdIcon().setVisibility(View.GONE);
                    }
                    if (contact.Update == 1 || contact.Update == 72) {
                        viewHolder.getUpdateIcon().setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getUpdateIcon().setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.getWeakPwdIcon().setVisibility(View.GONE);
                    viewHolder.getUpdateIcon().setVisibility(View.GONE);
                }
            } else {
                viewHolder.getWeakPwdIcon().setVisibility(View.GONE);
                viewHolder.getUpdateIcon().setVisibility(View.GONE);
            }

            // Sets the type icon and call button per device type, and only type 2 shows the call
            // button and its divider. Type 0 and the default case set no colour on the call and
            // delete buttons. Type 0 passes false for ids below 256 (e.g. "12") and true otherwise
            // (e.g. "300"), and that id must parse as an integer.
            switch (type) {
                case 0:
                    viewHolder.getLoginType().setImageResource(R.drawable.ic_device_type_unknown);
                    viewHolder.getCallBtn().setVisibility(View.GONE);
                    viewHolder.getCallLine().setVisibility(View.GONE);
                    if (Integer.parseInt(contact.contactId) < 256) {
                        viewHolder.getSetBtn().setTextPictrueColor(false);
                    } else {
                        viewHolder.getSetBtn().setTextPictrueColor(true);
                    }
                    break;
                case 7:
                    viewHolder.getLoginType().setImageResource(R.drawable.ic_device_type_ipc);
                    viewHolder.getCallBtn().setVisibility(View.GONE);
                    viewHolder.getCallLine().setVisibility(View.GONE);
                    viewHolder.getCallBtn().setTextPictrueColor(false);
                    viewHolder.getSetBtn().setTextPictrueColor(false);
                    viewHolder.getDeleteBtn().setTextPictrueColor(false);
                    break;
                case 3:
                    viewHolder.getLoginType().setImageResource(R.drawable.ic_device_type_phone);
                    viewHolder.getCallBtn().setVisibility(View.GONE);
                    viewHolder.getCallLine().setVisibility(View.GONE);
                    viewHolder.getCallBtn().setTextPictrueColor(false);
                    viewHolder.getSetBtn().setTextPictrueColor(false);
                    viewHolder.getDeleteBtn().setTextPictrueColor(false);
                    break;
                case 2:
                    viewHolder.getLoginType().setImageResource(R.drawable.ic_device_type_npc);
                    viewHolder.getCallBtn().setVisibility(View.VISIBLE);
                    viewHolder.getCallLine().setVisibility(View.VISIBLE);
                    viewHolder.getCallBtn().setTextPictrueColor(false);
                    viewHolder.getSetBtn().setTextPictrueColor(false);
                    viewHolder.getDeleteBtn().setTextPictrueColor(false);
                    break;
                case 5:
                    viewHolder.getLoginType().setImageResource(R.drawable.ic_device_type_door_bell);
                    viewHolder.getCallBtn().setVisibility(View.GONE);
                    viewHolder.getCallLine().setVisibility(View.GONE);
                    viewHolder.getCallBtn().setTextPictrueColor(false);
                    viewHolder.getSetBtn().setTextPictrueColor(false);
                    viewHolder.getDeleteBtn().setTextPictrueColor(false);
                    break;
                default:
                    viewHolder.getLoginType().setImageResource(R.drawable.ic_device_type_unknown);
                    viewHolder.getCallBtn().setVisibility(View.GONE);
                    viewHolder.getCallLine().setVisibility(View.GONE);
                    viewHolder.getSetBtn().setTextPictrueColor(true);
                    break;
            }
            // The badge caps at "10+": a count of 11 shows "10+", 10 shows "10", and 0 or less
            // hides the badge.
            if (contact.messageCount > 0) {
                viewHolder.getMsgCount().setVisibility(View.VISIBLE);
                if (contact.messageCount > 10) {
                    viewHolder.getMsgCount().setText("10+");
                } else {
                    viewHolder.getMsgCount().setText("" + contact.messageCount);
                }
            } else {
                viewHolder.getMsgCount().setVisibility(View.GONE);
            }
            // The avatar click depends on type: 2, 7 and 5 get CallStartClickListener and 3 gets
            // OutCallClickListener. Other types with a numeric id below 256 get
            // CallIpClickListener. Any remaining contact has its listener cleared and the play
            // icon hidden, so a recycled row keeps neither.
            if (contact.contactType == 2
                    || contact.contactType == 7
                    || contact.contactType == 5) {

                viewHolder.getUserIcon().setOnClickListener(
                        new CallStartClickListener(this,contact));
                viewHolder.getPlayIcon().setVisibility(View.VISIBLE);

            } else if (contact.contactType == 3) {

                viewHolder.getUserIcon().setOnClickListener(
                        new OutCallClickListener(this,contact));
                viewHolder.getPlayIcon().setVisibility(View.VISIBLE);

            } else if (Integer.parseInt(contact.contactId) < 256) {

                viewHolder.getUserIcon().setOnClickListener(
                        new CallIpClickListener(this,contact));
                viewHolder.getPlayIcon().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getUserIcon().setOnClickListener(null);
                viewHolder.getPlayIcon().setVisibility(View.GONE);
            }
            // New listeners are created on every bind. They replace the ones of a recycled row, so
            // each click acts on the contact now shown.
            viewHolder.getDefenceBtn().setOnClickListener(new DefenceClickListener(this,contact, viewHolder));
            // AddDeviceTouchListener returns false, so the broadcast goes out on every touch and
            // the row's click and long-click listeners still fire.
            v.setOnTouchListener(new AddDeviceTouchListener(this));
            v.setOnClickListener(new OpenCameraClickListener(this,contact));

            // The position is passed along so DeleteConfirmListener can tell when the last
            // remaining contact was removed.
            v.setOnLongClickListener(new DeleteLongClickListener(this,contact, position));
            viewHolder.getDeleteBtn().setOnClickListener(new DeleteClickListener(this,contact));

            viewHolder.getCallBtn().setOnClickListener(new CallClickListener(this,contact));
            viewHolder.getEditBtn().setOnClickListener(new CameraEntryClickListener(this,contact));

            viewHolder.getSetBtn().setOnClickListener(new DeviceSettingClickListener(this,contact));
            viewHolder.getUpdateIcon().setOnClickListener(new CameraUpdateClickListener(this,contact));

            return v;
        }
        return convertView;
    }

    /**
     * True only when the contact is online, its defence state is 0 or 1, and SleepUtils judges
     * userPassword weak. These are the same conditions under which getView shows the weak-password
     * icon. CallClickListener and OpenCameraClickListener use it to open the password screen.
     */
    public boolean isWeakPassword(Contact contact) {
        if (contact.onLineState == 1
                && (contact.defenceState == 1
                || contact.defenceState == 0)
                && SleepUtils.isWeakPassword(contact.userPassword)) {
            return true;
        }
        return false;
    }


    /**
     * Asks again for a contact's alarm-id list. nCount is one counter for the whole adapter, not
     * one per contact, so resends for all contacts share the same limit.
     */
    public void onGetBindResend(String contactId) {
        Contact contact = ContactDao.getContact(context, NpcCommon.sessionKey, contactId);

        if (contact != null && nCount <= ndnsAlarmMax) {
            P2PHandler.getInstance().getBindAlarmId(contact.contactId, contact.contactPassword);
            nCount++;
        }
    }

    public void addBindIds(String contactId, String[] alarmIds) {
        // This local nCount hides the field of the same name and only counts the entries that
        // differ from the session key.
        int nCount = 0;
        for (int i = 0; i < alarmIds.length; i++) {
            if (!NpcCommon.sessionKey.equals(alarmIds[i])) {
                nCount++;
            }
        }
        // append the current user when not yet in the list
        if (nCount == alarmIds.length) {
            // Example with session key k: ["a","b"] gives a count of 2, equal to the length, so
            // ["a","b",k] is built and sent. ["a",k] gives a count of 1 and is cached unchanged
            // without sending. An empty array gives 0 == 0 and becomes [k].
            String[] newAlarmIds = new String[alarmIds.length + 1];
            for (int i = 0; i < alarmIds.length; i++) {
                newAlarmIds[i] = alarmIds[i];
            }
            newAlarmIds[newAlarmIds.length - 1] = NpcCommon.sessionKey;
            Contact contact = ContactDao.getContact(context,
                    NpcCommon.sessionKey, contactId);
            // If the contact is not found, nothing is sent, but the extended list is still cached
            // below.
            if (contact != null) {
                P2PHandler.getInstance().setBindAlarmId(contact.contactId, contact.contactPassword,
                        newAlarmIds.length, newAlarmIds);
            }
            alarmIds = newAlarmIds;
        }
        // The cached list is what onSetBindResend resends later.
        contactAlarmIds.put(contactId, alarmIds);

    }

}
