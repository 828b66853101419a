/*
 * Builds a horizontal route card that suggests buying a ticket for a different station pair on the
 * searched train. The card also shows the price, up to three seat counts, and opens a booking link
 * when tapped. The constructor passes a Bundle to initView, which returns on null and logs any
 * exception thrown by generateView. generateView parses the JSON "data" string and reads only the
 * first entry of SolutionInfoList. From that entry's two signed station offsets it derives one to
 * three segments, station labels, line styles and a hint sentence, then inflates one node layout
 * and one label layout per station. The finished card is added to this LinearLayout only as the
 * last step, so a failure part way through leaves the view with no children.
 */
package ctrip.android.train.part.view.widget;

import ctrip.android.train.part.R;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.train.business.TrainSessionCacheManager;
import ctrip.android.train.utils.TrainExceptionLogUtil;
import ctrip.android.train.utils.TrainUrlUtil;
import ctrip.android.train.utils.TrainViewUtils;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LinearLayout whose only child, once built, is the route card. It declares no fields, so all
 * state lives in locals of generateView and in the values captured by the click listener.
 */
public class TrainBuPiaoRouteView extends LinearLayout {

    /**
     * Building happens inside the constructor, so the Bundle must already hold "data" and,
     * optionally, "isStudentTicket". Calling initView again later would add a second card beside
     * the first.
     */
    public TrainBuPiaoRouteView(Context context, Bundle bundle) {
        super(context);
        initView(context, bundle);
    }

    public void initView(Context context, Bundle bundle) {
        // A null Bundle leaves the view with no children and writes no log entry.
        if (bundle == null) {
            return;
        }
        // Any exception is logged under this class name and swallowed. This includes a
        // JSONException from an empty or malformed "data" string and from getJSONObject on an
        // entry that is not an object.
        try {
            generateView(context, bundle);
        } catch (Exception e) {
            TrainExceptionLogUtil.logException(this.getClass().getName(), "initView", e);
            e.printStackTrace();
        }
    }

