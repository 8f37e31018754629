/*
 * Shows and changes a camera contact's video format, volume and image reversal. onCreateView reads
 * the Contact from the arguments, binds the views and registers a broadcast receiver for the P2P
 * replies. It then puts all three controls into their loading state and asks P2PHandler for the
 * current settings. FormatTask and VolumeTask send format and volume changes on ActionThreads and
 * read contactId and contact, so onCreateView must set both first.
 */
package com.garvebex.la.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.p2p.thread.ActionThread;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.AppBroadcaster;
import com.p2p.core.P2PHandler;

public class VideoControlFragment extends BaseFragment implements View.OnClickListener {

    Context context;
    RelativeLayout volumeSeekLayout;
    ProgressBar volumeProgress;
    SeekBar volumeSeek;
    LinearLayout formatRadioGroup;
    RadioButton radioOne;
    RadioButton radioTwo;
    RelativeLayout reverseLayout;
    ImageView reverseImage;
    ProgressBar reverseProgress;
    Contact contact;
    /**
     * Tracks whether receiver is registered, so onDestroyView unregisters it only after
     * registerReceiver has run, and only once.
     */
    private boolean registered = false;
    /**
     * The id used for every P2P call; onCreateView may replace contact.contactId with the last
     * part of the contact's IP address.
     */
    String contactId;
    RelativeLayout formatLayout;
    RelativeLayout volumeLayout;
    /**
     * The format picked in onClick: 1 for radio_one and 0 for radio_two, stored before the request
     * is sent.
     */
    int formatMode;
    int unusedMode;
    ProgressBar formatProgress;
    RelativeLayout imageReverseLayout;
    /**
     * Picks the value onClick sends for the image flip: 1 while true, 0 while false.
     */
    boolean imageReversed = true;

    /**
     * Each show method is one half of a pair that swaps a control between its progress bar and its
     * usable widget.
     */
    public void showReverseProgress() {
        reverseProgress.setVisibility(View.VISIBLE);
        reverseImage.setVisibility(View.GONE);
    }

    /**
     * The loading state uses the single background and hides the radios; showFormatRadio restores
     * the up background and the radios.
     */
    public void showFormatProgress() {
        formatLayout.setBackgroundResource(R.drawable.tiao_bg_single);
        formatProgress.setVisibility(View.VISIBLE);
        formatRadioGroup.setVisibility(View.GONE);
    }

    /**
     * While loading, the seek bar stays in place but is disabled; showVolumeSeek enables it again.
     */
    public void showVolumeProgress() {
        volumeProgress.setVisibility(View.VISIBLE);
        volumeSeek.setEnabled(false);
    }

    public void showFormatRadio() {
        formatLayout.setBackgroundResource(R.drawable.tiao_bg_up);
        formatProgress.setVisibility(View.GONE);
        formatRadioGroup.setVisibility(View.VISIBLE);
    }

    public void showVolumeSeek() {
        volumeLayout.setBackgroundResource(R.drawable.tiao_bg_up);
        volumeSeekLayout.setVisibility(View.VISIBLE);
        volumeProgress.setVisibility(View.GONE);
        volumeSeek.setEnabled(true);
    }

    public void showReverseImage() {
        reverseProgress.setVisibility(View.GONE);
        reverseImage.setVisibility(View.VISIBLE);
    }

    /**
     * Listens for replies to the settings query and to the format, volume and reversal requests.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.ACK_RET_GET_NPC_SETTINGS");
        filter.addAction("com.yoosee.ACK_RET_SET_VIDEO_FORMAT");
        filter.addAction("com.yoosee.RET_SET_VIDEO_FORMAT");
        filter.addAction("com.yoosee.RET_GET_VIDEO_FORMAT");
        filter.addAction("com.yoosee.ACK_RET_SET_VIDEO_VOLUME");
        filter.addAction("com.yoosee.RET_SET_VIDEO_VOLUME");
        filter.addAction("com.yoosee.RET_GET_VIDEO_VOLUME");
        filter.addAction("com.yoosee.RET_GET_IMAGE_REVERSE");
        filter.addAction("com.yoosee.ACK_VRET_SET_IMAGEREVERSE");
        AppBroadcaster.registerReceiver(context, receiver, filter);
        registered = true;
    }


    /**
     * Each call starts a new ActionThread, so the P2P request runs off the main thread.
     */
    public void setVolume(int value) {
        new ActionThread(0,new VolumeTask(this,value)).start();
    }

