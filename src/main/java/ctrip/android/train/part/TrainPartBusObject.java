package ctrip.android.train.part;

import android.content.Context;

import ctrip.android.train.part.view.activity.TrainOrderDetailActivity;
import ctrip.business.bus.BusObject;

/**
 * 动车部分Bus
 *
 */
public class TrainPartBusObject extends BusObject {
	private ActivityResolver processer = new ActivityResolver();
	public TrainPartBusObject(String identifyTag) {
		super(identifyTag);
	}

	@Override
	public void doAsyncDataJob(Context c, String Url, AsyncCallResultListener listener, Object... dataParams) {
		
	}

	
	/**
	 * Maps a "train_part/..." route to the fully qualified class name of the activity that serves
	 * it. Matching ignores case. An unknown or null Url returns null, because
	 * equalsIgnoreCase(null) is false.
	 */
	@Override
	public Object doDataJob(Context c, String Url, Object... dataParams) {
		String result = null;
		
		if(dataParams != null && dataParams.length > 0){
			Object obj = dataParams[0];
		}
		
		if("train_part/setting".equalsIgnoreCase(Url)){
			result = getProcesser().getSettingActivity();
			
		}else if("train_part/repair".equalsIgnoreCase(Url)){
			result = getProcesser().getRepairActivity();
			
		}else if("train_part/otherorder".equalsIgnoreCase(Url)){
			result = getProcesser().getOtherOrderActivity();
		
		}else if("train_part/monitor".equalsIgnoreCase(Url)){
			result = getProcesser().getMonitorActivity();

		}else if("train_part/monitoredit".equalsIgnoreCase(Url)){
			result = getProcesser().getMonitorEditActivity();

		}else if("train_part/bookcustom".equalsIgnoreCase(Url)){
			result = getProcesser().getBookCustomActivity();
			
		}else if("train_part/bookdetail".equalsIgnoreCase(Url)){
			result = getProcesser().getBookActivity();
			
		}else if("train_part/traininfo".equalsIgnoreCase(Url)){
			result = getProcesser().getStationInfoActivity();
			
		}else if("train_part/6resign".equalsIgnoreCase(Url)){
			result = getProcesser().getResignActivity();
			
		}else if("train_part/robless".equalsIgnoreCase(Url)){
			result = getProcesser().getRobLessGuideActivity();
			
		}else if("train_part/train6login".equalsIgnoreCase(Url)){
			result = getProcesser().getLoginActivity();
			
		}else if("train_part/numbersearch".equalsIgnoreCase(Url)){
			result = getProcesser().getNumberSearchActivity();
			
		}else if("train_part/seniorfilter".equalsIgnoreCase(Url)){
			result = getProcesser().getSeniorFilterActivity();
			
		}else if("train_part/trainpassengerlist".equalsIgnoreCase(Url)){
			result = getProcesser().getPassengerListActivity();
			
		}else if("train_part/trainpassengeredit".equalsIgnoreCase(Url)){
			result = getProcesser().getPassengerEditActivity();
			
		}else if("train_part/train6order".equalsIgnoreCase(Url)){
			result = getProcesser().getTrain6OrderActivity();
			
		}else if("train_part/train6orderdetail".equalsIgnoreCase(Url)){
			result = getProcesser().getTrain6OrderDetailActivity();
			
		}else if("train_part/train6orderlist".equalsIgnoreCase(Url)){
			result = getProcesser().getTrain6OrderListActivity();
			
		}else if("train_part/train6orderpay".equalsIgnoreCase(Url)){
			result = getProcesser().getTrain6OrderPayActivity();
			
		}else if("train_part/order".equalsIgnoreCase(Url)){
			result = getProcesser().getOrderActivity();
			
		}else if("train_part/order_detail_class".equalsIgnoreCase(Url)){
			// This route is resolved here directly, not through ActivityResolver.
			result = TrainOrderDetailActivity.class.getCanonicalName();
			
		}
		else if("train_part/commonexplain".equalsIgnoreCase(Url)){
			result = getProcesser().getCommonExplainActivity();
		}
		
		return result;
	}

	/**
	 * Nothing is served by URL, so this always returns null. The two async jobs also do nothing.
	 */
	@Override
	public Object doURLJob(Context c, String Url) {
		return null;
	}

	@Override
	public void doAsyncURLJob(Context c, String Url, AsyncCallResultListener listener) {
		
	}
	/**
	 * The field is set where it is declared, so this branch runs only if it has been set to null.
	 */
	private ActivityResolver getProcesser() {
		if (processer == null) {
			processer = new ActivityResolver();
		}
		return processer;
	}
}
