/*
 * Runs a form for listing an item for resale, either new or, when an "spid" extra is given, an
 * existing one loaded from the server. Images arrive from the launching intent, the camera
 * (request 42166) and the album (42165); each source appends to imgs and then redraws the banner
 * through setFlipperImage. Server work goes through MbApplication.getHandler() as a MbMapCache
 * that carries this screen's handler as Callback and a DataType of 1407 (fetch detail) or 1414
 * (publish). Replies come back to handler, where arg1 picks the branch. onCreate must create
 * handler before initDetail, because initDetail may already send a request that names it.
 */
package com.zalviza.sell;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.city.CitySettingsActivity;
import com.zalviza.city.RegionInfo;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.db.CityDataHelper;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.map.AMapUtil;
import com.zalviza.sell.model.SellDetaiInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SellEditActivity extends MbActivity implements View.OnClickListener
{
	public static final String TAG = SellEditActivity.class.getName();
	/**
	 * onClick casts this context to BaseActivity to open the picture picker.
	 */
	private Context mContext = this;
	private MbTitleBar titlebar;
	private FrameLayout fl_top;
	private ImageView iv_hint, iv_delete, iv_photo;
	private TextView tv_num;
	private EditText et_detailed_describe, et_transfer_price, et_original_price;
	private RelativeLayout rl_product_class, rl_mycity;
	private TextView tv_product_class, tv_mycity;
	private Button btn_publish;
	private ProgressDialog pDialog;
	private Handler handler;
	/**
	 * Description limit, checked both while typing and again on publish.
	 */
	private int maxSize = 500;
	private int curSize = 0;
	/**
	 * A non-empty spid puts the screen in edit mode: publish then skips the category and city
	 * checks. pcdid is the region id sent on publish.
	 */
	private String spid, scid, pcdid, path, className, ctname, intro, oprice, cprice;
	/**
	 * Album paths from the launching intent; getStringArrayListExtra gives null when the extra is
	 * absent, which showAlbumPictures allows for.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * The instance hash as text; it prefixes every MapKey and goes with RequireCancel, so requests
	 * from this screen share one key.
	 */
	private String key;
	/**
	 * Images in banner order; showDetail replaces the list object with the product's own list.
	 */
	private List<ImageAble> imgs = new ArrayList<ImageAble>();
	/**
	 * Banner position reported by onSelected; the delete dialog removes the image at this index.
	 */
	private int selectIndex;
	// 图片轮播控件
	private MbBannerBar banner_sell;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Banner callbacks. A tap opens the full-screen viewer with the whole list and the tapped
	 * position, and each page shows for 5 before flipping.
	 */
	protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback()
	{

		@Override
		public void onClick(MbBannerBar mbBannerBar, View view, int pos)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("cur_pos", pos);
			// The cast holds while imgs is an ArrayList; it starts as one, and showDetail replaces
			// it with the product's list.
			bundle.putParcelableArrayList("images", (ArrayList<? extends Parcelable>) imgs);
			HardWare.openActivity(mContext, ShowBigImageActivity.class, bundle);
		}

		@Override
		public void onSelected(MbBannerBar mbBannerBar, View view, int index)
		{
			selectIndex = index;
		}

		@Override
		public int getFlipTime(MbBannerBar mbBannerBar, int index)
		{
			return 5;
		}

		@Override
		public void onFlipEnd(MbBannerBar mbBannerBar)
		{

		}
	};
	private TextView tv_transfer_yuan;
	private TextView tv_original_yuan;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (MbConstant.DEBUG)
		{
			Log.e(TAG, "onCreate");
		}

		this.setContentView(R.layout.sell_edit);
		findViews();
		init();
		// Built after init but before initDetail, because getSellDetail and addSellProduct pass
		// this handler as the Callback of their requests.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null)
						{
							// Only messages tagged with the publish type 1414 show or close the
							// progress dialog; the same message types for other requests are
							// ignored.
							if (1414 == msg.arg1)
							{
								pDialog.setMessage("提交中...");
								pDialog.show();
							}
						}
						break;

					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null)
						{
							if (pDialog.isShowing())
							{
								if (1414 == msg.arg1)
								{
									pDialog.dismiss();
								}
							}
						}
						break;

					// For SearchFinished, arg1 carries the DataType of the finished request and
					// obj carries its parsed result.
					case MessageConstant.SearchFinished:
						if (1414 == msg.arg1)
						{
							BaseInfo info = (BaseInfo) msg.obj;
							if (info == null)
							{
								HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));
							} else
							{
								// An errno of "0" means success: the screen returns RESULT_OK,
								// closes, and posts NotifyDataSetChanged with 90016 through
								// HardWare.
								if (info.getErrno().equals("0"))
								{
									HardWare.ToastShort(mContext, info);
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();
									HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 90016, -1);
								} else
								{
									HardWare.ToastShort(mContext, info.getMsg());
								}
							}
						}

						if (1407 == msg.arg1)
						{
							if (MbConstant.DEBUG)
							{
								Log.e("jb", "finish");
							}

							// A 1407 reply casts obj straight to SellDetaiInfo; a null result is
							// treated as a network failure, as in the 1414 branch.
							SellDetaiInfo info = (SellDetaiInfo) msg.obj;
							if (info == null)
							{
								HardWare.ToastShort(mContext, R.string.NetWorkException);
								break;
							}
							// On a non-zero errno, the server message is shown if it has text,
							// otherwise the generic network error; either way the form is not
							// filled.
							if (!info.getErrno().equals("0"))
							{
								if (Validator.isEffective(info.getMsg()))
								{
									HardWare.ToastShort(mContext, info);
								} else
								{
									HardWare.ToastShort(mContext, R.string.NetWorkException);
								}
								break;
							}
							showDetail(info);

						}
						break;
				}
			}
		};

		initDetail();
		setListener();
	}

	private void findViews()
	{
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		fl_top = (FrameLayout) findViewById(R.id.fl_top);
		iv_hint = (ImageView) findViewById(R.id.iv_hint);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_num = (TextView) findViewById(R.id.tv_num);
		et_detailed_describe = (EditText) findViewById(R.id.et_detailed_describe);
		et_transfer_price = (EditText) findViewById(R.id.et_transfer_price);
		et_original_price = (EditText) findViewById(R.id.et_original_price);
		rl_product_class = (RelativeLayout) findViewById(R.id.rl_product_class);
		tv_product_class = (TextView) findViewById(R.id.tv_product_class);
		rl_mycity = (RelativeLayout) findViewById(R.id.rl_mycity);
		tv_mycity = (TextView) findViewById(R.id.tv_mycity);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		banner_sell = (MbBannerBar) findViewById(R.id.banner_sell);
		tv_transfer_yuan = (TextView) findViewById(R.id.tv_transfer_yuan);
		tv_original_yuan = (TextView) findViewById(R.id.tv_original_yuan);
	}

	private void setListener()
	{
		rl_product_class.setOnClickListener(this);
		rl_mycity.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		tv_transfer_yuan.setOnClickListener(this);
		tv_original_yuan.setOnClickListener(this);
		// Both price fields get the same rules: two decimals at most, no leading zeros and a cap
		// of 99999.
		setPricePoint(et_original_price);
		setPricePoint(et_transfer_price);

		et_detailed_describe.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The counter refreshes only while the last stored count is under maxSize. For
				// example, going from 499 to 500 shows 500/500, and later edits leave curSize at
				// 500.
				if (curSize < maxSize)
				{
					curSize = et_detailed_describe.getText().toString().length();
					updateCalculate();
				}

				// Pasting 520 characters keeps the first 500 and puts the cursor at the end. The
				// nested setText call sees exactly 500, so it does not truncate again.
				if (et_detailed_describe.getText().toString().length() > maxSize)
				{
					HardWare.ToastShort(mContext, "描述最多500个字噢");
					String describe = et_detailed_describe.getText().toString().substring(0, maxSize);
					et_detailed_describe.setText(describe);
					et_detailed_describe.setSelection(describe.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

	}

	private void init()
	{
		// Assigned before anything can send a request, since both request methods and the cancel
		// listener read it.
		key = hashCode() + "";
		banner_sell.init(true, true, false, true, false);
		banner_sell.setCallback(callback);
		imagesnotifyer = new ImagesNotifyer();

		// spid marks edit mode, while scid, name and path let a caller preset the category and a
		// freshly taken photo.
		spid = getIntent().getStringExtra("spid");
		scid = getIntent().getStringExtra("scid");
		path = getIntent().getStringExtra("path");
		className = getIntent().getStringExtra("name");
		list = getIntent().getStringArrayListExtra("list");
		// The camera photo is added before the album paths, so it becomes the first banner image.
		showMakedPicture();
		showAlbumPictures();

		initTitle();
		initDialog();
	}

	private void initDetail()
	{

		// In edit mode the form stays empty until the 1407 reply reaches showDetail. Otherwise
		// defaults come from the device location.
		if (Validator.isEffective(spid))
		{
			getSellDetail(spid);
		} else
		{
			// 商品改变图片
			setFlipperImage(false, imgs);
			iv_photo.setVisibility(View.VISIBLE);
			tv_num.setText(curSize + "/" + maxSize + "字");
			// 默认定位城市
			String name = AMapUtil.getInstance(mContext).getLocationCity();
			RegionInfo city = null;
			if (!Validator.isEffective(name))
			{
				name = getString(R.string.please_choose);
			} else{
				String division = AMapUtil.getInstance(mContext).getLocationDivision();
				if (Validator.isEffective(division))
				{
					name += " " + division;
					city = CityDataHelper.getInstance(mContext).GetDivisionInfoByName(division);
				}
			}
	
			
			tv_mycity.setText(name);
			pcdid = "";
			if (city != null)
			{
				pcdid = city.getId();
			}
			
			if (MbConstant.DEBUG){
				Log.e("jb", "pcdid___" + pcdid);
			}

			// The preset category name is shown only when a category id came with it.
			if (Validator.isEffective(scid))
			{
				if (Validator.isEffective(className))
				{
					tv_product_class.setText(className);
				}
			}
		}

	}

	/**
	 * Copies the intent's photo through addPicture. On a decode failure nothing is added and the
	 * banner is not redrawn.
	 */
	private void showMakedPicture()
	{
		ImageAble img = new ImageAble();
		if (Validator.isEffective(path))
		{
			img = addPicture(path);
			if (img == null)
			{
				return;
			}
			if (MbConstant.DEBUG)
			{
				Log.e("jb", "imgurl__" + img.getImageUrl());
			}

			imgs.add(img);
			setFlipperImage(false, imgs);
		}
	}

	private void showAlbumPictures()
	{
		if (list != null && list.size() > 0)
		{
			for (String path : list) {
				ImageAble imageAble = new ImageAble();
				// Album images keep their original paths, with no copy, rotation or compression,
				// unlike camera photos.
				imageAble.setLocalImagePath(path, 1, true);
				imgs.add(imageAble);
			}

			setFlipperImage(false, imgs);
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitle()
	{

		titlebar.setTitle(HardWare.getString(mContext, R.string.mbabySell));
		titlebar.setLeftOperation(HardWare.getString(mContext, R.string.back));
		titlebar.setLeftOperationClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * 初始化对话框
	 */
	private void initDialog()
	{
		// Cancelling the dialog with back posts RequireCancel with this screen's key. A touch
		// outside does not cancel it.
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
	}
	
	private void showDetail(SellDetaiInfo info)
	{
		if (info != null)
		{
			SellProductInfo product = info.getProduct();
			CategoryInfo region = info.getRegion();
			if (product != null)
			{
				// Later additions and deletions act on this product list, since the field now
				// points to it.
				imgs = product.getImgurls();
				// 商品改变图片
				setFlipperImage(false,imgs);
				
				if (Validator.isEffective(product.getIntro()))
				{
					et_detailed_describe.setText(product.getIntro());
				}

				// An exception while filling the prices or the name is only printed, so fields
				// after the failing one stay as they were.
				try
				{
					PriceInfo cprice = product.getCprice();
					PriceInfo oprice = product.getOprice();
					if (cprice != null)
					{
						et_transfer_price.setText(cprice.getPrice());
					}
					if (oprice != null)
					{
						et_original_price.setText(oprice.getPrice());
					}

					if (Validator.isEffective(product.getName()))
					{
						tv_product_class.setText(product.getName());
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (region != null)
			{
				tv_mycity.setText(region.getName());
				// Taking pcdid from the product's region means the current city is resent
				// unchanged unless the user picks another.
				pcdid = region.getId();
			}
		}
	}

	/**
	 * 商品设置图片
	 */
	private void setFlipperImage(boolean showDefaultImage, List<ImageAble> pics)
	{
		// Update the hint and delete icons first, so they match the list the banner is about to
		// show. The banner height is three quarters of the screen width; for example, a width of
		// 1080 gives 810.
		showHintImg();
		banner_sell.clear();
		banner_sell.setFlipperWidth(HardWare.getScreenWidth(mContext));
		banner_sell.setFlipperHeight(HardWare.getScreenWidth(mContext) * 3 / 4);
		banner_sell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		banner_sell.setImageList(pics);
		banner_sell.setFixBottomContentVisibility(View.GONE);

		banner_sell.loadBannerWithDefaultResId(R.drawable.img_morentupian);
		try
		{
			// Any exception from selecting the first page is printed and ignored, so the screen
			// stays usable.
			banner_sell.setSelectedChild(0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_delete:
				final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				View.OnClickListener delete = new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// The index comes from the banner's last onSelected report, so it points
						// at the image currently shown.
						imgs.remove(selectIndex);
						setFlipperImage(false, imgs);
						dialog.dismiss();
					}
				};
				View.OnClickListener cancel = new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						dialog.dismiss();
					}
				};
				HardWare.showDialog(dialog, "确定要删除吗？", null, HardWare.getString(mContext, R.string.delete),
						HardWare.getString(mContext, R.string.cancel), delete, cancel);
				break;

			case R.id.btn_publish:
				// The checks run in order, and the first one that fails shows a toast and stops
				// the publish. The 500 limit is checked again because the text can be set without
				// going through the watcher's truncation.
				if (!Validator.isEffective(et_detailed_describe.getText().toString().trim()))
				{
					HardWare.ToastShort(mContext, "一定要填写描述噢");
					return;
				}

				if (et_detailed_describe.getText().length() > 500)
				{
					HardWare.ToastShort(mContext, "描述最多500个字噢");
					return;
				}
				
				if (!Validator.isEffective(et_transfer_price.getText().toString().trim()))
				{
					HardWare.ToastShort(mContext, "一定要填写转让价噢");
					return;
				}

				if (!Validator.isEffective(et_original_price.getText().toString().trim()))
				{
					HardWare.ToastShort(mContext, "一定要填写原价噢");
					return;
				}

				// The category and city are required only for new items; in edit mode an empty
				// scid or pcdid is sent as it is.
				if (!Validator.isEffective(scid) && !Validator.isEffective(spid))
				{
					HardWare.ToastShort(mContext, "请选择商品分类噢");
					return;
				}

				if (!Validator.isEffective(pcdid) && !Validator.isEffective(spid))
				{
					HardWare.ToastShort(mContext, "请选择您的城市噢");
					return;
				}

				if (imgs.size() == 0)
				{
					HardWare.ToastShort(mContext, "至少添加1张图片噢");
					return;
				}

				// The category name sent is whatever the class row currently displays.
				className = tv_product_class.getText().toString();
				intro = et_detailed_describe.getText().toString();
				oprice = et_original_price.getText().toString();
				cprice = et_transfer_price.getText().toString();

				addSellProduct(imgs, spid, className, intro, scid, oprice, cprice, pcdid);

				break;
			case R.id.iv_photo:
				if (imgs.size() == 6)
				{
					HardWare.ToastShort(mContext, "最多6张噢");
					return;
				}

				// The picker is limited to the free slots; for example, 4 images allow 2 more, and
				// at 6 the tap is refused.
				int maxNum = 6 - imgs.size();
				((BaseActivity) mContext).showSelecetedDialog(mContext, true, maxNum);

				break;

			case R.id.tv_transfer_yuan:
				// Tapping a yuan label moves the cursor to the end of the matching price field.
				et_transfer_price.setSelection(et_transfer_price.getText().length());
				break;
			case R.id.tv_original_yuan:
				et_original_price.setSelection(et_original_price.getText().length());
				break;
			case R.id.rl_product_class:
				Bundle bundle = new Bundle();
				bundle.putString("scid", scid);
				// 41281 and 41267 must match the request codes tested in onActivityResult.
				HardWare.openActivity4Result(mContext, SellProductClassListActivity.class, bundle, 41281);
				break;

			case R.id.rl_mycity:
				Bundle bundle1 = new Bundle();
				bundle1.putInt("EndType", 2);
				HardWare.openActivity4Result(mContext, CitySettingsActivity.class, bundle1, 41267);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is RESULT_OK. The category and city results need data, while the camera branch can
		// work without it.
		if (-1 == resultCode)
		{
			if (data != null)
			{
				if (41281 == requestCode)
				{
					scid = data.getStringExtra("scid");
					className = data.getStringExtra("name");
					tv_product_class.setText(className);
					tv_product_class.setTextColor(getResources().getColor(R.color.mb_color_13));
				} else if (41267 == requestCode)
				{
					pcdid = data.getStringExtra("Ctid");
					ctname = data.getStringExtra("Address");
					tv_mycity.setText(ctname);
				}

			}

			// 拍照返回
			if (42166 == requestCode)
			{
				String FilePath = "";
				// On the X10i model, the photo path is read from the returned content URI through
				// the MediaStore DATA column. Other models read the fixed temp path the camera
				// wrote to.
				if (Build.MODEL.equals("X10i") && data != null)
				{
					Uri uri_android = null;
					if (data != null)
					{
						uri_android = data.getData();
						if (uri_android != null)
						{
							String[] proj =
							{ MediaStore.Images.Media.DATA };
							Cursor actualimagecursor = managedQuery(uri_android, proj, null, null, null);
							int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualimagecursor.moveToFirst();
							FilePath = actualimagecursor.getString(actual_image_column_index);
						}
					}

				} else
				{
					FilePath = FileManager.getExTempImgPath();
				}
				if (MbConstant.DEBUG)
				{
					Log.e("jb", "onActivityResult filePath : " + FilePath);
				}

				File saveFile = new File(FilePath);
				// A missing or empty photo file adds nothing, so the list and the banner stay
				// unchanged.
				if (!saveFile.exists() || 0 == saveFile.length())
				{
					return;
				}

				ImageAble img = addPicture(FilePath);
				if (img == null)
				{
					return;
				}
				imgs.add(img);
				setFlipperImage(false, imgs);
			}

			// 相册返回
			if (42165 == requestCode)
			{

				// Picked paths are appended after the existing images and redrawn once.
				ArrayList<String> list = data.getStringArrayListExtra("selectedData");
				if (list != null && list.size() > 0)
				{
					for (String path : list) {
						ImageAble imageAble = new ImageAble();
						imageAble.setLocalImagePath(path, 1, true);
						imgs.add(imageAble);
					}
					setFlipperImage(false, imgs);
				}
			}
		}
	}

	/**
	 * Copies the image into the inner images folder under a timestamped name, rotated upright from
	 * its EXIF orientation and compressed with a 1024 limit. Returns null if the file cannot be
	 * decoded, and callers then add nothing to imgs. The file extension is kept, for
	 * example "a/b.png" gives ".png".
	 */
	private ImageAble addPicture(String filePath)
	{
		String fileType = ".jpg";
		try
		{
			// With no dot, lastIndexOf gives -1 and substring throws, so the ".jpg" default stays;
			// for example, "IMG_1" is saved as a .jpg name.
			int end = filePath.lastIndexOf(".");
			fileType = filePath.substring(end);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		if (MbConstant.DEBUG)
		{
			Log.e("jb", "fileType : " + fileType);
		}

		// The new name is the current epoch milliseconds plus the kept extension, so two copies
		// made in the same millisecond would share a path.
		String newPath = FileManager.getInnerImagesPath() + new Date().getTime() + fileType;

		if (MbConstant.DEBUG)
		{
			Log.e("jb", "newPath : " + newPath);
		}

		// The file is decoded with the sample size getSample picks for it, and a null bitmap
		// leaves img null.
		Bitmap tmpBmp = ImagesManager.decodeFile(filePath, ImagesManager.getSample(filePath));
		ImageAble img = null;
		if (tmpBmp == null)
		{
			if (MbConstant.DEBUG)
			{
				Log.e("jb", "updateImgByPath :: mBitmap is null");
			}

		} else
		{
			if (MbConstant.DEBUG)
			{
				Log.e("jb", "newPath : " + newPath);
			}

			// 新建文件,并压缩
			File myTipoffImageFile = new File(newPath);
			Bitmap bitmap = tmpBmp;
			if (MbConstant.DEBUG)
			{
				Log.e("jb", "model___" + Build.MODEL);
			}

			Matrix matrix = new Matrix();

			// 图片旋转的角度
			int degree = 0;
			degree = readPictureDegree(filePath);
			if (MbConstant.DEBUG)
			{
				Log.e("jb", "degree___" + degree);
			}

			// The rotation comes from readPictureDegree. For a 90 degree tag, createBitmap returns
			// the image with width and height swapped, and that upright copy is compressed into
			// newPath.
			matrix.postRotate(degree);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			bitmap = Bitmap.createBitmap(tmpBmp, 0, 0, width, height, matrix, true);
			ImagesManager.CompressBitmap(bitmap, myTipoffImageFile, 1024);
			String path = myTipoffImageFile.getPath();
			img = new ImageAble();
			img.setLocalImagePath(path, 1, true);
		}
		return img;
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees: 90, 180 or 270. Flip or transpose values, a
	 * missing tag and an IOException all give 0.
	 */
	public static int readPictureDegree(String path)
	{
		int degree = 0;
		try
		{
			ExifInterface exifInterface = new ExifInterface(path);
			int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (MbConstant.DEBUG)
			{
				Log.e("jb", "orientation____" + ori);
			}

			switch (ori)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Adds a watcher that keeps a price field to at most two decimals, no leading zero before a
	 * digit, and a value no higher than 99999.
	 */
	public void setPricePoint(final EditText editText)
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			CharSequence str_text = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				str_text = s;
				// For example, "12.345" has 3 digits after the dot at index 2, so it is cut to
				// index 2 + 3, giving "12.34".
				if (s.toString().contains("."))
				{
					if (s.length() - 1 - s.toString().indexOf(".") > 2)
					{
						HardWare.ToastShort(mContext, "最多只能输入两位小数");
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}

				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals("."))
				{
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}

				// A leading zero not followed by a dot keeps only the zero; for example, "05"
				// becomes "0".
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
				{
					if (!s.toString().substring(1, 2).equals("."))
					{
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				str_text = s;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The cursor is read before any change, because the cap below deletes the
				// character just before it.
				String priceStr = s.toString();
				// 记录光标的位置
				int start = editText.getSelectionStart();
				int end = editText.getSelectionEnd();
				// Typing a 9 after "99999" gives 999999, which is over the cap; with the cursor at
				// 6, the range 5 to 6 is deleted, leaving "99999". str_text is the same Editable
				// reported in onTextChanged.
				if (Validator.isEffective(priceStr) && DataConverter.parseDouble(priceStr) > 99999)
				{
					HardWare.ToastShort(mContext, "转让价/原价在0~99999元内");
					((Editable) str_text).delete(start - 1, end);
					int tempSelection = start - 1;
					editText.setText(s);
					editText.setSelection(tempSelection);
					return;
				}
			}
		});
	}

	/**
	 * With maxSize at 500, this shows "count/500"; the count-only form applies from 1048575
	 * upward.
	 */
	private void updateCalculate()
	{
		if (maxSize < 1048575)
		{
			tv_num.setText(curSize + "/" + maxSize + "字");
		} else
		{
			tv_num.setText(curSize + "字");
		}
	}

	/**
	 * With no images the hint shows and the delete icon hides; otherwise it is the other way
	 * round.
	 */
	public void showHintImg()
	{
		if (imgs.size() > 0)
		{
			iv_delete.setVisibility(View.VISIBLE);
			iv_hint.setVisibility(View.GONE);
		} else
		{
			iv_delete.setVisibility(View.GONE);
			iv_hint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发送商品
	 * 
	 * @param imgs
	 * @param spid
	 * @param name
	 * @param intro
	 * @param scid
	 * @param oprice
	 * @param cprice
	 * @param pcdid
	 */
	public void addSellProduct(List<ImageAble> imgs, String spid, String name, String intro, String scid,
			String oprice, String cprice, String pcdid)
	{
		// Publishes with DataType 1414 under MapKey key@1414. The handler's 1414 branches show the
		// progress dialog, handle the reply and close the screen on success. imgs is passed as the
		// list object itself.
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "addSellProduct");
		}

		MbMapCache map = new MbMapCache();
		map.put("MapKey", key + "@" + 1414);
		map.put("Callback", handler);// 将回调函数传过去
		map.put("DataType", 1414);// 数据类型：发布转让
		map.put("imgs[]", imgs);
		map.put("spid", spid);
		map.put("name", name);
		map.put("intro", intro);
		map.put("scid", scid);
		map.put("oprice", oprice);
		map.put("cprice", cprice);
		map.put("pcdid", pcdid);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);

	}

	/**
	 * 获取商品详情
	 * 
	 * @param spid
	 */
	public void getSellDetail(String spid)
	{
		// Requests the item detail with DataType 1407; the handler's 1407 branch checks the reply
		// and passes it to showDetail.
		if (MbConstant.DEBUG)
		{
			Log.e("jb", "getSellDetail");
		}
		MbMapCache map = new MbMapCache();
		map.put("MapKey", key + "@" + 1407);
		map.put("Callback", handler);// 将回调函数传过去
		map.put("DataType", 1407);// 数据类型
		map.put("spid", spid);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);

	}
}