    /**
     * The suppression covers the theme-less Resources.getDrawable and getColor calls used for the
     * line styles.
     */
    @SuppressWarnings("deprecation")
    public void generateView(Context context, Bundle bundle) throws JSONException {
        // The default "" makes new JSONObject throw, so a missing key ends in the catch block of
        // initView rather than producing an empty card.
        String data = bundle.getString("data", "");
        JSONObject jsonObject = new JSONObject(data);
        // The student flag only goes into the booking URL; it does not change the diagram.
        int isStudentTicket = bundle.getInt("isStudentTicket", 0);
        JSONArray solutionInfoList = jsonObject.optJSONArray("SolutionInfoList");
        // A missing or empty list returns before anything is inflated. Entries after index 0 are
        // never read.
        if (solutionInfoList == null || solutionInfoList.length() <= 0) {
            return;
        }
        String containPrice;
        String zhongtuBookHint;

        String originDepartStation = jsonObject.optString("OriginDepartStation");
        String originArriveStation = jsonObject.optString("OriginArriveStation");
        String trainNum = jsonObject.optString("TrainNum");
        // Snapshot of the searched trip, put into the session cache on tap. SourceType is fixed to
        // "book".
        JSONObject fareAdjustmentInfo = new JSONObject();
        fareAdjustmentInfo.put("OriginDepartName", originDepartStation);
        fareAdjustmentInfo.put("OriginArriveName", originArriveStation);
        fareAdjustmentInfo.put("TrainNum", trainNum);
        fareAdjustmentInfo.put("SourceType", "book");
        String recommendDepartName = solutionInfoList.getJSONObject(0).optString("RecommendDepartStation");
        String recommendArriveName = solutionInfoList.getJSONObject(0).optString("RecommendArriveStation");
        String recommendDepStationDate = solutionInfoList.getJSONObject(0).optString("RecommendDepStationDate");
        // Signed station offsets. A positive value yields a "多买" hint and a negative one a "补票"
        // hint, each showing the absolute value as the station count. With 0 on a side, the
        // searched station is the only station drawn on that side.
        int departType = solutionInfoList.getJSONObject(0).optInt("RecommendDepartType");
        int arriveType = solutionInfoList.getJSONObject(0).optInt("RecommendArriveType");
        String price = solutionInfoList.getJSONObject(0).optString("RecommendPrice");
        // Null is replaced by an empty array, so the three length checks below simply skip and the
        // seat views keep their layout text.
        JSONArray seatInfoList = solutionInfoList.getJSONObject(0).optJSONArray("SeatInfoList");
        if (seatInfoList == null) {
            seatInfoList = new JSONArray();
        }
        String recommendContent = solutionInfoList.getJSONObject(0).optString("RecommendContent");
        if (!StringUtil.emptyOrNull(recommendContent)) {
            // Takes the first run of digits followed by 元 as the extra cost; for example, text
            // containing "约35元" gives "35元". Empty text or no match gives "0元". The value is only
            // used in the hint sentences of branches with a positive offset.
            String regex = "([0-9]+元)";
            Matcher matcher = Pattern.compile(regex).matcher(recommendContent);
            containPrice = "";
            if (matcher.find()) {
                containPrice = matcher.group(0);
            }
            if (StringUtil.emptyOrNull(containPrice)) {
                containPrice = "0元";
            }
        } else {
            containPrice = "0元";
        }
        //可能存在以下几种情况
        //1、departType  arriveType都为0，不换乘乘车，一段路程
        //2、departType  arriveType一个大于0，一个小于0，三段路程
        //3、departType  arriveType都大于0, 需要换乘乘车，三段路程
        //4、departType  arriveType 一个小于0,一个等于0,需要补票乘车，两段路程
        //5、departType  arriveType都小于0,需要补票乘车，三段路程
        //6、departType  大于0，arriveType 等于0,需要多买站换乘乘车，两段路程
        //7、departType  小于0,arriveType等于0, 需要补票乘车，两段路程
        int segmentNum = 0;
        // The segment count depends only on which offsets are nonzero. For example, departType=2
        // and arriveType=-1 gives 3. The stationText chosen below holds segmentNum+1 names in
        // every branch.
        if (arriveType == 0 && departType == 0) {
            segmentNum = 1;
        } else if (arriveType != 0 && departType != 0) {
            segmentNum = 3;
        } else {
            segmentNum = 2;
        }
        //flag1、flag2、flag3 分别表示第1、2、3段路程是否为实线
        String[] stationText = null;
        // A flag equal to 1 draws its segment as a 1.5dp solid orange line; any other value draws
        // a 2dp dotted drawable. departFlag and arriveFlag are set exactly when the depart or
        // arrive offset is nonzero. They show the stub at that end node and shorten both halves of
        // the first or last segment.
        int flag1 = 0;
        int flag2 = 0;
        int flag3 = 0;
        int departFlag = 0;
        int arriveFlag = 0;
        String departHintText = "";
        String arriveHintText = "";
        // Branch order matters: this branch catches a zero depart offset with a nonzero arrive
        // offset. As a result, the final else is reached only when both offsets are zero.
        if (departType == 0 && arriveType != 0) {
            // Positive arrive offset: the hint says to get off early at the searched arrival, so
            // that station sits in the middle and the recommended arrival is drawn last, after a
            // dotted segment.
            if (arriveType > 0) {
                arriveHintText = "多买" + Math.abs(arriveType) + "站";
                stationText = new String[]{originDepartStation, originArriveStation, recommendArriveName};
                flag1 = 1;
                flag2 = 0;
                flag3 = 1;
                departFlag = 0;
                arriveFlag = 1;
                zhongtuBookHint = "建议您购买" + recommendDepartName + "-" + recommendArriveName + "的车票，在" + originArriveStation + "站提前下车，全程多花约" + containPrice;
            } else {
                // Negative arrive offset: the recommended arrival comes before the searched one,
                // and the rest is covered by topping up on board. The recommended arrival
                // therefore sits in the middle.
                arriveHintText = "补票" + Math.abs(arriveType) + "站";
                stationText = new String[]{originDepartStation, recommendArriveName, originArriveStation};
                flag1 = 1;
                flag2 = 0;
                flag3 = 1;
                departFlag = 0;
                arriveFlag = 1;
                zhongtuBookHint = "建议您购买" + recommendDepartName + "-" + recommendArriveName + "的车票，上车后联系乘务员补票至" + originArriveStation + "站，补票区间可能无座哦";
            }
        } else if (departType > 0 && arriveType != 0) {
            // Positive depart offset with a nonzero arrive offset: the recommended departure is
            // drawn first. As in every three-segment branch, only the middle segment is solid.
            if (arriveType > 0) {
                departHintText = "多买" + Math.abs(departType) + "站";
                arriveHintText = "多买" + Math.abs(arriveType) + "站";
                stationText = new String[]{recommendDepartName, originDepartStation, originArriveStation, recommendArriveName};
                flag1 = 0;
                flag2 = 1;
                flag3 = 0;
                departFlag = 1;
                arriveFlag = 1;
                zhongtuBookHint = "建议您购买" + recommendDepartName + "-" + recommendArriveName + "的车票，您可持该票在" + originDepartStation + "站上车，在" + originArriveStation + "站提前下车，全程多花约" + containPrice;
            } else {
                departHintText = "多买" + Math.abs(departType) + "站";
                arriveHintText = "补票" + Math.abs(arriveType) + "站";
                stationText = new String[]{recommendDepartName, originDepartStation, recommendArriveName, originArriveStation};
                flag1 = 0;
                flag2 = 1;
                flag3 = 0;
                departFlag = 1;
                arriveFlag = 1;
                zhongtuBookHint = "建议您购买" + recommendDepartName + "-" + recommendArriveName + "的车票，您可持该票在" + originDepartStation + "站上车，上车后联系乘务员补票至" + originArriveStation + "站";
            }
        } else if (departType < 0 && arriveType != 0) {
            // A negative depart offset places the searched departure first and the recommended
            // departure second.
            if (arriveType > 0) {
                departHintText = "补票" + Math.abs(departType) + "站";
                arriveHintText = "多买" + Math.abs(arriveType) + "站";
                stationText = new String[]{originDepartStation, recommendDepartName, originArriveStation, recommendArriveName};
                flag1 = 0;
                flag2 = 1;
                flag3 = 0;
                departFlag = 1;
                arriveFlag = 1;
                zhongtuBookHint = "建议您购买" + recommendDepartName + "-" + recommendArriveName + "的车票，上车后联系乘务员补票至" + originDepartStation + "站，在" + originArriveStation + "站提前下车，全程多花约" + containPrice;
            } else {
                departHintText = "补票" + Math.abs(departType) + "站";
                arriveHintText = "补票" + Math.abs(arriveType) + "站";
                stationText = new String[]{originDepartStation, recommendDepartName, recommendArriveName, originArriveStation};
                flag1 = 0;
                flag2 = 1;
                flag3 = 0;
                departFlag = 1;
                arriveFlag = 1;
                zhongtuBookHint = "建议您购买" + recommendDepartName + "-" + recommendArriveName + "的车票，上车后联系乘务员补票至" + originArriveStation + "站，补票区间可能无座哦";
            }
        } else if (departType > 0 && arriveType == 0) {
            // Only the departure side differs: three stations, a dotted first segment, a solid
            // second segment and no arrive hint.
            departHintText = "多买" + Math.abs(departType) + "站";
            zhongtuBookHint = "建议您购买" + recommendDepartName + "-" + recommendArriveName + "的车票，您可持该票在" + originDepartStation + "站上车，全程多花约" + containPrice;
            stationText = new String[]{recommendDepartName, originDepartStation, originArriveStation};
            arriveHintText = "";
            flag1 = 0;
            flag2 = 1;
            flag3 = 1;
            departFlag = 1;
            arriveFlag = 0;
        } else if (departType < 0 && arriveType == 0) {
            // Same line styles as the branch above, but the recommended departure follows the
            // searched one and the hint is a top-up hint.
            departHintText = "补票" + Math.abs(departType) + "站";
            zhongtuBookHint = "建议您购买" + recommendDepartName + "-" + recommendArriveName + "的车票，上车后联系乘务员补票至" + originDepartStation + "站，补票区间可能无座哦";
            stationText = new String[]{originDepartStation, recommendDepartName, originArriveStation};
            arriveHintText = "";
            flag1 = 0;
            flag2 = 1;
            flag3 = 1;
            departFlag = 1;
            arriveFlag = 0;
        } else {
            // Both offsets are zero: two stations, one solid segment, no hints, and an empty hint
            // in the booking URL.
            stationText = new String[]{originDepartStation, originArriveStation};
            departHintText = "";
            arriveHintText = "";
            flag1 = 1;
            flag2 = 1;
            flag3 = 1;
            departFlag = 0;
            arriveFlag = 0;
            zhongtuBookHint = "";
        }

        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied.
        // The card is attached only by the addView at the end.
        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.train_buoy_route_view_layout, null);
        RelativeLayout stationLayout = rootLayout.findViewById(R.id.layout_stations);
        LinearLayout routeLayout = rootLayout.findViewById(R.id.route_layout);
        CtripTextView recommendPriceView = rootLayout.findViewById(R.id.ctv_price);
        CtripTextView seatType1View = rootLayout.findViewById(R.id.seat_type_1);
        CtripTextView seatType2View = rootLayout.findViewById(R.id.seat_type_2);
        CtripTextView seatType3View = rootLayout.findViewById(R.id.seat_type_3);

