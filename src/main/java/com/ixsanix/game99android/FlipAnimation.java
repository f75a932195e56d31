package com.ixsanix.game99android;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a tile over around its vertical axis. Half-way, when the tile is edge-on, the front view
 * is hidden and the back view shown, so the animation ends with the back face up.
 */
public class FlipAnimation extends Animation {

    private final View fromView;
    private final View toView;
    private Camera camera;
    private float centerX;
    private float centerY;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(700);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 0 to 180 degrees; past 90 the back is shown and turned the last half so it reads the
        // right way round.
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
