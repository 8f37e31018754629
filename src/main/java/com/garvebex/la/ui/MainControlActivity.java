/*
 * Shows a title bar with the contact's name and, for type 2, puts a VideoControlFragment carrying
 * the same contact into control_container; the back icon finishes.
 */
package com.garvebex.la.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvebex.la.R;
import com.garvebex.la.ui.device.VideoControlFragment;
import com.landalia.data.Contact;

/**
 * Settings of one camera, opened from the list once the camera's password is checked. type 2 is
 * the video settings (VideoControlFragment).
 */
public class MainControlActivity extends BaseActivity {
    Contact contact;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_control);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        // A missing type extra means 2; the contact extra must be present, since its name is read
        // at once.
        type = getIntent().getIntExtra("type", 2);

        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText(contact.contactName);
        findViewById(R.id.iv_top_back).setOnClickListener(this);

        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // a first start; other types leave the container empty.
        if (savedInstanceState == null && type == 2) {
            VideoControlFragment fragment = new VideoControlFragment();
            Bundle args = new Bundle();
            args.putSerializable("contact", contact);
            fragment.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.control_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top_back) {
            finish();
        }
    }
}
