package com.melreno.itsmybaby.Views.spinnerwheel;

/**
 * Told whenever the current item of a wheel changes.
 */
public interface OnWheelChangedListener {

    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
