/*
 * Nests a three-value screen orientation enum inside an otherwise empty public class.
 */
package torvario.tbs.tencent.com.torvario;

public class TorvaRio {

    /**
     * Screen orientation mode.
     */
    public static enum eTORVARIO_SCREENDIR {
        /**
         * Declaration order sets each constant's ordinal, starting from zero here.
         */
        eTORVARIO_SCREENDIR_SENSOR,
        eTORVARIO_SCREENDIR_PORTRAIT,
        eTORVARIO_SCREENDIR_LANDSCAPE
    }
}
