/*
 * Drives output 2's report interval from the seek bar, showing minutes in intervalText2.
 */
package com.garvebex.la.ui.device;

/**
 * Output 2's report interval.
 */
class PlantInterval2SeekListener extends PlantIntervalSeekListener {

    PlantInterval2SeekListener(PlantControlFragment pageIn) {
        super(pageIn, 2, pageIn.intervalText2);
    }
}
