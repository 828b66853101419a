/*
 * Lets the user type a place name, runs a POI search scoped to the departure city, and shows the
 * hits in a list. A tap on a hit opens TrainBusPositionActivity with the chosen coordinates added
 * to the incoming extraInfo JSON, then finishes the current activity. Each tapped place is also
 * recorded in a JSON array in PreferenceStore under "key_save_bus_pos". When the fragment is
 * destroyed, every stored entry is posted to a server and removed once the reply carries code 1.
 * The keyword field is shared by the text watcher, the result callback and the adapter, so all
 * three see the same latest input.
 */
package ctrip.android.train.part.view.bus.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.bus.adapter.TrainBusPositionAdapter;
import ctrip.android.train.part.view.bus.activity.TrainBusPositionActivity;
import ctrip.android.train.part.view.bus.util.PreferenceStore;
import ctrip.android.train.part.view.bus.model.TrainBusPositionModel;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.CtripConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the POI result listener; of its callbacks, only onGetPoiResult does any work.
 */
public class TrainBusPositionSearchFragment extends CtripServiceFragment implements OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {

	/**
	 * Created in initPoiSearch and released in onDestroy.
	 */
	private PoiSearch poiSearch;
	/** 退出 */
	private ImageButton backButton;
	/** 输入框 */
	private EditText keywordEditText;
	/**
	 * Both panels are hidden once the user taps the keyword field.
	 */
	private RelativeLayout mapLayout, explainLayout;
	/** 城市名字 */
	private TextView searchCityTextView;
	private ListView stationListView;
	/**
	 * Stays null until the first list update; updateAdapter creates it lazily.
	 */
	private TrainBusPositionAdapter adapter;
	/**
	 * Latest trimmed input, written by afterTextChanged; onGetPoiResult uses it to drop stale
	 * results, and the adapter receives it.
	 */
	private String keyword;
	/**
	 * extraInfo is the raw JSON from the arguments and is reused on item click; the other fields
	 * are parsed from it, and optString leaves a missing key as an empty string.
	 */
	String extraInfo, fromCity, orderNumber, busNumber, toStation, fromStation;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		PageCode = "train_bus_pos_search";
		CtripActionLogUtil.logCode("c_where_no");
		View rootView = inflater.inflate(R.layout.train_bus_fragment_search, null);
		initViews(rootView);
		// Must run before initPoiSearch, which shows fromCity in the city label.
		parseArguments();
		initPoiSearch();
		setListeners();
		return rootView;
	}

	public static TrainBusPositionSearchFragment getInstance(Bundle arguments) {
		TrainBusPositionSearchFragment fragment = new TrainBusPositionSearchFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	private void initViews(View rootView) {
		rootView.findViewById(R.id.train_bus_share_iv).setVisibility(View.GONE);
		// 退出
		backButton = (ImageButton) rootView.findViewById(R.id.train_bus_back_ib);
		// 车站列表
		stationListView = (ListView) rootView.findViewById(R.id.train_bus_station_lv);
		// 搜索关键字
		keywordEditText = (EditText) rootView.findViewById(R.id.train_bus_keyword_et);
		// 城市名字
		searchCityTextView = (TextView) rootView.findViewById(R.id.train_bus_search_city_tv);
		// mapLayout
		mapLayout = (RelativeLayout) rootView.findViewById(R.id.train_bus_map_layout);
		// 说明
		explainLayout = (RelativeLayout) rootView.findViewById(R.id.train_bus_search_explain_layout);
	}

	/**
	 * Malformed extraInfo shows an error toast and closes the host activity.
	 */
	private void parseArguments() {
		extraInfo = getArguments().getString("extraInfo");
		try {
			JSONObject jsonObject = new JSONObject(extraInfo);
			fromCity = jsonObject.optString("fromCity");
			orderNumber = jsonObject.optString("orderNumber");
			busNumber = jsonObject.optString("busNumber");
			toStation = jsonObject.optString("toStation");
			fromStation = jsonObject.optString("fromStation");
		} catch (JSONException e) {
			CommonUtil.showToast("获取数据发生错误，请重新进入");
			finishHostActivity();
		}
	}

	private void finishHostActivity() {
		// The null check skips the finish when the fragment is no longer attached.
		if (getActivity() != null) {
			if (getActivity() instanceof CtripBaseActivityV2) {
				getActivity().finish();
			} else {
				getActivity().finish();
			}
		}
	}

	private void initPoiSearch() {
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		// The same fromCity value also scopes every keyword search.
		searchCityTextView.setText(fromCity);
	}

	private void setListeners() {
		// 车站列表item点击
		stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					TrainBusPositionModel item = (TrainBusPositionModel) adapter.getItem(position);
					if (item != null) {
						try {
							// 缓存历史记录，只缓存当前订单的
							saveSearchHistory(item.getLatitude(), item.getLongitude(), item.getName());
						} catch (Exception e) {
						}
						CtripActionLogUtil.logCode("c_where_no_click");
						try {
							Bundle bundle = new Bundle();
							// Copies extraInfo and adds the chosen point as strings, e.g. latitude
							// 31.2 becomes "31.2" under eLatitude.
							JSONObject jsonObject = new JSONObject(extraInfo);
							jsonObject.put("eLatitude", item.getLatitude() + "");
							jsonObject.put("eLongitude", item.getLongitude() + "");
							bundle.putString("extraInfo", jsonObject.toString());
							Intent intent = new Intent(getActivity(), TrainBusPositionActivity.class);
							intent.putExtras(bundle);

							if (getActivity() instanceof CtripBaseActivityV2) {
								getActivity().startActivity(intent);
							} else {
								getActivity().startActivity(intent);
							}
							// Finishing after startActivity keeps this search page out of the back
							// stack.
							finishHostActivity();
						} catch (JSONException e) {
							CommonUtil.showToast("数据出错了，请重新进入页面");
						}
					}
				}
			}
		});

		// 列表滑动监听
		stationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 输入框监听
		keywordEditText.addTextChangedListener(new TextWatcher() {
			// Holds the untrimmed text from before each edit, so afterTextChanged can tell growth
			// from deletion.
			String previousText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String searchKey = editable.toString().trim();
				keyword = searchKey;
				// Clearing the input empties the list instead of searching.
				if (StringUtil.isEmpty(searchKey)) {
					updateAdapter(new ArrayList<TrainBusPositionModel>());
				} else {
					// Searches only when the text grew; deleting characters keeps the old list.
					// Because previousText is untrimmed, typing a space after "ab" compares 2 with
					// the trimmed length 2, so no search runs.
					if (previousText.length() < searchKey.length()) {
						PoiCitySearchOption stationSearchOption = new PoiCitySearchOption();
						// Requests only the first result page, in fromCity.
						poiSearch.searchInCity(stationSearchOption.city(fromCity).keyword(searchKey).pageNum(0));
					}
				}
			}
		});

		// An empty listener still makes the layout clickable, so its taps are consumed rather than
		// passed to views beneath.
		explainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 退出
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the host activity only while the fragment is attached.
				if (getActivity() != null) {
					if (getActivity() instanceof CtripBaseActivityV2) {
						getActivity().finish();
					} else {
						getActivity().finish();
					}
				}
			}
		});

		// 点击输入框
		keywordEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_where_no_search");
				// Hides the map and explanation panels, leaving the result list in view.
				mapLayout.setVisibility(View.GONE);
				explainLayout.setVisibility(View.GONE);
			}
		});
	}

	private void hideKeyboard() {
		try {
			// Any failure, such as a detached fragment, is swallowed because hiding the keyboard
			// is cosmetic.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(keywordEditText.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Clearing focus and hiding the keyboard keeps the soft keyboard closed when the page
		// first opens.
		keywordEditText.clearFocus();

		hideKeyboard();
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// Results can arrive after the activity has gone or is finishing; they are dropped then.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Results that arrive after the input was cleared are ignored.
		if (StringUtil.isEmpty(keyword)) {
			return;
		}

		// A null result and RESULT_NOT_FOUND both show the not-found toast and leave the list
		// unchanged.
		if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			CommonUtil.showToast("未找到结果");
			return;
		}

		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> allPoi = poiResult.getAllPoi();
			// An empty hit list also leaves the current list in place and only shows the toast.
			if (allPoi != null && allPoi.size() > 0) {
				List<TrainBusPositionModel> models = new ArrayList<TrainBusPositionModel>();
				for (PoiInfo poiInfo : allPoi) {
					TrainBusPositionModel model = new TrainBusPositionModel();
					LatLng location = poiInfo.location;
					// A hit without a location is still listed, but its coordinates are not set.
					if (location != null) {
						model.setLatitude(location.latitude);
						model.setLongitude(location.longitude);
					}
					model.setTips(poiInfo.address);
					model.setName(poiInfo.name);
					models.add(model);
				}
				updateAdapter(models);
			} else {
				CommonUtil.showToast("未找到结果");
			}
		} else {
			CommonUtil.showToast("未找到结果");
		}
	}

	/**
	 * 刷新或者显示adapter
	 */
	private void updateAdapter(List<TrainBusPositionModel> models) {
		// The first call builds the adapter with the keyword before attaching it; later calls
		// update the keyword first, then swap in the data.
		if (adapter == null) {
			adapter = new TrainBusPositionAdapter(models, getActivity());
			adapter.setKeyword(keyword);
			stationListView.setAdapter(adapter);
		} else {
			adapter.setKeyword(keyword);
			adapter.setData(models);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
	}

	/*************************************** 缓存搜索记录 *****************************************/
	/**
	 * 添加本地搜索记录
	 * 
	 * @param latitude
	 * @param longitude
	 * @param name
	 */
	private void saveSearchHistory(double latitude, double longitude, String name) {
		// The key ties the place to the current order, e.g. "A1,Central" for order A1; the value
		// then reads "A1,Central:121.4,31.2,Central,<millis>", with longitude before latitude.
		String key = orderNumber + "," + name;
		String value = key + ":" + longitude + "," + latitude + "," + name + "," + (System.currentTimeMillis());
		String pref = PreferenceStore.getInstance().getString("key_save_bus_pos", "");
		JSONArray targetJson = new JSONArray();
		try {
			if (!StringUtil.emptyOrNull(pref)) {
				// The check looks for an object holding exactly this key. A new key is put
				// first, ahead of all earlier entries.
				if (!hasStoredKey(pref, key)) {
					JSONObject newObject = new JSONObject();
					newObject.put(key, value);
					targetJson.put(newObject);
					JSONArray prevArray = new JSONArray(pref);
					for (int index = 0; index < prevArray.length(); index++) {
						targetJson.put(prevArray.optJSONObject(index));
					}
				} else {
					// An existing key gets the new value in place, so the entry keeps its position
					// and its timestamp is refreshed.
					JSONArray prevArray = new JSONArray(pref);
					for (int index = 0; index < prevArray.length(); index++) {
						JSONObject object = prevArray.optJSONObject(index);
						String current = object.optString(key);
						if (!StringUtil.isEmpty(current)) {
							object.put(key, value);
						}
						targetJson.put(object);
					}
				}
			} else {
				// With no stored history, the array starts with this single entry.
				JSONObject newObject = new JSONObject();
				newObject.put(key, value);
				targetJson.put(newObject);
			}
			PreferenceStore.getInstance().putString("key_save_bus_pos", targetJson.toString());
		} catch (Throwable e) {
			// Rethrows checked JSON errors unchecked; the caller in the click handler catches
			// them.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns true as soon as any array element is an object with this exact key; non-object
	 * elements are skipped.
	 */
	private static boolean hasStoredKey(String pref, String key) throws JSONException {
		JSONArray prevArray = new JSONArray(pref);
		for (int index = 0; index < prevArray.length(); index++) {
			JSONObject object = prevArray.optJSONObject(index);
			if (object != null && object.has(key)) {
				return true;
			}
		}
		return false;
	}

	/************************************* 异步提交用户搜索记录 *************************************/
	private void uploadSavedSearches() {
		// With nothing stored, no request is made.
		String pref = PreferenceStore.getInstance().getString("key_save_bus_pos", "");
		if (StringUtil.emptyOrNull(pref)) {
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(pref);
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject object = jsonArray.optJSONObject(index);
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = object.optString(key);
					try {
						// The order number comes from the key prefix before the first comma, e.g.
						// "A1,Central" gives "A1"; without a comma, the current orderNumber is
						// used.
						uploadSearchName(key, value, key.indexOf(',') >= 0 ? key.substring(0, key.indexOf(',')) : orderNumber);
					} catch (Exception e) {
						// Per-entry failures are only logged, so the remaining entries are still
						// uploaded.
						LogUtil.e("aysncUpload exception : " + e.getMessage());
					}
				}
			}
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 上传搜索记录
	 * 
	 * @param searchKey
	 * @param value
	 * @param orderNumber
	 */
	private void uploadSearchName(final String searchKey, String value, String orderNumber) {
		try {
			if (StringUtil.emptyOrNull(value)) {
				return;
			}
			// Parses the stored value: the part after ":" splits on "," into longitude, latitude,
			// name and collect time, e.g. "121.4,31.2,Central,1700" yields those four fields.
			String[] values = value.split(":");
			String subValue = values[1];
			String[] ld = subValue.split(",");
			JSONObject object = new JSONObject();
			object.put("longitude", ld[0]);// 经度
			object.put("latitude", ld[1]);// 纬度
			object.put("searchName", ld[2]);// 搜索的人地点名称
			object.put("collectTime", ld[3]);// 收集时间
			object.put("orderNumber", orderNumber);// 订单号
			// Chooses the test or production endpoint from CtripConfig.isTestEnv().
			String url = CtripConfig.isTestEnv() ? "https://bus-gateway-uat.example/index.php?param=/api/home&method=product.getUserSearchName&v=1.0"
					: "https://bus-gateway.example/index.php?param=/api/home&method=product.getUserSearchName&v=1.0";
			// Posts asynchronously with a 10 * 1000 ms timeout; a failed request leaves the entry
			// stored for a later upload.
			CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, object.toString(), new CtripHTTPCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
				}

				@Override
				public void onResponse(Response response) {
					if (response != null) {
						try {
							String result = response.body().string();
							if (StringUtil.emptyOrNull(result)) {
								return;
							}
							JSONObject resultJsonObject = new JSONObject(result);
							int code = resultJsonObject.optInt("code");
							// Only a reply with code 1 removes the entry; any other code keeps it
							// for the next onDestroy.
							if (1 == code) {
								removeSearchHistory(searchKey);
							}
						} catch (Exception e) {
						}
					}
				}
			}, 10 * 1000);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * 根据key移除搜索历史纪录
	 * 
	 * @param searchKey
	 */
	private synchronized void removeSearchHistory(String searchKey) {
		try {
			String pref = PreferenceStore.getInstance().getString("key_save_bus_pos", "");
			if (StringUtil.emptyOrNull(pref)) {
				return;
			}
			JSONArray result = new JSONArray();
			JSONArray jsonArray = new JSONArray(pref);
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject object = jsonArray.optJSONObject(index);
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String next = keys.next();
					// Keeps each entry object unless its key equals searchKey, and rewrites the
					// store with what remains.
					if (!searchKey.equals(next)) {
						result.put(object);
					}
				}
			}
			PreferenceStore.getInstance().putString("key_save_bus_pos", result.toString());
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the search client before uploading, so no further POI results are delivered.
		poiSearch.destroy();
		try {
			// Upload errors are swallowed so that destruction always completes.
			uploadSavedSearches();
		} catch (Exception e) {
		}
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure lets a checked Throwable escape undeclared; it never returns, and its
		// RuntimeException return type lets callers write "throw sneakyThrow(e)" to satisfy flow
		// analysis.
		throw (T) thrown;
	}
}
