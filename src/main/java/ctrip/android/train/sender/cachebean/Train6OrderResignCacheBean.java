package ctrip.android.train.sender.cachebean;

import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.android.train.view.model.Train6OrderResignInfoModel;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;

/**
 * The cache of a 12306 resign (改签) being placed: a 12306 order cache for the new train, plus the
 * resign (the old order and its tickets), whether the arrival changes, the check code entered,
 * and the package and invoice choice.
 */
public class Train6OrderResignCacheBean extends Train6OrderCacheBean {
    public Train6OrderResignInfoModel train6OrderResignInfoModel = null;
    public boolean isChangeArrive = false;
    public String validateCode = "";
    public TrainSalePackageInfoViewModel salePackageSelected = null;
    public boolean isSelectInvoice = false;

    /**
     * Brings the resign up to date with its tickets: when no adult name is known yet, the name of
     * the first adult ticket resigned becomes the name whose papers children use.
     */
    public void updateAffiliateModel() {
        if (train6OrderResignInfoModel == null) {
            return;
        }
        if (train6OrderResignInfoModel.firstAdultName != null && train6OrderResignInfoModel.firstAdultName.length() > 0) {
            return;
        }
        for (Train6TicketInfoModel ticket : train6OrderResignInfoModel.getResignTicketInfoList()) {
            if ("成人票".equals(ticket.ticketType)) {
                train6OrderResignInfoModel.firstAdultName = ticket.name;
                return;
            }
        }
    }
}
