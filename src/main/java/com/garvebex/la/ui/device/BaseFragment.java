package com.garvebex.la.ui.device;

import android.app.Fragment;

/**
 * Base of the camera settings fragments hosted by MainControlActivity.
 */
public class BaseFragment extends Fragment {
}