        // The price string is shown exactly as received, with no formatting.
        recommendPriceView.setText(price);
        // Booking deep link for the recommended pair. Dashes are stripped from the date, so a
        // year-month-day value becomes eight digits. The hint sentence is appended unchanged and
        // isRecommendBuPiao is fixed to false.
        final String routeUrl = "ctrip://wireless/train_book?c1=" + recommendDepartName + "&c2=" + recommendArriveName + "&c3=" + recommendDepStationDate.replace("-", "") + "&c4=" + trainNum + "&isStudentTicket=" + isStudentTicket + "&zhongtuBookHint=" + zhongtuBookHint + "&isRecommendBuPiao=false";
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the card logs the click first. It then stores the
                // searched-trip snapshot under "fareAdjustmentInfo" before navigating, so the
                // cache entry is in place when the jump starts.
                CtripActionLogUtil.logCode("c_click_bp_book");
                TrainSessionCacheManager.getInstance().addSessionCache("fareAdjustmentInfo", fareAdjustmentInfo);
                TrainUrlUtil.jumpByUrl(routeUrl);
            }
        });

        // Seat views are filled in list order for at most three entries, each as SeatType +
        // SeatCount + "张"; type X with count 5 reads "X5张". Entries after the third are ignored.
        if (seatInfoList.length() >= 1) {
            String seatStr = seatInfoList.getJSONObject(0).optString("SeatType");
            String seatNum = seatInfoList.getJSONObject(0).optString("SeatCount");
            seatType1View.setText(seatStr + seatNum + "张");
        }

        if (seatInfoList.length() >= 2) {
            String seatStr = seatInfoList.getJSONObject(1).optString("SeatType");
            String seatNum = seatInfoList.getJSONObject(1).optString("SeatCount");
            seatType2View.setText(seatStr + seatNum + "张");
        }

        if (seatInfoList.length() >= 3) {
            String seatStr = seatInfoList.getJSONObject(2).optString("SeatType");
            String seatNum = seatInfoList.getJSONObject(2).optString("SeatCount");
            seatType3View.setText(seatStr + seatNum + "张");
        }

        // Each dimension is read as a float and truncated to whole pixels.
        int imageSize = (int) getResources().getDimension(R.dimen.train_route_station_image_size);
        int topMargin = (int) getResources().getDimension(R.dimen.train_route_show_station_text_top);
        int imageSpace = (int) getResources().getDimension(R.dimen.train_route_between_image);
        int routeLeftPadding = (int) getResources().getDimension(R.dimen.train_route_left_right_padding);
        int routeLayoutLeftPadding = (int) getResources().getDimension(R.dimen.train_route_layout_padding);
        int stationTextWidth = (int) getResources().getDimension(R.dimen.train_route_station_text_width);

        // Usable width is the display width minus one outer padding and twice the inner layout
        // padding.
        int routeItemWidth = TrainViewUtils.getDisplayWidth(context) - (routeLeftPadding + routeLayoutLeftPadding * 2);
        // Each segment gets an equal share after reserving segmentNum+1 image gaps. For width
        // 1000px, imageSpace 20 and segmentNum 3: (1000 - 4*20)/3 = 306, with the remainder
        // dropped by integer division.
        int segmentWidth = (routeItemWidth - (segmentNum + 1) * imageSpace) / segmentNum;
        // Each segment is drawn as two half-lines: the outgoing line of one node plus the incoming
        // line of the next, 153 each in the example above.
        int halfSegmentWidth = segmentWidth / 2;
        // Half-line used next to an end stub, shorter by half an image. With imageSize 40: (306 -
        // 40)/2 = 133, so a segment at a flagged end measures 266 instead of 306.
        int shortHalfSegmentWidth = (segmentWidth - imageSize) / 2;
        // The label container is forced to the route's width, so edge-aligned labels line up with
        // the end nodes.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(routeItemWidth, LayoutParams.WRAP_CONTENT);
        stationLayout.setLayoutParams(rootParams);

        //每个车站一个线路子布局，左侧线为到达该站的路程，右侧线为从该站出发的路程
        for (int i = 0; i < segmentNum + 1; i++) {
            // One node per station: view_right is the line leaving the station and view_left the
            // line arriving at it.
            LinearLayout singleRoute = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.train_buoy_route_layout_item, null);
            View departRoute = singleRoute.findViewById(R.id.view_right);
            View arriveRoute = singleRoute.findViewById(R.id.view_left);
            LinearLayout stubRoute1 = singleRoute.findViewById(R.id.buoy_stub_1);
            LinearLayout stubRoute2 = singleRoute.findViewById(R.id.buoy_stub_2);
            CtripTextView arriveHintView = singleRoute.findViewById(R.id.tv_arrive_hint_text);
            CtripTextView departHintView = singleRoute.findViewById(R.id.tv_depart_hint_text);
            // Each node starts with both stubs hidden and both lines visible. The branches below
            // hide the outer line at each end and reveal a stub only at a flagged end.
            stubRoute1.setVisibility(View.GONE);
            stubRoute2.setVisibility(View.GONE);
            departRoute.setVisibility(VISIBLE);
            arriveRoute.setVisibility(VISIBLE);
            // Every node receives both hint strings.
            arriveHintView.setText(arriveHintText);
            departHintView.setText(departHintText);

            // These params are changed in place and then re-applied with setLayoutParams so the
            // new width and height take effect.
            LinearLayout.LayoutParams departParams = (LinearLayout.LayoutParams) departRoute.getLayoutParams();
            LinearLayout.LayoutParams arriveParams = (LinearLayout.LayoutParams) arriveRoute.getLayoutParams();
            // First node: it has no incoming line, and its outgoing line is the first half of
            // segment 1, styled by flag1.
            if (i == 0) {
                arriveRoute.setVisibility(View.GONE);
                if (flag1 != 1) {
                    departParams.height = ResoucesUtils.dipToPixels(2);
                    departRoute.setLayoutParams(departParams);
                    departRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                } else {
                    departParams.height = ResoucesUtils.dipToPixels(1.5f);
                    departRoute.setLayoutParams(departParams);
                    departRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                }
                // With departFlag set, the start stub appears and this half-line is shortened; the
                // other half of segment 1 is shortened at node 1.
                if (departFlag == 1) {
                    stubRoute2.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams departParams_1 = (LinearLayout.LayoutParams) departRoute.getLayoutParams();
                    departParams_1.width = shortHalfSegmentWidth;
                    departRoute.setLayoutParams(departParams_1);
                } else {
                    LinearLayout.LayoutParams departParams_1 = (LinearLayout.LayoutParams) departRoute.getLayoutParams();
                    departParams_1.width = halfSegmentWidth;
                    departRoute.setLayoutParams(departParams_1);
                }
            } else if (i == segmentNum) {
                // Last node: its incoming line is the second half of the final segment. Its style
                // therefore comes from flag3, flag2 or flag1 for three, two or one segments.
                if (segmentNum > 2) {
                    if (flag3 != 1) {
                        arriveParams.height = ResoucesUtils.dipToPixels(2);
                        arriveRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                    } else {
                        arriveParams.height = ResoucesUtils.dipToPixels(1.5f);
                        arriveRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                    }
                } else if (segmentNum > 1) {
                    if (flag2 != 1) {
                        arriveParams.height = ResoucesUtils.dipToPixels(2);
                        arriveRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                    } else {
                        arriveParams.height = ResoucesUtils.dipToPixels(1.5f);
                        arriveRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                    }
                } else {
                    if (flag1 != 1) {
                        arriveParams.height = ResoucesUtils.dipToPixels(2);
                        arriveRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                    } else {
                        arriveParams.height = ResoucesUtils.dipToPixels(1.5f);
                        arriveRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                    }
                }
                // The last node has no outgoing line; arriveFlag works like departFlag, but on
                // this end.
                departRoute.setVisibility(View.GONE);
                if (arriveFlag == 1) {
                    stubRoute1.setVisibility(View.VISIBLE);
                    arriveParams.width = shortHalfSegmentWidth;
                    arriveRoute.setLayoutParams(arriveParams);
                } else {
                    arriveParams.width = halfSegmentWidth;
                    arriveRoute.setLayoutParams(arriveParams);
                }
            } else {
                // Middle nodes: with three segments, node 1 joins segments 1 and 2 and node 2
                // joins segments 2 and 3. With two segments, the single middle node joins segments
                // 1 and 2. A one-segment route has no middle node.
                if (segmentNum > 2) {
                    if (i == 1) {
                        if (flag1 != 1) {
                            arriveParams.height = ResoucesUtils.dipToPixels(2);
                            arriveRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                        } else {
                            arriveParams.height = ResoucesUtils.dipToPixels(1.5f);
                            arriveRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                        }
                        if (flag2 != 1) {
                            departParams.height = ResoucesUtils.dipToPixels(2);
                            departRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                        } else {
                            departParams.height = ResoucesUtils.dipToPixels(1.5f);
                            departRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                        }
                        // Shortens the second half of segment 1 to match node 0 when departFlag is
                        // set; its outgoing half of segment 2 stays full.
                        if (departFlag == 1) {
                            arriveParams.width = shortHalfSegmentWidth;
                            arriveRoute.setLayoutParams(arriveParams);
                            departParams.width = halfSegmentWidth;
                            departRoute.setLayoutParams(departParams);
                        } else {
                            arriveParams.width = halfSegmentWidth;
                            arriveRoute.setLayoutParams(arriveParams);
                            departParams.width = halfSegmentWidth;
                            departRoute.setLayoutParams(departParams);
                        }
                    }
                    // Node 2 keeps a full incoming half of segment 2. It shortens its outgoing
                    // half of segment 3 when arriveFlag is set, matching the last node.
                    if (i == 2) {
                        if (flag2 != 1) {
                            arriveParams.height = ResoucesUtils.dipToPixels(2);
                            arriveRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                        } else {
                            arriveParams.height = ResoucesUtils.dipToPixels(1.5f);
                            arriveRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                        }
                        if (flag3 != 1) {
                            departParams.height = ResoucesUtils.dipToPixels(2);
                            departRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                        } else {
                            departParams.height = ResoucesUtils.dipToPixels(1.5f);
                            departRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                        }
                        arriveParams.width = halfSegmentWidth;
                        arriveRoute.setLayoutParams(arriveParams);
                        if (arriveFlag == 1) {
                            departParams.width = shortHalfSegmentWidth;
                            departRoute.setLayoutParams(departParams);
                        } else {
                            departParams.width = halfSegmentWidth;
                            departRoute.setLayoutParams(departParams);
                        }
                    }
                } else {
                    if (flag1 != 1) {
                        arriveParams.height = ResoucesUtils.dipToPixels(2);
                        arriveRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                    } else {
                        arriveParams.height = ResoucesUtils.dipToPixels(1.5f);
                        arriveRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                    }
                    if (flag2 != 1) {
                        departParams.height = ResoucesUtils.dipToPixels(2);
                        departRoute.setBackground(getResources().getDrawable(R.drawable.train_buoy_segmenr_dotview));
                    } else {
                        departParams.height = ResoucesUtils.dipToPixels(1.5f);
                        departRoute.setBackgroundColor(getResources().getColor(R.color.FF7700_3));
                    }
                    // In a two-segment route, the one middle node borders both flagged segments.
                    // departFlag therefore governs its incoming half and arriveFlag its outgoing
                    // half.
                    if (departFlag == 1) {
                        arriveParams.width = shortHalfSegmentWidth;
                        arriveRoute.setLayoutParams(arriveParams);
                    } else {
                        arriveParams.width = halfSegmentWidth;
                        arriveRoute.setLayoutParams(arriveParams);
                    }
                    if (arriveFlag == 1) {
                        departParams.width = shortHalfSegmentWidth;
                        departRoute.setLayoutParams(departParams);
                    } else {
                        departParams.width = halfSegmentWidth;
                        departRoute.setLayoutParams(departParams);
                    }
                }
            }
            // Nodes are added in station order, so child index i matches stationText[i].
            routeLayout.addView(singleRoute);
        }
        // Station icons are enabled only when the name equals the searched departure or arrival,
        // so stations that appear only in the recommendation are drawn disabled. The count check
        // holds in every branch above; if it failed, icons would keep their default state.
        if (routeLayout != null && routeLayout.getChildCount() > 0 && stationText.length == routeLayout.getChildCount()) {
            for (int i = 0; i < routeLayout.getChildCount(); i++) {
                View lineLayout = routeLayout.getChildAt(i);
                ImageView imageView = lineLayout.findViewById(R.id.route_station_image);
                if (stationText[i].equals(originDepartStation) || stationText[i].equals(originArriveStation)) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
            }
        }

        //车站名称需要一个单独的布局
        for (int i = 0; i < segmentNum + 1; i++) {
            // Labels are laid out separately in the RelativeLayout, one per station, in the same
            // order as the nodes.
            LinearLayout singleLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.train_buoy_station_layout_item, null);
            CtripTextView textView = singleLayout.findViewById(R.id.tv_station_text);
            //内嵌的 文字布局
            RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(stationTextWidth, LayoutParams.WRAP_CONTENT);
            // params sets the text's gravity inside its item; lineLayoutParams, with fixed width
            // stationTextWidth, positions the item in the station container.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textView.setText(stationText[i]);
            // The end labels align to the container edges, and their text gravity matches that
            // edge.
            if (i == segmentNum) {
                params.gravity = Gravity.RIGHT;
                lineLayoutParams.topMargin = topMargin;
                lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if (i == 0) {
                params.gravity = Gravity.LEFT;
                lineLayoutParams.topMargin = topMargin;
                lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lineLayoutParams.topMargin = topMargin;
                params.gravity = Gravity.CENTER;
                // With three segments, the two inner labels are offset from the nearer edge. With
                // fewer segments there is only one inner label, and it is centered.
                if (segmentNum > 2) {
                    if (i == 1) {
                        lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        // The label's center lies one segment plus one and a half gaps from the
                        // edge. For segmentWidth 306, imageSpace 20 and stationTextWidth 100: 306
                        // + 30 - 50 = 286, where 3*imageSpace/2 uses integer division.
                        lineLayoutParams.leftMargin = segmentWidth + 3 * imageSpace / 2 - stationTextWidth / 2;
                    }
                    if (i == 2) {
                        lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lineLayoutParams.rightMargin = segmentWidth + 3 * imageSpace / 2 - stationTextWidth / 2;
                    }
                } else {
                    lineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
            }
            textView.setLayoutParams(params);
            stationLayout.addView(singleLayout, lineLayoutParams);
        }
        // Adds the fully built card as this view's child; each successful call adds one more card.
        addView(rootLayout);
    }

}
