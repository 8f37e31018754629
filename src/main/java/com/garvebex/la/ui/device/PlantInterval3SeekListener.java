/*
 * Drives output 3's report interval from the seek bar, showing minutes in intervalText3.
 */
package com.garvebex.la.ui.device;

/**
 * Output 3's report interval.
 */
class PlantInterval3SeekListener extends PlantIntervalSeekListener {

    PlantInterval3SeekListener(PlantControlFragment pageIn) {
        super(pageIn, 3, pageIn.intervalText3);
    }
}
