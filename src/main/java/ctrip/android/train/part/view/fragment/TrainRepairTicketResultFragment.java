/*
 * Shows the best repair-ticket solution passed in through the arguments as a station diagram, with
 * price, seat type, remaining tickets and an explanation, and lets the user open the full solution
 * list, book, or leave. onActivityCreated reads both solution models and calls bindSolution.
 * bindSolution fills the diagram and sets which tip view is visible, then calls buildPriceHint.
 * buildPriceHint writes the explanation into resultContent and labels the visible tip through
 * showTip, so tip visibility must be settled before it runs. reserveTicket later reads that
 * explanation back from resultContent when it builds the booking request.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainBookActivity;
import ctrip.android.train.part.view.activity.TrainRepairTicketActivity;
import ctrip.android.train.sender.TrainBookSender;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainRepairTicketModel;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

/**
 * Acts as the click listener for the list button, the two reserve layouts and the exit layout, all
 * registered in onCreateView.
 */
public class TrainRepairTicketResultFragment extends TrainServiceFragment implements View.OnClickListener {

	//车站文字
	private TextView fromStationTxv;
	private TextView toStationTxv;
	private TextView startStationTxv;
	private TextView endStationTxv;
	private TextView bestSolutionContent;
	//竖线
	private ImageView line1;
	private ImageView line2;

	//三个车站信息
	private TextView resultStation1;
	private TextView resultStation2;
	private TextView resultStation3;
	//空心实心圆点
	private ImageView fromStationHollowCircle;
	private ImageView toStationHollowCircle;
	private ImageView startStationSolidCircle;
	private ImageView endStationSolidCircle;
	private ImageView fromStationHollowCircleLine;

	//票价、座位类型、余票
	private TextView ticketPrice;
	private TextView ticketSeatType;
	private TextView ticketNum;

	private TextView showListButton;
	private FrameLayout exitLayout;
	private TextView dateNumber;
	private TextView solutionTipsLeft;
	private TextView solutionTipsRight;
	private TextView resultContent;

	private RelativeLayout downLayout;
	private RelativeLayout upLayout;
	private RelativeLayout bestSolutionLayout;

	//   整个方案
	private TrainRepairTicketModel allRepairSolution = new TrainRepairTicketModel();
	//最优方案
	private TrainRepairTicketModel bestRepairSolution = new TrainRepairTicketModel();

	public TrainRepairTicketResultFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Page code used by the base fragment for this result page.
		PageCode = "train_repairresult";
		View v = inflater.inflate(R.layout.train_fragment_train_repair_ticket_result, null);

		fromStationTxv = (TextView) v.findViewById(R.id.train_repair_from_station_txv);
		toStationTxv = (TextView) v.findViewById(R.id.train_repair_to_station_txv);
		startStationTxv = (TextView) v.findViewById(R.id.train_repair_start_station_txv);
		endStationTxv = (TextView) v.findViewById(R.id.train_repair_end_station_txv);
		fromStationHollowCircle = (ImageView) v.findViewById(R.id.train_repair_from_station_hollow_circle);
		fromStationHollowCircleLine = (ImageView) v.findViewById(R.id.train_repair_from_station_hollow_circle_line);
		toStationHollowCircle = (ImageView) v.findViewById(R.id.train_repair_to_station_hollow_circle);
		startStationSolidCircle = (ImageView) v.findViewById(R.id.train_repair_start_station_solid_circle);
		endStationSolidCircle = (ImageView) v.findViewById(R.id.train_repair_end_station_solid_circle);

		bestSolutionContent = (TextView) v.findViewById(R.id.train_repair_best_solution_content);
		resultStation1 = (TextView) v.findViewById(R.id.train_repair_result_station1);
		resultStation2 = (TextView) v.findViewById(R.id.train_repair_result_station2);
		resultStation3 = (TextView) v.findViewById(R.id.train_repair_result_station3);

		ticketPrice = (TextView) v.findViewById(R.id.train_repair_ticket_price);
		ticketSeatType = (TextView) v.findViewById(R.id.train_repair_ticket_seat_type);
		ticketNum = (TextView) v.findViewById(R.id.train_repair_ticket_num);

		line1 = (ImageView) v.findViewById(R.id.train_line1);
		line2 = (ImageView) v.findViewById(R.id.train_line2);

		showListButton = (TextView) v.findViewById(R.id.train_repair_result_show_list_bt);
		dateNumber = (TextView) v.findViewById(R.id.train_repair_result_date_number);
		resultContent = (TextView) v.findViewById(R.id.train_repair_result_content);

