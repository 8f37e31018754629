package com.garvebex.la.camera;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.garvebex.la.ui.view.ViewfinderView;

/**
 * Passes the points the decoder finds on to the viewfinder, which marks them.
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
