/*
 * Drives output 1's report interval from the seek bar, showing minutes in intervalText1.
 */
package com.garvebex.la.ui.device;

/**
 * Output 1's report interval.
 */
class PlantInterval1SeekListener extends PlantIntervalSeekListener {

    PlantInterval1SeekListener(PlantControlFragment pageIn) {
        super(pageIn, 1, pageIn.intervalText1);
    }
}
