/*
 * Supplies rows for a contact list taken from the ContactStore singleton when the adapter is
 * built. Each row shows the contact's name, id and an icon chosen from its numeric type. Tapping
 * the row's add image hands that contact to ContactSelectListener, which then closes the hosting
 * activity.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.ContactStore;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    Activity activity;
    List<Contact> contacts;

    /**
     * The list is fetched only here, and getCount, getItem and getView all read this same
     * reference afterwards.
     */
    public ContactListAdapter(Activity activity) {
        this.activity = activity;
        contacts = ContactStore.getInstance().getContacts();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        if (position < getCount())
            return contacts.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi;
        ContactViewHolder holder;

        // A fresh row gets a new holder stored as its tag, and a recycled row hands back the
        // holder stored earlier. The cast relies on every row view having come from this branch.
        if (convertView == null) {
            holder = new ContactViewHolder();
            vi = LayoutInflater.from(activity).inflate(R.layout.local_camera_item, null);
            vi.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
            vi = convertView;
        }
        // The four views are looked up again on every call, whether the row is fresh or recycled.
        holder.nameView = (TextView) vi.findViewById(R.id.text_name);
        holder.typeIcon = (ImageView) vi.findViewById(R.id.img_type);
        holder.addButton = (ImageView) vi.findViewById(R.id.add);
        holder.idView = (TextView) vi.findViewById(R.id.contact_id);

        Contact contact = contacts.get(position);
        holder.nameView.setText(contact.contactName);
        holder.idView.setText(contact.contactId);
        // Types 2, 5 and 7 get their own icons, while 0 and any other value share the unknown
        // icon.
        switch (contact.contactType) {
            case 0:
                holder.typeIcon.setImageResource(R.drawable.ic_device_type_unknown);
                break;
            case 2:
                holder.typeIcon.setImageResource(R.drawable.ic_device_type_npc);
                break;
            case 5:
                holder.typeIcon.setImageResource(R.drawable.ic_device_type_door_bell);
                break;
            case 7:
                holder.typeIcon.setImageResource(R.drawable.ic_device_type_ipc);
                break;
            default:
                holder.typeIcon.setImageResource(R.drawable.ic_device_type_unknown);
                break;
        }
        // A new listener is set on each bind, so a recycled row always acts on the contact it now
        // shows.
        holder.addButton.setOnClickListener(new ContactSelectListener(this, contact));
        return vi;
    }

    class ContactViewHolder {
        private TextView nameView, idView;
        private ImageView typeIcon, addButton;
    }
}
