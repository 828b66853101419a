package ctrip.android.fragment;

import java.util.ArrayList;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;

/**
 * Stand-in for the host app's fragment that sends requests. mCtripBussinessExchangeModel is the last
 * exchange it handed to CtripServerManager.getTargetNow. getServerInterfaces gives the callbacks
 * that hear about a request which opened this fragment's screen (jump first); Java subclasses
 * return ArrayList of this BaseServerInterface, Kotlin ones ArrayList of the newer
 * ctrip.android.basebusiness.sotp.BaseServerInterface (a subtype).
 */
public class CtripServiceFragment extends CtripBaseFragmentV2 {
    public CtripBussinessExchangeModel mCtripBussinessExchangeModel;

    /** The callbacks for the request with this token; none by default. */
    public ArrayList<? extends BaseServerInterface> getServerInterfaces(String token) {
        return new ArrayList<BaseServerInterface>();
    }
}
