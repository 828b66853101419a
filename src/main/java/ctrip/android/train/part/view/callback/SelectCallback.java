/*
 * Callback that reports one selected item as an untyped object.
 */
package ctrip.android.train.part.view.callback;

public interface SelectCallback {

    void onSelect(final Object data);

}
