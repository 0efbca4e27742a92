// Stand-in for the bundled wheel widget's OnWheelChangedListener: told when a wheel's current item changes.
package xthird.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
