package app.p2p.setting;

import com.garvebex.la.R;

/**
 * Style IDs as plain ints, like the other *Res classes of this package.
 */
public final class StyleRes {

    public static final int dialog_normal = R.style.dialog_normal;
}