		downLayout = (RelativeLayout) v.findViewById(R.id.train_repair_result_down_layout);
		upLayout = (RelativeLayout) v.findViewById(R.id.train_repair_result_up_layout);
		exitLayout = (FrameLayout) v.findViewById(R.id.train_repair_result_exit_layout);
		bestSolutionLayout = (RelativeLayout) v.findViewById(R.id.train_repair_best_solution_layout);
		// Starts visible; onClick hides it when the list opens, and onResume shows it again on
		// return.
		bestSolutionLayout.setVisibility(View.VISIBLE );

		solutionTipsLeft = (TextView) v.findViewById(R.id.train_repair_solution_tips_left);
		solutionTipsRight = (TextView) v.findViewById(R.id.train_repair_solution_tips_right);

		showListButton.setOnClickListener(this);
		downLayout.setOnClickListener(this);
		upLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 显示列表
		if (id == R.id.train_repair_result_show_list_bt) {
			CtripActionLogUtil.logCode("c_getall");
			Intent getAllIntent = new Intent();
			Bundle getAllBundle = new Bundle();
			// The list activity gets the full solution, not the best one, and isFromXPage is false
			// on this path.
			getAllBundle.putSerializable("repairTicketInfo", allRepairSolution);
			getAllBundle.putBoolean("isFromXPage", false);
			getAllIntent.putExtras(getAllBundle);
			getAllIntent.setClass(getActivity(), TrainRepairTicketActivity.class);
			startActivity(getAllIntent);
			// Hidden while the list activity is in front; onResume makes it visible again.
			bestSolutionLayout.setVisibility(View.INVISIBLE);

		} else if (id == R.id.train_repair_result_up_layout || id == R.id.train_repair_result_down_layout) {
			CtripActionLogUtil.logCode("c_reserve");
			// Both the upper and lower layouts lead to the same booking flow.
			reserveTicket();

			//退出
		} else if (id == R.id.train_repair_result_exit_layout) {
			CtripActionLogUtil.logCode("c_exit");
			getActivity().finish();

		}
	}

	/**
	 * Callers must put "bestRepairSolution" and "useToAllRepairSolution" in the bundle, because
	 * onActivityCreated reads both without a check.
	 */
	public static TrainRepairTicketResultFragment getInstance(Bundle bundle) {
		TrainRepairTicketResultFragment fragment = new TrainRepairTicketResultFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// Replaces the empty models the fields were created with; bindSolution also reads
		// allRepairSolution, so both keys are needed.
		bestRepairSolution = (TrainRepairTicketModel) bundle.getSerializable("bestRepairSolution");
		allRepairSolution = (TrainRepairTicketModel) bundle.getSerializable("useToAllRepairSolution");

		bindSolution(bestRepairSolution);

	}
	@Override public void onResume() {
		super.onResume();
		bestSolutionLayout.setVisibility( View.VISIBLE );
	}

	/**
	 * startStationName and endStationName must be non-null, because equals is called on them. When
	 * the ride starts or ends at the ticket's own end stations, the extra hollow marker and label
	 * are hidden.
	 */
	@SuppressWarnings( "Duplicates" ) private void bindSolution(TrainRepairTicketModel bestRepairSolution) {
		String startStation = bestRepairSolution.startStationName;
		String endStation = bestRepairSolution.endStationName;
		String from = bestRepairSolution.fromName;
		String to = bestRepairSolution.toName;
		// Same start: the hollow circle and from label are hidden, but the connector line stays
		// visible, so only the start label shows.
		if (startStation.equals(from)) {
			fromStationHollowCircle.setVisibility(View.INVISIBLE);
			fromStationHollowCircleLine.setVisibility(View.VISIBLE);
			fromStationTxv.setVisibility(View.INVISIBLE);
			startStationTxv.setText(startStation);
		} else {
			fromStationHollowCircle.setVisibility(View.VISIBLE);
			fromStationHollowCircleLine.setVisibility(View.GONE);
			fromStationTxv.setVisibility(View.VISIBLE);
			startStationTxv.setText(startStation);
			fromStationTxv.setText(from);
		}
		// Same end: the hollow circle is GONE and the to label INVISIBLE, so the label keeps its
		// space but the circle does not.
		if (endStation.equals(to)) {
			toStationHollowCircle.setVisibility(View.GONE);

			toStationTxv.setVisibility(View.INVISIBLE);
			endStationTxv.setText(endStation);
		} else {
			toStationHollowCircle.setVisibility(View.VISIBLE);
			toStationTxv.setVisibility(View.VISIBLE);
			endStationTxv.setText(endStation);
			toStationTxv.setText(to);
		}

		String showInfoString = bestRepairSolution.showInfo;

		if (!StringUtil.emptyOrNull(showInfoString)) {
			// showInfo needs at least five '|'-separated fields: station names at 0, 2 and 4, and
			// curve markers at 1 and 3. Fewer fields throw an index exception.
			String showInfoArr[] = showInfoString.split("\\|");
			resultStation1.setText(formatStationName(showInfoArr[0], 0));
			resultStation2.setText(showInfoArr[2]);
			resultStation3.setText(formatStationName(showInfoArr[4], 1));
			// A non-"+" first marker draws a downward curve and moves the tip to the left side.
			if ((showInfoArr[1].equals("+"))) {
				line1.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.train_repair_grey_line_curve_up));
			} else {
				line1.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.train_repair_grey_line_curve_down));
				solutionTipsLeft.setVisibility(View.VISIBLE);
				solutionTipsRight.setVisibility(View.INVISIBLE);
			}
			// The second marker is checked last, so a non-"+" value here overrides the first and
			// leaves the tip on the right.
			if ((showInfoArr[3].equals("+"))) {
				line2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.train_repair_grey_line_curve_up));
			} else {
				line2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.train_repair_grey_line_curve_down));
				solutionTipsLeft.setVisibility(View.INVISIBLE);
				solutionTipsRight.setVisibility(View.VISIBLE);

			}
		}
		// Must run after the tip visibility above, because buildPriceHint writes its tip label
		// into whichever tip view is visible.
		bestSolutionContent.setText(buildPriceHint(bestRepairSolution, resultContent));
		ticketPrice.setText(PubFun.subZeroAndDot(bestRepairSolution.newPrice) + "");
		ticketSeatType.setText(bestRepairSolution.seatName);
		ticketNum.setText(bestRepairSolution.yupiao + "张");
		// Dashes are stripped from buyDate before DateUtil formats it. The train number comes from
		// the full solution, not the best one.
		dateNumber.setText(
				DateUtil.CalendarStrBySimpleDateFormat(bestRepairSolution.buyDate.replace("-", ""), 11) + " " + allRepairSolution.trainNumber);

	}

	//站名较短时补充空格对齐
	private String formatStationName(String name, int wh) {
		if (wh == 0) {
			if (name.length() <= 2) {
				name = "　" + name;
			} else if (name.length() == 3) {
				name = " " + name;
			}
		} else {
			if (name.length() <= 2) {
				name += "　";
			} else if (name.length() == 3) {
				name += " ";
			}
		}
		return name;

	}

	/**
	 * 设置方案说明文字, 返回底部提示
	 */
	private String buildPriceHint(TrainRepairTicketModel model, TextView content) {
		// Computed in decimal and shown without trailing zeros, so the text shows values like "12".
		String priceDiff = BigDecimal.valueOf(model.newPrice).subtract(BigDecimal.valueOf(model.oldPrice))
				.stripTrailingZeros().toPlainString();
		// fromStationNum and toStationNum are paired with fromName and toName in the texts, and
		// the buy* values with the ticket's buyFromName and buyToName.
		int minusFrom = model.fromStationNum;
		int minusTo = model.toStationNum;
		int fromLi = model.buyFromStationNum;
		int toLi = model.buyToStationNum;
		int fromDiff = fromLi - minusFrom;
		int toDiff = minusTo - toLi;
		// wal is the requested span minus the bought span. Example: from 3, to 8, bought 3 to 6
		// gives 5 - 3 = 2, so two stations must be paid on board. With bought 1 to 8, it gives 5 -
		// 7 = -2, so no on-board ticket is needed.
		int wal = minusTo - minusFrom - (toLi - fromLi);
		String bottom = "";

		// A positive wal means the ticket falls short, so the text tells the user to buy the
		// shorter ticket and pay the rest on board.
		if (wal > 0) {
			bottom = "(需补票" + wal + "站)";
			content.setText(
					"建议您先购买" + model.buyFromName + "-" + model.buyToName + "的车票。上车后,联系列车长并补票至" + model.toName + "站,补票区间可能无座哦。");
			showTip("上车补票");

		} else {
			// A negative fromDiff means the ticket starts before the wanted station. With bought 1
			// to 8 and from 3, fromDiff is -2, so the text reads "往前多买2站".
			if (fromDiff < 0) {
				content.setText(
						"建议您购买" + model.buyFromName + "-" + model.buyToName + " 的车票,您可以持本车票在" + model.fromName + "站上车。本方案比"
								+ model.fromName + "-" + model.toName + "的车票贵约" + priceDiff + "元。");

				showTip("往前多买");

				bottom = "(往前多买" + (-1) * fromDiff + "站,约多花" + priceDiff + "元)";
			} else if (toDiff < 0) {
				content.setText(
						"建议您购买" + model.buyFromName + "-" + model.buyToName + "的车票并提前在" + model.toName + "站下车。本方案比"
								+ model.fromName + "-" + model.toName + "的车票贵约" + priceDiff + "元。");

				showTip("往后多买");
				bottom = "(往后多买" + (-1) * toDiff + "站,约多花" + priceDiff + "元)";
			} else {
				// This branch clears the tip and leaves resultContent unchanged. The bottom text
				// uses -wal as the count of extra stations.
				showTip("");

				bottom = "(多买" + (-1) * wal + "站,约多花" + priceDiff + "元)";
			}
		}

		return bottom;

	}

	/**
	 * Writes into the left tip if it is visible, otherwise the right one. If neither is visible,
	 * the text is dropped.
	 */
	private void showTip(String s) {
		if (solutionTipsLeft.getVisibility() == View.VISIBLE) {
			solutionTipsLeft.setText(s);

		} else if (solutionTipsRight.getVisibility() == View.VISIBLE) {
			solutionTipsRight.setText(s);

		}

	}
	private void reserveTicket() {
		// Both models are replaced from the arguments, so either can be null if a key was absent.
		if (bestRepairSolution == null || allRepairSolution == null) {
			return;
		}
		TrainBookCacheBean bookCacheBean = new TrainBookCacheBean();

		bookCacheBean.departStationModel = TrainDBUtil.getTrainStationByStationName(bestRepairSolution.buyFromName);
		bookCacheBean.arriveStationModel = TrainDBUtil.getTrainStationByStationName(bestRepairSolution.buyToName);
		// The booking date uses buyDate with dashes removed, while buildTrainInfo uses departDate
		// for the train's departure time.
		bookCacheBean.departDate = bestRepairSolution.buyDate.replace("-", "");
		bookCacheBean.trainItemModel = buildTrainInfo();
		bookCacheBean.train6OrderResignInfoModel = null;
		bookCacheBean.personalCustomOrderType = null;
		bookCacheBean.isChangeArrive = false;
		// Carries the explanation that buildPriceHint put into resultContent over to the booking
		// page.
		bookCacheBean.zhongtuBookHint = resultContent.getText().toString();
		SenderResultModel senderResultModel = TrainBookSender.getInstance().sendGetTrainBookingByTrainName(bookCacheBean);

		// The request is sent first. The jump to the booking activity, with the cache bean as view
		// data, happens only when the host is a CtripBaseActivityV2.
		if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
			builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainBookActivity.class)).setJumpFirst(true)
					.setViewData(bookCacheBean);
			CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivityV2) getActivity());
		}
	}

	/**
	 * Builds a minimal train entry for the bought range of the best solution. Times, presale and
	 * run fields get fixed empty or zero values, and the start and end flags are set to true.
	 */
	private TrainInfoModel buildTrainInfo() {

		TrainInfoModel trainInfoModel = new TrainInfoModel();
		trainInfoModel.arriveStation = bestRepairSolution.buyToName;
		trainInfoModel.departTime = bestRepairSolution.departDate.replace("-", "");
		trainInfoModel.departStation = bestRepairSolution.buyFromName;

		trainInfoModel.arriveTime = "";
		trainInfoModel.isBookable = true;
		trainInfoModel.isEndStation = true;
		trainInfoModel.isStartStation = true;
		trainInfoModel.preSaleTime = "";
		trainInfoModel.runTime = 0;

		TrainSeatInfoModel trainUpHard = new TrainSeatInfoModel();
		// The single seat entry takes its name from the full solution, while the train numbers
		// come from the best one.
		trainUpHard.seatName = allRepairSolution.seatName;
		trainInfoModel.seatList.add(trainUpHard);

		trainInfoModel.takeDays = 0;
		trainInfoModel.trainNo = bestRepairSolution.trainNo;
		trainInfoModel.trainNumber = bestRepairSolution.trainNumber;

		return trainInfoModel;
	}

}
