package ctrip.android.train.view.fragment;

import ctrip.android.fragment.CtripServiceFragment;

/**
 * Base of the train module's fragments: the host's service fragment with the module's helpers.
 */
public class TrainServiceFragment extends CtripServiceFragment {
}
