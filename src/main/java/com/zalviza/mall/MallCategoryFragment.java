/*
 * Builds a filter panel for a product list: it requests promotion and category data for the
 * current search, shows promotions as a two-column toggle grid and categories as a list with
 * sub-category grids, and takes a price range. The request goes out through the application
 * handler with mHandler as callback. mHandler accepts only data-type 1398 replies and passes a
 * good result to showCategoryInfo, which builds both sections. Clicks record state in promlist
 * (toggled promotion ids) and categoryId (chosen scid). The confirm button merges that state with
 * the fragment arguments into an Intent for ProdListActivity.
 */
package com.zalviza.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.mall.model.CategoryBaseInfo;
import com.zalviza.mall.model.PromCategoryInfo;
import com.zalviza.mall.model.PromInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MallCategoryFragment extends BaseFragment {
	/**
	 * Used only as the tag for the debug-only log calls.
	 */
	private String TAG = MallCategoryFragment.class.getSimpleName();

	private Context mContext;

	private Handler mHandler;
	/**
	 * Set to this instance's hashCode in onCreate and joined with the data type into the request's
	 * MapKey, e.g. "12345@1398".
	 */
	private int mKey;

	private LinearLayout lL_proms_title;
	private LinearLayout lL_ats_and_proms;
	/**
	 * 分割线
	 */
	private View spilt_line_prom;

	private LinearLayout lL_category_title;
	private MbListView lv_prod_type;

	private Button btn_confirm;
	private EditText et_low_price, et_high_price;
	/**
	 * Defaults "0" and "9999" are overwritten from the arguments whenever arguments exist; confirm
	 * substitutes them back when a price field still shows its placeholder.
	 */
	private String minprice, maxprice;

	private listAdapter adapter;

	private PromCategoryInfo mPromCategoryInfo;

	/**
	 * Sent as the request's "type" and passed on as "searchType"; "said" is only sent in the
	 * request when this is 4.
	 */
	private int mSearchType = 1;
	private String mKeyWords;

	/**
	 * categoryId is set by the category list clicks and reset to "" on deselection; on confirm it
	 * takes precedence over the scid argument.
	 */
	private String categoryId, sbid, mSaid;

	private int mFromType, sortType;

	/**
	 * When true, the host activity is finished right after the product list is started.
	 */
	private boolean needfinish = false;
	private String pmids, scid;
	/**
	 * Promotion ids in the order they were toggled on; makePromsJsonArray serialises them for the
	 * "pmids" extra.
	 */
	private List<String> promlist;

	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onAttach");
		}
		super.onAttach(activity);
		mContext = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKey = hashCode();
		promlist = new ArrayList<String>();
		minprice = "0";
		maxprice = "9999";
		if (getArguments() != null) {
			mSearchType = getArguments().getInt("type", 1);
			mKeyWords = getArguments().getString("keyword");
			mSaid = getArguments().getString("said");
			mFromType = getArguments().getInt("from");
			needfinish = getArguments().getBoolean("needfinish");

			minprice = getArguments().getString("minprice");
			maxprice = getArguments().getString("maxprice");
			pmids = getArguments().getString("pmids");
			scid = getArguments().getString("scid");

			sortType = getArguments().getInt("sort");
			sbid = getArguments().getString("sbid");
		}
		// Created with no Looper argument, so replies are handled on the thread that runs
		// onCreate.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only replies for data type 1398 are handled; other arg1 values are
						// ignored.
						if (1398 == msg.arg1) {
							mPromCategoryInfo = (PromCategoryInfo) msg.obj;
							// A null result also enters this branch and is split out below; a
							// non-"0" errno goes to the else branch.
							if (mPromCategoryInfo == null || "0".equals(mPromCategoryInfo.getErrno())) {
								hideFailView();
								// A null reply shows the network-exception text with the refresh
								// image; tapping the fail view retries through startGetData.
								if (mPromCategoryInfo == null) {
									String content = "";
									if (mPromCategoryInfo != null && Validator.isEffective(mPromCategoryInfo.getMsg())) {
										content = mPromCategoryInfo.getMsg();
									} else {
										content = HardWare.getString(mContext, R.string.NetWorkException);
									}
									showFailView(false, true, false, R.drawable.img_shuaxin, content);
								} else {
									showCategoryInfo(mPromCategoryInfo);
								}
							} else {
								// Server-side error: its message is toasted and the generic fail
								// view is shown.
								HardWare.ToastShort(mContext, mPromCategoryInfo.getMsg());
								showFailView(true);
							}
						}
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mall_category, container, false);
		et_low_price = (EditText) root.findViewById(R.id.et_low_price);
		et_high_price = (EditText) root.findViewById(R.id.et_high_price);

		lL_proms_title = (LinearLayout) root.findViewById(R.id.lL_proms_title);
		lL_ats_and_proms = (LinearLayout) root.findViewById(R.id.lL_ats_and_proms);
		spilt_line_prom = root.findViewById(R.id.spilt_line_prom);

		lL_category_title = (LinearLayout) root.findViewById(R.id.lL_category_title);
		lv_prod_type = (MbListView) root.findViewById(R.id.lv_prod_type);

		btn_confirm = (Button) root.findViewById(R.id.btn_confirm);

		// Puts the cursor after any preset text in both price fields.
		String low_text = et_low_price.getText().toString();
		et_low_price.setSelection(low_text.length());

		String hight_text = et_high_price.getText().toString();
		et_high_price.setSelection(hight_text.length());

		// The fail view's click shows the waiting view again and re-sends the request.
		setFailView((ImageTextView) root.findViewById(R.id.failview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetData();
			}
		});

		// The request is sent as soon as the view exists; the views are filled later from
		// mHandler.
		showWaitingView(mContext);
		startGetData();
		setOnListeners();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setOnListeners() {
		et_low_price.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String text = et_low_price.getText().toString();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Clears the placeholder "0" on the first touch so typing replaces it;
					// returning false lets the EditText still handle the touch.
					if ("0".equals(text)) {
						et_low_price.setText("");
					}
				}
				return false;
			}
		});
		et_high_price.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String text = et_high_price.getText().toString();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Same placeholder clearing as the low field, for "9999".
					if ("9999".equals(text)) {
						et_high_price.setText("");
					}
				}
				return false;
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProdListActivity.class);
				String lowprice = et_low_price.getText().toString();
				String hightprice = et_high_price.getText().toString();
				int dlowprice = DataConverter.parseInt(lowprice);
				int dhightprice = DataConverter.parseInt(hightprice);

				// Rejects either bound above 9999 or a low bound above the high one, e.g. 50 and
				// 20 gives a toast and no navigation.
				if (dlowprice > 9999 || dhightprice > 9999 || dlowprice > dhightprice) {
					HardWare.ToastLong(mContext, getString(R.string.input_price_incorrect));
				} else {
					// Untouched placeholders are mapped back to the incoming range, so "0" and
					// "9999" pass on minprice and maxprice from the arguments.
					if ("0".equals(lowprice)) {
						lowprice = minprice;
					}
					if ("9999".equals(hightprice)) {
						hightprice = maxprice;
					}
					intent.putExtra("minprice", lowprice);
					intent.putExtra("maxprice", hightprice);
					// Promotions picked on this screen win over the pmids argument;
					// makePromsJsonArray is called twice and builds the same string both times.
					if (Validator.isEffective(makePromsJsonArray())) {
						intent.putExtra("pmids", makePromsJsonArray());
					} else if (Validator.isEffective(pmids)) {
						intent.putExtra("pmids", pmids);
					}
					// A category picked here wins; otherwise the scid argument is forwarded.
					if (Validator.isEffective(categoryId)) {
						intent.putExtra("scid", categoryId);
					} else if (Validator.isEffective(scid)) {
						intent.putExtra("scid", scid);
					}
					intent.putExtra("sort", sortType);
					intent.putExtra("sbid", sbid);
					intent.putExtra("said", mSaid);
					// A keyword search always sends fromtype 0 and issearch true, ignoring
					// mFromType.
					if (Validator.isEffective(mKeyWords)) {
						intent.putExtra("keyword", mKeyWords);
						intent.putExtra("issearch", true);
						intent.putExtra("fromtype", 0);
					} else {
						intent.putExtra("fromtype", mFromType);
					}
					intent.putExtra("searchType", mSearchType);
					((Activity) mContext).startActivity(intent);
					// Finishes only after startActivity, so the new list screen replaces this one.
					if (needfinish) {
						((Activity) mContext).finish();
					}
				}
			}
		});

	}

	@Override
	public void startGetData() {
		// Request map read by the application handler: MapKey and DataType identify the request,
		// Callback receives the reply.
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "startGetData");
		}
		mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1398);
		mapArgs.put("DataType", 1398);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("type", String.valueOf(mSearchType));
		if (Validator.isEffective(mKeyWords)) {
			mapArgs.put("keyword", mKeyWords);
		}
		// said is only sent for search type 4, even when it is present for other types.
		if (Validator.isEffective(mSaid) && 4 == mSearchType) {
			mapArgs.put("said", mSaid);
		}
		// The reply comes back to mHandler as SearchFinished with arg1 1398.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Returns "" when no promotion is selected, else a JSON array of the ids, e.g. ids a and b
	 * give ["a","b"]; returns null if building it throws.
	 */
	private String makePromsJsonArray() {
		String result = null;
		if (promlist == null || promlist.size() == 0) {
			result = "";
		} else {
			try {
				JSONArray dataArray = new JSONArray();
				for (String prom : promlist) {
					dataArray.add(prom);
				}
				result = dataArray.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Each section, with its title and container, is shown only when its list is non-empty,
	 * otherwise hidden with GONE.
	 */
	private void showCategoryInfo(PromCategoryInfo mPromCategoryInfo) {
		List<PromInfo> proms = mPromCategoryInfo.getProms();
		if (proms != null && proms.size() > 0) {
			lL_proms_title.setVisibility(View.VISIBLE);
			lL_ats_and_proms.setVisibility(View.VISIBLE);
			spilt_line_prom.setVisibility(View.VISIBLE);
			showProms(proms);
		} else {
			lL_proms_title.setVisibility(View.GONE);
			lL_ats_and_proms.setVisibility(View.GONE);
			spilt_line_prom.setVisibility(View.GONE);
		}
		List<CategoryBaseInfo> categorys = mPromCategoryInfo.getCategorys();
		if (categorys != null && categorys.size() > 0) {
			lL_category_title.setVisibility(View.VISIBLE);
			lv_prod_type.setVisibility(View.VISIBLE);
			showCategorys(categorys);
		} else {
			lL_category_title.setVisibility(View.GONE);
			lv_prod_type.setVisibility(View.GONE);
		}
	}

	private void showProms(List<PromInfo> proms) {
		// Cleared first so a repeated reply replaces the rows instead of adding to them.
		lL_ats_and_proms.removeAllViews();
		int size = proms.size();
		// Each inflated row holds two promotions, so i steps by 2; 5 promotions give 3 rows, the
		// last with only a left half.
		for (int i = 0; i < size; i += 2) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.mall_category_acts, null);
			final LinearLayout lL_act_left = (LinearLayout) view.findViewById(R.id.lL_act_left);
			final TextView tv_act_type_left = (TextView) view.findViewById(R.id.tv_act_type_left);
			final TextView tv_act_type_left_name = (TextView) view.findViewById(R.id.tv_act_type_left_name);
			final ImageView img_left = (ImageView) view.findViewById(R.id.img_left);
			PromInfo prominfoleft = proms.get(i);
			tv_act_type_left.setText(prominfoleft.getTitle());
			try {
				// An unparsable colour string is ignored and the default background stays.
				tv_act_type_left.setBackgroundColor(Color.parseColor(prominfoleft.getColor()));
			} catch (Exception ex) {
			}
			tv_act_type_left_name.setText(prominfoleft.getContent());
			// The promotion id is kept as the view tag; each click toggles it in promlist and
			// mirrors the state on the check image.
			lL_act_left.setTag(prominfoleft.getPromId());
			lL_act_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String promid = (String) v.getTag();
					if (promlist.contains(promid)) {
						promlist.remove(promid);
						img_left.setSelected(false);
					} else {
						promlist.add(promid);
						img_left.setSelected(true);
					}
				}
			});
			final LinearLayout lL_act_right = (LinearLayout) view.findViewById(R.id.lL_act_right);
			if (i + 1 < size) {
				PromInfo prominforight = proms.get(i + 1);
				lL_act_right.setVisibility(View.VISIBLE);
				final ImageView img_right = (ImageView) view.findViewById(R.id.img_right);
				final TextView tv_act_type_right = (TextView) view.findViewById(R.id.tv_act_right_type);
				final TextView tv_act_type_right_name = (TextView) view.findViewById(R.id.tv_act_type_right_name);
				tv_act_type_right.setText(prominforight.getTitle());
				try {
					tv_act_type_right.setBackgroundColor(Color.parseColor(prominforight.getColor()));
				} catch (Exception ex) {
				}
				tv_act_type_right_name.setText(prominforight.getContent());
				lL_act_right.setTag(prominforight.getPromId());
				lL_act_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String promid = (String) v.getTag();
						if (promlist.contains(promid)) {
							promlist.remove(promid);
							img_right.setSelected(false);
						} else {
							promlist.add(promid);
							img_right.setSelected(true);
						}
					}
				});
			} else {
				// INVISIBLE rather than GONE, so the empty right half still takes its space.
				lL_act_right.setVisibility(View.INVISIBLE);
			}
			lL_ats_and_proms.addView(view);
		}
	}

	private void showCategorys(List<CategoryBaseInfo> categorys) {
		// One adapter is reused across replies; only its data is replaced.
		if (adapter == null) {
			adapter = new listAdapter();
		}
		lv_prod_type.setAdapter(adapter);
		adapter.setData(categorys);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Lists top-level categories; getItem and getItemId return placeholders, and selection is
	 * handled by the row's own views.
	 */
	public class listAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder viewHolder;
		List<CategoryBaseInfo> categorys;

		public listAdapter() {
			mInflater = LayoutInflater.from(mContext);
		}

		public void setData(List<CategoryBaseInfo> categorys) {
			this.categorys = categorys;
		}

		@Override
		public int getCount() {
			return categorys == null ? 0 : categorys.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disables whole-row clicks so only the image, name and sub-category grid respond.
			return false;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			// Positions outside the list return null.
			if (categorys != null && i >= 0 && i < categorys.size()) {
				final CategoryBaseInfo categoryInfo = categorys.get(i);
				if (view == null) {
					view = mInflater.inflate(R.layout.mall_prod_type, null);
					viewHolder = new ViewHolder();
					viewHolder.img_single = (ImageView) view.findViewById(R.id.img_single);
					viewHolder.tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
					viewHolder.gv_sub_category = (MbGridView) view.findViewById(R.id.gv_sub_category);
					viewHolder.line_type = view.findViewById(R.id.line_type);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				// The divider is hidden under the last row only.
				if (i == (getCount() - 1)) {
					viewHolder.line_type.setVisibility(View.GONE);
				} else {
					viewHolder.line_type.setVisibility(View.VISIBLE);
				}
				viewHolder.gv_sub_category.setInScrollView(true);
				// A transparent selector removes the grid's press highlight.
				viewHolder.gv_sub_category.setSelector(new ColorDrawable(0));
				viewHolder.tv_category_name.setText(categoryInfo.getName());
				if (categoryInfo.isSelected()) {
					viewHolder.img_single.setSelected(true);
					viewHolder.tv_category_name.setTextColor(mContext.getResources().getColor(R.color.mb_color_46));
				} else {
					viewHolder.img_single.setSelected(false);
					viewHolder.tv_category_name.setTextColor(mContext.getResources().getColor(R.color.mb_color_9));
				}
				final List<CategoryBaseInfo> subcateList = categoryInfo.getSubcateList();
				if (subcateList != null && subcateList.size() > 0) {
					viewHolder.gv_sub_category.setVisibility(View.VISIBLE);
					// A new sub-category adapter is built on every bind, sharing the fragment's
					// handler.
					MbListAdapter mbListAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, null,
							198, false, mContext);
					mbListAdapter.setData(subcateList);
					viewHolder.gv_sub_category.setAdapter(mbListAdapter);
					mbListAdapter.notifyDataSetChanged();
				} else {
					viewHolder.gv_sub_category.setVisibility(View.GONE);
				}
				// Single choice: selecting a parent clears every other parent and sub selection,
				// selects all its subs and stores its scid; tapping it again clears it and empties
				// categoryId.
				viewHolder.img_single.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!categoryInfo.isSelected()) {
							for (CategoryBaseInfo category : categorys) {
								category.setSelected(false);
								category.clearAllSubCategorys();
							}
							categoryInfo.setSelected(true);
							categoryId = categoryInfo.getScid();
							categoryInfo.selectAllSubCategorys();
						} else {
							categoryInfo.setSelected(false);
							categoryInfo.clearAllSubCategorys();
							categoryId = "";
						}
						listAdapter.this.notifyDataSetChanged();
					}
				});
				// The name behaves exactly like the check image.
				viewHolder.tv_category_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!categoryInfo.isSelected()) {
							for (CategoryBaseInfo category : categorys) {
								category.setSelected(false);
								category.clearAllSubCategorys();
							}
							categoryInfo.setSelected(true);
							categoryId = categoryInfo.getScid();
							categoryInfo.selectAllSubCategorys();
						} else {
							categoryInfo.setSelected(false);
							categoryInfo.clearAllSubCategorys();
							categoryId = "";
						}
						listAdapter.this.notifyDataSetChanged();
					}
				});

				viewHolder.gv_sub_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CategoryBaseInfo info = subcateList.get(position);
						// Tapping a selected sub when getSelectedSubSubCategoryNum reports 1
						// deselects it and clears categoryId. Otherwise everything is cleared and
						// only this sub is selected, e.g. tapping sub A2 under a fully selected
						// parent A leaves only A2 selected with categoryId set to its scid.
						if (info.isSelected() && categoryInfo.getSelectedSubSubCategoryNum() == 1) {
							info.setSelected(false);
							categoryId = "";
						} else {
							for (CategoryBaseInfo category : categorys) {
								category.setSelected(false);
								category.clearAllSubCategorys();
							}
							categoryInfo.setSelected(false);
							categoryId = info.getScid();
							categoryInfo.clearAllSubCategorys();
							info.setSelected(true);
						}
						// Rebinding redraws the check images and colours from the new selection
						// flags.
						listAdapter.this.notifyDataSetChanged();
					}
				});
				return view;
			}
			return null;
		}
	}

	/**
	 * Row views cached in each row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView img_single;
		public TextView tv_category_name;
		public MbGridView gv_sub_category;
		public View line_type;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
