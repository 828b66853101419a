/*
 * Shows the alternative ticket plans passed in through the fragment arguments as a list, and lets
 * the user book one of them. onCreateView finds the views and keeps an inflater. onActivityCreated
 * then reads the plan list and the chosen plan and attaches ResultListAdapter, whose getView hands
 * each row to bindSolutionView. That method fills the route, the seat text and the header label,
 * calls fillTransferHint for the cost and station texts, and wires the book button to
 * bookSolution. bookSolution turns the plan into booking data and moves on to the booking
 * activity.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainBookActivity;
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

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Screen for the plan list; it also acts as the click listener for its own close button.
 */
public class TrainRepairTicketResultListFragment extends TrainServiceFragment
  implements View.OnClickListener
{
  private ListView listView;
  private ResultListAdapter adapter;
  private LayoutInflater inflater;
  private FrameLayout closeLayout;
  /**
   * Plans in display order; the row at index 0 is labelled as the best plan. onActivityCreated
   * replaces this list with the "allRepairSolutions" argument, and the adapter reads it live.
   */
  private ArrayList<TrainRepairTicketModel> repairSolutions;
  /**
   * Comes from the "useToAllRepairSolution" argument. It supplies the train number shown in the
   * title and the seat name used for every booking, whichever row is booked.
   */
  private TrainRepairTicketModel selectedSolution;
  private TextView titleText;
  private TextView emptyHintText;

  public TrainRepairTicketResultListFragment()
  {
    // Defaults keep both fields non-null until onActivityCreated overwrites them with the argument
    // values.
    this.repairSolutions = new ArrayList();

    this.selectedSolution = new TrainRepairTicketModel();
  }

  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.PageCode = "train_repairlist";
    View view = layoutInflater.inflate(R.layout.train_fragment_train_repair_ticket_result_list, null);
    this.listView = ((ListView)view.findViewById(R.id.train_repair_result_list_lv));
    this.titleText = ((TextView)view.findViewById(R.id.train_title_view));
    this.emptyHintText = ((TextView)view.findViewById(R.id.train_repair_result_list_nomare));
    this.closeLayout = ((FrameLayout)view.findViewById(R.id.train_left_view));
    // Rows are inflated through this activity-based inflater in getView, so it has to be set here,
    // before the list first draws.
    this.inflater = LayoutInflater.from(getActivity());
    this.closeLayout.setOnClickListener(this);
    return view;
  }

  public void onClick(View view)
  {
    if (view.getId() == R.id.train_left_view)
    {
      CtripActionLogUtil.logCode("c_exit");
      // Closing sends a back key, with a null event, to the activity rather than removing the
      // fragment directly.
      getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
  }

  /**
   * The bundle must carry the two serializable entries that onActivityCreated reads.
   */
  public static TrainRepairTicketResultListFragment getInstance(Bundle bundle)
  {
    TrainRepairTicketResultListFragment fragment = new TrainRepairTicketResultListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    Bundle arguments = getArguments();

    this.repairSolutions = ((ArrayList)arguments.getSerializable("allRepairSolutions"));

    this.selectedSolution = ((TrainRepairTicketModel)arguments.getSerializable("useToAllRepairSolution"));

    // The adapter is created only after both fields are read, because getView reads
    // repairSolutions and bindSolutionView reads selectedSolution.
    this.adapter = new ResultListAdapter(getActivity());

    this.listView.setAdapter(this.adapter);
    // The hint view is visible only when the list holds exactly one plan; a null list or any other
    // size hides it.
    if ((this.repairSolutions != null) && (this.repairSolutions.size() == 1))
      this.emptyHintText.setVisibility(View.VISIBLE);
    else
      this.emptyHintText.setVisibility(View.GONE);
  }

  /**
   * The row position picks the header. Row 0 shows the best-plan label and its hint, and also
   * resets the screen title. Row 1 shows the other-plans label without the hint. Every later row
   * hides both, so the labels appear once above each group.
   */
  private void bindSolutionView(final SolutionViewHolder holder, long position, final TrainRepairTicketModel model)
  {
    if (position == 0L)
    {
      // Dashes are stripped from buyDate before it goes to the date formatter with its format
      // code. The title is rewritten each time row 0 is bound, including when it scrolls back into
      // view.
      this.titleText.setText(DateUtil.CalendarStrBySimpleDateFormat(model.buyDate.replace("-", ""), 11) + " " + this.selectedSolution.trainNumber);

      holder.typeLayout.setVisibility(View.VISIBLE);
      holder.bestHintText.setVisibility(View.VISIBLE);
      holder.typeText.setText("最佳方案");
    }
    else if (position == 1L)
    {
      holder.typeLayout.setVisibility(View.VISIBLE);
      holder.bestHintText.setVisibility(View.GONE);
      holder.typeText.setText("其他方案");
    }
    else
    {
      holder.typeLayout.setVisibility(View.GONE);
      holder.bestHintText.setVisibility(View.GONE);
    }

    String showInfo = model.showInfo;

    // With no showInfo the route views keep whatever text they already held. Otherwise the split
    // needs at least five parts.
    if (!StringUtil.emptyOrNull(showInfo))
    {
      // Stations at indexes 0, 2 and 4; the segment flags between them at 1 and 3
      String[] parts = showInfo.split("\\|");
      holder.station1Text.setText(padText(parts[0], 0));
      holder.station2Text.setText(parts[2]);
      holder.station3Text.setText(padText(parts[4], 1));

      // A "+" flag selects one line drawable; any other flag selects the other drawable and shows
      // the tip on that segment's side. If both flags are not "+", the second branch runs last, so
      // only the right tip stays visible. If both are "+", tip visibility is left as it was.
      if (parts[1].equals("+"))
        holder.line1.setBackgroundDrawable(getActivity().getResources().getDrawable(1359085866));
      else {
        holder.line1.setBackgroundDrawable(getActivity().getResources().getDrawable(1359085673));
        holder.tipsLeft.setVisibility(View.VISIBLE);
        holder.tipsRight.setVisibility(View.INVISIBLE);
      }
      if (parts[3].equals("+"))
        holder.line2.setBackgroundDrawable(getActivity().getResources().getDrawable(1359085866));
      else {
        holder.line2.setBackgroundDrawable(getActivity().getResources().getDrawable(1359085673));
        holder.tipsLeft.setVisibility(View.INVISIBLE);
        holder.tipsRight.setVisibility(View.VISIBLE);
      }
    }
    holder.ticketNumText.setText(model.yupiao + "张");
    holder.seatTypeText.setText(model.seatName);

    // This must run after the tip visibility above is set, because setVisibleText writes into
    // whichever tip is currently visible.
    fillTransferHint(model, holder.stationInfoText, holder.bestHintText, holder.tipsLeft, holder.tipsRight);

    // A new listener is set on every bind, so a recycled row always books the plan it now shows.
    // The text passed on is the best-plan hint view, which fillTransferHint fills.
    holder.bookButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        CtripActionLogUtil.logCode("c_reserve");
        TrainRepairTicketResultListFragment.this.bookSolution(model, holder.bestHintText);
      }
    });
  }

  /**
   * A null plan or a null chosen plan returns without sending anything. Otherwise the booking
   * request is sent first, and the jump to the booking screen happens only when the host activity
   * is a CtripBaseActivityV2.
   */
  private void bookSolution(TrainRepairTicketModel model, TextView hintView)
  {
    if ((model == null) || (this.selectedSolution == null))
    {
      return;
    }

    TrainBookCacheBean cacheBean = new TrainBookCacheBean();

    // Both stations are looked up by the bought segment's names, not by the wanted stations.
    cacheBean.departStationModel = TrainDBUtil.getTrainStationByStationName(model.buyFromName);

    cacheBean.arriveStationModel = TrainDBUtil.getTrainStationByStationName(model.buyToName);

    cacheBean.departDate = model.buyDate.replace("-", "");

    cacheBean.trainItemModel = buildTrainInfo(model);

    cacheBean.train6OrderResignInfoModel = null;

    cacheBean.personalCustomOrderType = null;

    cacheBean.isChangeArrive = false;

    // The hint text on screen is copied into the booking data as plain text.
    cacheBean.zhongtuBookHint = hintView.getText().toString();

    SenderResultModel senderResult = TrainBookSender.getInstance().sendGetTrainBookingByTrainName(cacheBean);

    if ((getActivity() != null) && ((getActivity() instanceof CtripBaseActivityV2))) {
      CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResult);

      // The booking screen is opened first, with the same cache bean passed along as its view
      // data.
      builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainBookActivity.class)).setJumpFirst(true).setViewData(cacheBean);

      CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivityV2)getActivity());
    }
  }

  /**
   * Builds a minimal train record from the bought segment. The flags are set true, the arrival and
   * pre-sale times are left blank, and the run and take-day counts are set to zero. The single
   * seat is named after selectedSolution, not after the plan being booked.
   */
  private TrainInfoModel buildTrainInfo(TrainRepairTicketModel model)
  {
    TrainInfoModel trainInfo = new TrainInfoModel();

    trainInfo.arriveStation = model.buyToName;
    // The depart time is departDate with its dashes removed, the same treatment buyDate gets for
    // the cache bean.
    trainInfo.departTime = model.departDate.replace("-", "");

    trainInfo.departStation = model.buyFromName;
    trainInfo.arriveTime = "";
    trainInfo.isBookable = true;
    trainInfo.isEndStation = true;
    trainInfo.isStartStation = true;
    trainInfo.preSaleTime = "";
    trainInfo.runTime = 0;
    TrainSeatInfoModel seatInfo = new TrainSeatInfoModel();
    seatInfo.seatName = this.selectedSolution.seatName;
    trainInfo.seatList.add(seatInfo);
    trainInfo.takeDays = 0;
    trainInfo.trainNo = model.trainNo;
    trainInfo.trainNumber = model.trainNumber;

    return trainInfo;
  }

  /**
   * Picks one case in this order: stations to pay on board, extra stations in front, extra
   * stations behind, otherwise plain extra stations. extraCost is the price difference. For example,
   * wanting stations 3→8 and buying 1→8 gives front -2, back 0, uncovered 5-7 = -2, so the text
   * reads "往前多买2站". Buying 3→6 instead gives uncovered 5-3 = 2, so the text reads "需补票2站".
   */
  private void fillTransferHint(TrainRepairTicketModel model, TextView stationInfoView, TextView hintView, TextView tipsLeft, TextView tipsRight)
  {
    // BigDecimal keeps the difference exact: 10.1 minus 9.9 gives 0.2, where a plain double
    // subtraction gives 0.1999…
    double extraCost = BigDecimal.valueOf(model.newPrice).subtract(BigDecimal.valueOf(model.oldPrice)).doubleValue();
    int fromStationNum = model.fromStationNum;
    int toStationNum = model.toStationNum;
    int buyFromStationNum = model.buyFromStationNum;
    int buyToStationNum = model.buyToStationNum;
    // Negative when the bought ticket starts before the wanted departure station
    int frontOffset = buyFromStationNum - fromStationNum;
    // Negative when the bought ticket ends after the wanted arrival station
    int backOffset = toStationNum - buyToStationNum;
    // Positive when the wanted route has stations the bought ticket does not cover
    int uncoveredStations = toStationNum - fromStationNum - (buyToStationNum - buyFromStationNum);

    if (uncoveredStations > 0)
    {
      stationInfoView.setText("(需补票" + uncoveredStations + "站)");

      hintView.setText(PubFun.getShortDateString(getActivity(), "建议您先购买", model.buyFromName + "-" + model.buyToName, "的车票。上车后,联系列车长并补票至", model.toName, "站,补票区间可能无座哦。", 1359544351, 1359544357, 1359544351, 1359544357, 1359544351));

      setVisibleText(tipsLeft, tipsRight, "上车补票"); } else if (frontOffset < 0)
    {
      stationInfoView.setText("(往前多买" + -frontOffset + "站,约多花" + PubFun.subZeroAndDot(extraCost) + "元)");

      hintView.setText(PubFun.getShortDateString(getActivity(), "建议您购买", model.buyFromName + "-" + model.buyToName, " 的车票,您可以持本车票在", model.fromName, "站上车。本方案比" + model.fromName + "-" + model.toName + "的车票贵约" + PubFun.subZeroAndDot(extraCost) + "元。", 1359544351, 1359544357, 1359544351, 1359544357, 1359544351));

      setVisibleText(tipsLeft, tipsRight, "往前多买"); } else if (backOffset < 0)
    {
      stationInfoView.setText("(往后多买" + -backOffset + "站,约多花" + PubFun.subZeroAndDot(extraCost) + "元)");

      hintView.setText(PubFun.getShortDateString(getActivity(), "建议您购买", model.buyFromName + "-" + model.buyToName, "的车票并提前在", model.toName, "站下车。本方案比" + model.fromName + "-" + model.toName + "的车票贵约" + PubFun.subZeroAndDot(extraCost) + "元。", 1359544351, 1359544357, 1359544351, 1359544357, 1359544351));

      setVisibleText(tipsLeft, tipsRight, "往后多买");
    }
    else {
      // This is reached only when the bought span starts no earlier and ends no later than the
      // wanted one and leaves nothing uncovered, so it matches the wanted span exactly and the
      // count shown works out to 0. The hint view is not changed on this path.
      stationInfoView.setText("(多买" + -uncoveredStations + "站,约多花" + PubFun.subZeroAndDot(extraCost) + "元)");

      setVisibleText(tipsLeft, tipsRight, "");
    }
  }

  /**
   * Writes into first if it is VISIBLE (value 0), otherwise into second if that one is visible. If
   * neither is visible, nothing is written.
   */
  private void setVisibleText(TextView first, TextView second, String text)
  {
    if (first.getVisibility() == 0) {
      first.setText(text);
    }
    else if (second.getVisibility() == 0)
      second.setText(text);
  }

  // Pads short station names so they line up; side 0 pads in front, otherwise behind
  private String padText(String text, int side)
  {
    // Names of up to two characters get a full-width space and three-character names get an ASCII
    // space; longer names are returned unchanged. For example, a two-character name with side 1
    // gains the full-width space after it.
    if (side == 0) {
      if (text.length() <= 2)
        text = '　' + text;
      else if (text.length() == 3)
        text = ' ' + text;
    }
    else if (text.length() <= 2)
      text = text + '　';
    else if (text.length() == 3) {
      text = text + ' ';
    }

    return text;
  }

  /**
   * Every call reads the outer repairSolutions, so swapping that list and notifying the adapter is
   * enough to change the rows.
   */
  class ResultListAdapter extends BaseAdapter
  {
    private Context context;

    public ResultListAdapter(Context context)
    {
      this.context = context;
    }

    public int getCount()
    {
      return TrainRepairTicketResultListFragment.this.repairSolutions.size();
    }

    public Object getItem(int position)
    {
      return TrainRepairTicketResultListFragment.this.repairSolutions.get(position);
    }

    public long getItemId(int position)
    {
      return position;
    }

    /**
     * Recycled rows reuse the holder stored in the view tag, so findViewById runs only when a row
     * is first inflated. The int position is widened to long for bindSolutionView.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
      TrainRepairTicketModel model = TrainRepairTicketResultListFragment.this.repairSolutions.get(position);

      TrainRepairTicketResultListFragment.SolutionViewHolder holder = null;

      if (convertView == null) {
        holder = new SolutionViewHolder();
        convertView = TrainRepairTicketResultListFragment.this.inflater.inflate(R.layout.train_repair_ticket_result_list_item, null);

        holder.typeLayout = ((RelativeLayout)convertView.findViewById(R.id.train_repair_result_list_solution_type_layout));

        holder.bestHintText = ((TextView)convertView.findViewById(R.id.train_repair_best_result_hint));

        holder.typeText = ((TextView)convertView.findViewById(R.id.train_repair_result_list_solution_type));

        holder.line1 = ((ImageView)convertView.findViewById(R.id.train_line1));
        holder.line2 = ((ImageView)convertView.findViewById(R.id.train_line2));

        holder.station1Text = ((TextView)convertView.findViewById(R.id.train_repair_result_station1));

        holder.station2Text = ((TextView)convertView.findViewById(R.id.train_repair_result_station2));

        holder.station3Text = ((TextView)convertView.findViewById(R.id.train_repair_result_station3));

        holder.ticketNumText = ((TextView)convertView.findViewById(R.id.train_repair_result_ticket_num));

        holder.seatTypeText = ((TextView)convertView.findViewById(R.id.train_repair_result_ticket_seat_type));

        holder.stationInfoText = ((TextView)convertView.findViewById(R.id.train_repair_result_ticket_station_info));

        holder.bookButton = ((TextView)convertView.findViewById(R.id.train_repair_result_ticket_yuding));

        holder.tipsLeft = ((TextView)convertView.findViewById(R.id.train_repair_solution_tips_left));

        holder.tipsRight = ((TextView)convertView.findViewById(R.id.train_repair_solution_tips_right));

        convertView.setTag(holder);
      } else {
        holder = (TrainRepairTicketResultListFragment.SolutionViewHolder)convertView.getTag();
      }

      TrainRepairTicketResultListFragment.this.bindSolutionView(holder, position, model);
      return convertView;
    }
  }

  /**
   * Keeps the lookups for one row so that rebinding a recycled row only sets values.
   */
  class SolutionViewHolder
  {
    RelativeLayout typeLayout;
    TextView bestHintText;
    TextView typeText;
    ImageView line1;
    ImageView line2;
    TextView station1Text;
    TextView station2Text;
    TextView station3Text;
    TextView ticketNumText;
    TextView seatTypeText;
    TextView stationInfoText;
    TextView bookButton;
    TextView tipsLeft;
    TextView tipsRight;

    SolutionViewHolder()
    {
    }
  }
}
