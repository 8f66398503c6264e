package com.bratetia.photocollage.collagelib;

import android.view.MotionEvent;

/**
 * Detector for two-finger rotation. Tracks the angle between the two fingers
 * and reports the angle as it changes.
 */
public class RotationDetector {

    /**
     * Receiver of rotation detection events.
     */
    public interface OnRotateListener {
        /**
         * Reports a rotation.
         *
         * @param detector This object.
         */
        void onRotate(RotationDetector detector);
    }

    // The IDs of the first and second pointer, or -1 if that pointer is not
    // currently down.
    private int primaryPointerId;
    private int secondaryPointerId;

    // The position of the first pointer when rotation started.
    // Only defined when a rotation has started.
    private float firstStartX;
    private float firstStartY;

    // The position of the second pointer when rotation started.
    // Only defined when a rotation has started.
    private float secondStartX;
    private float secondStartY;

    // The angle in degrees from the initial position of the two pointers to
    // their current position.
    private float angle;

    // The listener to notify of rotation.
    private OnRotateListener listener;

    /**
     * Constructs a RotationDetector.
     */
    public RotationDetector(OnRotateListener listener) {
        this.listener = listener;
        primaryPointerId = -1;
        secondaryPointerId = -1;
    }

    /**
     * Computes the difference in degrees, normalized to [-180, 180], between
     * the direction of the vector from (x1, y1) to (x0, y0) and the direction
     * of the vector from (x3, y3) to (x2, y2).
     */
    private float computeAngle(float x0, float y0, float x1, float y1,
                                      float x2, float y2, float x3, float y3) {
        float a = (float) Math.atan2(y0 - y1, x0 - x1);
        float b = (float) Math.atan2(y2 - y3, x2 - x3);
        float angle = (float) Math.toDegrees(a - b) % 360;
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    /**
     * Gets the last measured angle.
     *
     * @return The angle between the two fingers, in degrees, between -180 and
     * 180.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Accepts MotionEvents and dispatches events to a RotateListener when
     * rotation occurs.
     *
     * @param event The event to process.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                primaryPointerId = event.getPointerId(event.getActionIndex());
                break;
            }

            case MotionEvent.ACTION_UP: {
                primaryPointerId = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A further finger touched the screen; it becomes the second
                // pointer and the angle is measured from here on.
                secondaryPointerId = event.getPointerId(event.getActionIndex());

                // Pointer indices must be valid and below the pointer count before getX and getY
                // may be called with them.
                boolean illegalState =
                        event.findPointerIndex(primaryPointerId) < 0 ||
                                event.findPointerIndex(secondaryPointerId) < 0 ||
                                event.getPointerCount() <= event.findPointerIndex(primaryPointerId) ||
                                event.getPointerCount() <= event.findPointerIndex(secondaryPointerId);
                if (illegalState) {
                    // This event is being dispatched illegally in the current
                    // state. Ignore it and recover.
                    secondaryPointerId = -1;
                    break;
                }

                // Record the finger touch positions.
                firstStartX = event.getX(event.findPointerIndex(primaryPointerId));
                firstStartY = event.getY(event.findPointerIndex(primaryPointerId));
                secondStartX = event.getX(event.findPointerIndex(secondaryPointerId));
                secondStartY = event.getY(event.findPointerIndex(secondaryPointerId));

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // If the two fingers aren't both present, we don't have rotation.
                if (primaryPointerId == -1 || secondaryPointerId == -1) {
                    break;
                }

                // Both pointers can still be tracked here after the primary finger has lifted, so
                // their indices are checked again before use.
                if (event.findPointerIndex(primaryPointerId) < 0 ||
                        event.findPointerIndex(secondaryPointerId) < 0 ||
                        event.getPointerCount() <= event.findPointerIndex(primaryPointerId) ||
                        event.getPointerCount() <= event.findPointerIndex(secondaryPointerId)) {
                    // This event is being dispatched illegally in the current
                    // state. Ignore it and recover.
                    break;
                }

                float postStartX =
                        event.getX(event.findPointerIndex(primaryPointerId));
                float postStartY =
                        event.getY(event.findPointerIndex(primaryPointerId));
                // The angle is taken from the start positions, not from the previous move, so it
                // is the total rotation since the second finger came down. The first vector runs
                // from the first start point to the second; the second runs from the current
                // primary to the current secondary.
                angle = computeAngle(
                        secondStartX, secondStartY,
                        firstStartX, firstStartY,
                        event.getX(event.findPointerIndex(secondaryPointerId)),
                        event.getY(event.findPointerIndex(secondaryPointerId)),
                        postStartX, postStartY
                        );

                // Notify the listeners by calling the method on the listener if
                // it's set.
                if (listener != null) {
                    listener.onRotate(this);
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Any non-primary finger going up ends the rotation until a
                // second pointer comes down again.
                secondaryPointerId = -1;

                break;
            }

            // Cancel drops both pointers, so no further rotation is reported until a new
            // ACTION_DOWN and ACTION_POINTER_DOWN.
            case MotionEvent.ACTION_CANCEL:
                primaryPointerId = -1;
                secondaryPointerId = -1;
                break;

            default:
                break;
        }

        return true;
    }
}
