/*
 * Answers bus data requests for the train module by turning a "train_part/..." key into an
 * activity class name. doDataJob compares the key, ignoring case, against a fixed set of keys and
 * returns the matching name from the shared ActivityResolver, or null when nothing matches. The
 * URL and async hooks do no work: doURLJob returns null and both async methods return without
 * calling the listener.
 */
package ctrip.android.train.part;

import android.content.Context;

import ctrip.android.train.part.view.activity.TrainOrderDetailActivity;
import ctrip.business.bus.BusObject;

/**
 * 动车部分Bus
 *
 */
public class TrainPartBusObject extends BusObject {
	/**
	 * Created eagerly; getResolver still recreates it if the field is null, so reads go through
	 * that getter.
	 */
	private ActivityResolver resolver = new ActivityResolver();
	public TrainPartBusObject(String identifyTag) {
		super(identifyTag);
	}

	@Override
	public void doAsyncDataJob(Context c, String Url, AsyncCallResultListener listener, Object... dataParams) {
		
	}

	
	@Override
	public Object doDataJob(Context c, String Url, Object... dataParams) {
		// Stays null unless one of the keys below matches; the Context and dataParams arguments
		// are not read.
		String result = null;
		
		// Calling equalsIgnoreCase on the literal means a null Url fails every test and yields
		// null instead of throwing; "TRAIN_PART/Setting" matches this branch. The keys are all
		// distinct, so branch order does not change the result.
		if("train_part/setting".equalsIgnoreCase(Url)){
			result = getResolver().getSettingActivity();
			
		}else if("train_part/repair".equalsIgnoreCase(Url)){
			result = getResolver().getRepairActivity();
			
		}else if("train_part/otherorder".equalsIgnoreCase(Url)){
			result = getResolver().getOtherOrderActivity();
		
		}else if("train_part/monitor".equalsIgnoreCase(Url)){
			result = getResolver().getMonitorActivity();

		}else if("train_part/monitoredit".equalsIgnoreCase(Url)){
			result = getResolver().getMonitorEditActivity();

		}else if("train_part/bookcustom".equalsIgnoreCase(Url)){
			result = getResolver().getBookCustomActivity();
			
		}else if("train_part/bookdetail".equalsIgnoreCase(Url)){
			result = getResolver().getBookActivity();
			
		}else if("train_part/traininfo".equalsIgnoreCase(Url)){
			result = getResolver().getStationInfoActivity();
			
		}else if("train_part/6resign".equalsIgnoreCase(Url)){
			result = getResolver().getResignActivity();
			
		}else if("train_part/robless".equalsIgnoreCase(Url)){
			result = getResolver().getRobLessGuideActivity();
			
		}else if("train_part/train6login".equalsIgnoreCase(Url)){
			result = getResolver().getLoginActivity();
			
		}else if("train_part/numbersearch".equalsIgnoreCase(Url)){
			result = getResolver().getNumberSearchActivity();
			
		}else if("train_part/seniorfilter".equalsIgnoreCase(Url)){
			result = getResolver().getSeniorFilterActivity();
			
		}else if("train_part/trainpassengerlist".equalsIgnoreCase(Url)){
			result = getResolver().getPassengerListActivity();
			
		}else if("train_part/trainpassengeredit".equalsIgnoreCase(Url)){
			result = getResolver().getPassengerEditActivity();
			
		}else if("train_part/train6order".equalsIgnoreCase(Url)){
			result = getResolver().getTrain6OrderActivity();
			
		}else if("train_part/train6orderdetail".equalsIgnoreCase(Url)){
			result = getResolver().getTrain6OrderDetailActivity();
			
		}else if("train_part/train6orderlist".equalsIgnoreCase(Url)){
			result = getResolver().getTrain6OrderListActivity();
			
		}else if("train_part/train6orderpay".equalsIgnoreCase(Url)){
			result = getResolver().getTrain6OrderPayActivity();
			
		}else if("train_part/order".equalsIgnoreCase(Url)){
			result = getResolver().getOrderActivity();
			
		}else if("train_part/order_detail_class".equalsIgnoreCase(Url)){
			// This key bypasses the resolver and names TrainOrderDetailActivity directly.
			result = TrainOrderDetailActivity.class.getCanonicalName();
			
		}
		else if("train_part/commonexplain".equalsIgnoreCase(Url)){
			result = getResolver().getCommonExplainActivity();
		}
		
		return result;
	}

	@Override
	public Object doURLJob(Context c, String Url) {
		return null;
	}

	@Override
	public void doAsyncURLJob(Context c, String Url, AsyncCallResultListener listener) {
		
	}
	/**
	 * Creates the resolver lazily if it is missing, then returns the instance held in the field.
	 */
	private ActivityResolver getResolver() {
		if (resolver == null) {
			resolver = new ActivityResolver();
		}
		return resolver;
	}
}
