package ctrip.android.fragment;

public class CtripServiceFragment extends CtripBaseFragmentV2 {
}