    public void setFormat(int value) {
        new ActionThread(0,new FormatTask(this,value)).start();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.radio_one:
                formatProgress.setVisibility(View.VISIBLE);
                // Both radios are disabled while the format request is pending.
                radioOne.setEnabled(false);
                radioTwo.setEnabled(false);
                formatMode = 1;
                setFormat(1);
                break;
            case R.id.radio_two:
                formatProgress.setVisibility(View.VISIBLE);
                radioOne.setEnabled(false);
                radioTwo.setEnabled(false);
                formatMode = 0;
                setFormat(0);
                break;
            case R.id.change_image_reverse:
                showReverseProgress();
                if (imageReversed) {
                    P2PHandler.getInstance().setImageReverse(contactId, contact.contactPassword, 1);
                } else {
                    P2PHandler.getInstance().setImageReverse(contactId, contact.contactPassword, 0);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        // Requires a Serializable Contact under the key "contact"; if the fragment has no
        // arguments, getArguments() returns null and this line throws.
        contact = (Contact) getArguments().getSerializable("contact");
        contactId = contact.contactId;
        if (contact.ipadressAddress != null) {
            String str = contact.ipadressAddress.getHostAddress();
            // Keeps the text after the last dot, so a host address ending in .23 gives contactId
            // "23". With no dot, lastIndexOf returns -1 and the whole address is kept.
            str = str.substring(str.lastIndexOf(".") + 1, str.length());
            // An empty result leaves contact.contactId in place.
            if (!str.equals("") && str !=null) {
                contactId = str;
            }
        }
        View view = inflater.inflate(R.layout.fragment_video_control, container, false);
        bindViews(view);
        registerReceiver();
        // All three controls enter their loading state before the settings are requested below.
        showFormatProgress();
        showVolumeProgress();
        showReverseProgress();

        P2PHandler.getInstance().getNpcSettings(contactId, contact.contactPassword);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Broadcasts the control-back action when the fragment is destroyed; the receiver has
        // already been removed in onDestroyView.
        Intent i = new Intent();
        i.setAction("com.yoosee.CONTROL_BACK");
        AppBroadcaster.sendBroadcast(context, i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard keeps a repeated onDestroyView from unregistering a receiver that is no longer
        // registered.
        if (registered) {
            AppBroadcaster.unregisterReceiver(context, receiver);
            registered = false;
        }
    }

    public void bindViews(View view) {
        formatLayout = (RelativeLayout) view.findViewById(R.id.change_video_format);
        formatRadioGroup = (LinearLayout) view.findViewById(R.id.video_format_radio);
        formatProgress = (ProgressBar) view.findViewById(R.id.progressBar_video_format);
        volumeLayout = (RelativeLayout)view.findViewById(R.id.change_volume);
        volumeSeekLayout = (RelativeLayout) view.findViewById(R.id.video_voleme_seek);
        volumeProgress = (ProgressBar) view.findViewById(R.id.progressBar_volume);
        volumeSeek = (SeekBar) view.findViewById(R.id.seek_volume);
        radioOne = (RadioButton)view.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) view.findViewById(R.id.radio_two);
        // reverseLayout and imageReverseLayout look up the same view id.
        reverseLayout = (RelativeLayout) view.findViewById(R.id.change_image_reverse);
        reverseImage = (ImageView) view.findViewById(R.id.image_reverse_img);
        reverseProgress = (ProgressBar) view.findViewById(R.id.progressBar_image_reverse);
        imageReverseLayout = (RelativeLayout) view.findViewById(R.id.change_image_reverse);

        radioOne.setOnClickListener(this);
        radioTwo.setOnClickListener(this);
        reverseLayout.setOnClickListener(this);
        // Volume changes come from VolumeSeekListener rather than from onClick.
        volumeSeek.setOnSeekBarChangeListener(new VolumeSeekListener(this));
    }


    /**
     * Created together with the fragment, so the same receiver object is both registered and later
     * unregistered.
     */
    private BroadcastReceiver receiver = new ControlReceiver(this);
}
