/*
 * Lets a traveler view and replace the photos submitted for one visa-order requirement item, and
 * shows an air-ticket booking prompt beside them. initData fetches the item detail, which fills
 * mOrder, mData, mTraveler, mSubmittedList and mAffiliateProductList. bindData then renders the
 * photo grid, ticket panel, rejection reasons, sample image and notes from those fields. Tapping a
 * grid cell stores its position in mCurrentClick; the chosen camera or album image is cropped,
 * compressed and uploaded, and the upload result is written into the adapter row and
 * mChangeFileList at that position. Save sends mChangeFileList, posts an update event and leaves,
 * and back asks for confirmation while mHasUpdate is true.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.QiNiuUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.api.entity.SaveRequireDataRequestBean;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultQiNiuUpload;
import com.ixtanix.worldtrip.model.apiresult.ApiResultVisaOrderRequireDetail;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.AffiliateProduct;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.model.entity.VisaOrderSubmitted;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.module.main.activity.AffiliateProductDetailActivity;
import com.ixtanix.worldtrip.module.order.adapter.OtherGuideDataAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.FileUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.ViewTarget;
import com.google.gson.JsonObject;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.yalantis.ucrop.UCrop;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElectronicAirTicketGuideActivity extends BaseActivity implements View.OnClickListener
{

	private static final int REQUEST_IMAGE_FROM_CAMERA = 1;
	private static final int REQUEST_IMAGE_FROM_ALBUM = 2;
	/**
	 * Same value as the request code UCrop's start(Activity) uses, so the crop result reaches
	 * onActivityResult under this case.
	 */
	private static final int REQUEST_IMAGE_CROP = 69;

	private RecyclerView mListViewData;
	private OtherGuideDataAdapter mAdapterData;
	private Button mBtnAction;
	private LinearLayout mLayoutNoPassReason;
	private LinearLayout mLayoutRootNoPassReason;
	private CustomDialog mPhotoMenuDialog;
	private LinearLayout mLayoutCareItems;
	private LinearLayout mLayoutCareItemsContainer;
	private ImageView mImageSample;
	/**
	 * Becomes true after a successful upload. It enables Save and makes back navigation ask for
	 * confirmation.
	 */
	private boolean mHasUpdate = false;
	/**
	 * Parallel to the adapter rows, one entry per photo position, and sent as the temp-file list
	 * on save. It holds existing file ids at first and uploaded filenames once cells are replaced.
	 */
	private ArrayList<String> mChangeFileList;

	private VisaOrderRequire mData;
	private List<VisaOrderSubmitted> mSubmittedList;
	private String mItemId;
	private String mTravelerId;
	private boolean mIsResubmit;
	private VisaOrder mOrder;
	private Applicant mTraveler;
	private ArrayList<AffiliateProduct> mAffiliateProductList;
	private View mViewAirTicket;
	private View mViewAirTicketSelected;
	private View mViewAirTicketNoSelected;
	/**
	 * Adapter position of the last tapped cell. The asynchronous upload reads it when it finishes,
	 * so it must still refer to the cell the photo was taken for.
	 */
	private int mCurrentClick;

	/**
	 * The extra keys here must match the ones initVariable reads back.
	 */
	@NonNull
	public static Intent getStartIntent(Context context, String travelerId, String itemId, boolean isResubmit)
	{
		Intent intent = new Intent(context, ElectronicAirTicketGuideActivity.class);
		intent.putExtra("travelerId", travelerId);
		intent.putExtra("itemId", itemId);
		intent.putExtra("isResubmit", isResubmit);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_electronic_air_ticket_guide;
	}

	@Override
	protected void initVariable()
	{
		mTravelerId = getIntent().getStringExtra("travelerId");
		mItemId = getIntent().getStringExtra("itemId");
		mIsResubmit = getIntent().getBooleanExtra("isResubmit", false);
		// A tap on an existing photo opens a preview. Retake and add both open the same
		// camera/album menu and only differ in the position they record.
		mAdapterData = new OtherGuideDataAdapter(this, new OtherGuideDataAdapter.AdapterCallback()
		{
			@Override
			public void onPhotoClick(int position)
			{
				mCurrentClick = position;
				// Only the tapped photo is previewed, so its index in the one-element list is 0.
				String imageUrl = mAdapterData.getAdapterData().get(mCurrentClick).getFileUrl();
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(imageUrl);
				Intent intent = CommonImagePreviewActivity.getStartIntent(ElectronicAirTicketGuideActivity.this, false, imageUrls, 0);
				startActivity(intent);
			}

			@Override
			public void onTakePhotoClick(int position)
			{
				mCurrentClick = position;
				getPhotoMenuDialog().show();

			}

			@Override
			public void onAddItemClick(int position)
			{
				mCurrentClick = position;
				getPhotoMenuDialog().show();
			}
		});
	}

	@Override
	protected void initView()
	{
		setTextTitle("");
		mListViewData = (RecyclerView) findViewById(R.id.recyclerview_data);
		// Three photos per row.
		mListViewData.setLayoutManager(new GridLayoutManager(this, 3));
		mBtnAction = (Button) findViewById(R.id.btn_action);
		mBtnAction.setText(R.string.save);
		// Save starts disabled, because mHasUpdate is still false until an upload succeeds.
		mBtnAction.setEnabled(mHasUpdate);
		mLayoutCareItems = (LinearLayout) findViewById(R.id.layout_notice);
		mLayoutCareItemsContainer = (LinearLayout) findViewById(R.id.layout_notice_item_container);
		mImageSample = (ImageView) findViewById(R.id.image_sample);
		mLayoutRootNoPassReason = (LinearLayout) findViewById(R.id.layout_root_no_pass_reason);
		mLayoutNoPassReason = (LinearLayout) findViewById(R.id.layout_no_pass_reason);
		mBtnBack = findViewById(R.id.layout_left);
		mViewAirTicket = findViewById(R.id.layout_air_ticket);
		mViewAirTicketSelected = findViewById(R.id.layout_after_choose);
		mViewAirTicketNoSelected = findViewById(R.id.layout_before_choose);
	}

	@Override
	protected void initListener()
	{

		// Any screen that saves requirement data posts this event, including this one before it
		// leaves. Receiving it flags this screen for refresh.
		RxBus.get().subscribeInActivity(ElectronicAirTicketGuideActivity.this, RxBusEvent.UpdateRequireDataEvent.class, new Consumer<RxBusEvent.UpdateRequireDataEvent>()
		{
			@Override
			public void accept(RxBusEvent.UpdateRequireDataEvent updateRequireDataEvent) throws Exception
			{
				setNeedRefresh(true);
			}
		});

		mPromptView.setErrorButtonOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The retry button on the error view reloads the whole detail.
				initData();
			}
		});
		mBtnBack.setOnClickListener(this);
		mBtnAction.setOnClickListener(this);
		mImageSample.setOnClickListener(this);
		mViewAirTicketNoSelected.setOnClickListener(this);
		mViewAirTicketSelected.findViewById(R.id.image_select).setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		mPromptView.showLoading();
		getRequireDataDetail();
	}

	private void bindData()
	{
		// The data was just loaded, so the pending-refresh flag is cleared.
		setNeedRefresh(false);
		// Every step below reads fields set in the load callback, so bindData may only run after a
		// successful load.
		setTextTitle(mData.getName());
		setPhotoView();
		setAirTickView();
		setNoPassView();
		setSimpleImageView();
		setCareItemView();
	}

	private void getRequireDataDetail()
	{
		// The request is tied to this activity's lifetime through bindUntilDestroy. On failure
		// only the error view is shown and no field is touched.
		HttpUtils.getInstance().getOrderService().getRequireDataDetail(mTravelerId, mItemId).compose(bindUntilDestroy()).compose(RxUtils.<BaseApiResultData<ApiResultVisaOrderRequireDetail>>applyAsyncSchedulers()).subscribe(new HttpObserver<BaseApiResultData<ApiResultVisaOrderRequireDetail>>()
		{
			@Override
			public void onSuccess(BaseApiResultData<ApiResultVisaOrderRequireDetail> result)
			{
				mPromptView.hidePrompt();
				ApiResultVisaOrderRequireDetail resultBean = result.getData();
				mOrder = resultBean.getOrder();
				mData = resultBean.getItem();
				mTraveler = resultBean.getTraveler();
				mSubmittedList = mData.getSubmitted();
				mAffiliateProductList = resultBean.getAffiliateRecommends();
				// Rebuilt on every load. When not resubmitting, it is seeded with the ids of the
				// submitted files so index i matches grid row i. For example, files A and B give
				// [A, B], and replacing row 1 later gives [A, newName]. When resubmitting, the
				// grid starts empty, so the list does too.
				mChangeFileList = new ArrayList<String>();
				if (!mIsResubmit)
				{
					for (int i = 0; i < mSubmittedList.size(); i++)
					{
						mChangeFileList.add(mSubmittedList.get(i).getId());
					}
				}
				bindData();
			}

			@Override
			public void onFailure(String code, String msg)
			{
				mPromptView.showErrorView();
			}
		});
	}

	private void uploadToQiNiu(String filePath, String originalFileName, String extFun)
	{
		// First requests an upload token for the file, then QiNiuUtils uploads the file at
		// filePath. The result carries the file's url and its stored filename.
		HttpUtils.getInstance().getQiNiuService().getQiNiuToken(originalFileName, extFun).compose(bindUntilDestroy()).compose(QiNiuUtils.applyQiNiuUpload(filePath)).subscribe(new HttpObserver<ApiResultQiNiuUpload>()
		{
			@Override
			public void onSuccess(ApiResultQiNiuUpload result)
			{
				getLoadingDialog().dismiss();
				if (result != null)
				{
					mHasUpdate = true;
					mBtnAction.setEnabled(mHasUpdate);
					List<VisaOrderSubmitted> dataList = mAdapterData.getAdapterData();
					ApiResultQiNiuUpload resultBean = result;
					// View type 2 is the add cell. Both lists get one new entry so that index
					// mCurrentClick exists in each. If the add cell sits at position n with n
					// photos, the lists grow to n+1 and get(n) and set(n) then hit the new entry.
					if (mAdapterData.getItemViewType(mCurrentClick) == 2)
					{
						// 增加图片
						VisaOrderSubmitted newEntity = new VisaOrderSubmitted();
						dataList.add(newEntity);
						mChangeFileList.add(resultBean.getFilename());
					}
					// For a retake, the existing row is updated in place. The full url also serves
					// as the thumbnail.
					VisaOrderSubmitted entity = dataList.get(mCurrentClick);
					entity.setFileUrl(resultBean.getUrl());
					entity.setThumbnailUrl(resultBean.getUrl());
					// 记录修改的文件列表
					mChangeFileList.set(mCurrentClick, resultBean.getFilename());
					mAdapterData.setData(dataList);
					mAdapterData.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String code, String msg)
			{
				getLoadingDialog().dismiss();
			}
		});
	}

	/**
	 * The only caller passes the change list, null extra data, hasFile "Y" and a null reason.
	 */
	private void saveRequireData(ArrayList<String> photoParamsList, HashMap extraData, String hasFile, String reason)
	{
		SaveRequireDataRequestBean bean = new SaveRequireDataRequestBean();
		bean.setId(mTraveler.getId());
		bean.setItemId(mData.getItemId());
		bean.setExtraData(extraData);
		bean.setReason(reason);
		bean.setHasFile(hasFile);
		bean.setTempFiles(photoParamsList);

		// The bean is sent as a single JSON string built with GsonUtils.
		HttpUtils.getInstance().getOrderService().saveRequireData(GsonUtils.toJson(bean)).compose(bindUntilDestroy()).compose(RxUtils.<JsonObject>applyAsyncSchedulers()).subscribe(new HttpObserver<JsonObject>()
		{
			@Override
			public void onSuccess(JsonObject result)
			{
				getLoadingDialog().dismiss();
				if (result != null)
				{
					// 提交成功
					RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
					// The event is posted before leaving so that screens listening for it refresh
					// their copy of this item.
					doBack(null);
				}
			}

			@Override
			public void onFailure(String code, String msg)
			{
				getLoadingDialog().dismiss();
			}
		});
	}

	/**
	 * The menu is built on first use and reused afterwards. Its listeners close it through the
	 * final local reference.
	 */
	private CustomDialog getPhotoMenuDialog()
	{
		if (mPhotoMenuDialog == null)
		{
			View viewPopupContent = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);
			View layoutTakePhoto = viewPopupContent.findViewById(R.id.layout_item1);
			View layoutAlbum = viewPopupContent.findViewById(R.id.layout_item2);
			View btnCancel = viewPopupContent.findViewById(R.id.btn_cancel);
			final CustomDialog dialog = DialogUtils.newBottomMenuDialog(mContext).centerView(viewPopupContent);
			layoutTakePhoto.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The camera screen is given the item type and returns the captured file path
					// in the "resultData" extra.
					Intent intent = CustomCameraActivity.getStartIntent(ElectronicAirTicketGuideActivity.this, mData.getItemType(), null, null);
					startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);
					dialog.dismiss();
				}
			});
			layoutAlbum.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Asks for storage permissions when either is missing. The album picker is
					// started in the same click.
					if (ContextCompat.checkSelfPermission(ElectronicAirTicketGuideActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ElectronicAirTicketGuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						ActivityCompat.requestPermissions(ElectronicAirTicketGuideActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_IMAGE_FROM_ALBUM);
					dialog.dismiss();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			mPhotoMenuDialog = dialog;
		}
		return mPhotoMenuDialog;
	}

	private void setPhotoView()
	{
		// A resubmission starts with no photos. Otherwise the grid shows the files already
		// submitted.
		if (mIsResubmit)
		{
			mAdapterData.setData(new ArrayList<VisaOrderSubmitted>());
		} else
		{
			mAdapterData.setData(mSubmittedList);
		}

		mListViewData.setAdapter(mAdapterData);
	}

	private void setAirTickView()
	{
		// There are three cases. If a ticket is already booked, the selected panel shows and the
		// grid and Save are hidden. If there are no recommended products, the panel is hidden.
		// Otherwise the booking entry and the grid are shown.
		if ("Y".equals(mOrder.getHasAirlineTicket()))
		{
			// 已经预订机票
			mViewAirTicketSelected.setVisibility(View.VISIBLE);
			mViewAirTicketNoSelected.setVisibility(View.GONE);
			mViewAirTicketSelected.findViewById(R.id.image_select).setSelected(true);
			mListViewData.setVisibility(View.GONE);
			mViewAirTicket.setVisibility(View.VISIBLE);
			mBtnAction.setVisibility(View.GONE);
		} else if (mAffiliateProductList == null || mAffiliateProductList.size() == 0)
		{
			// 不需要预订机票
			mViewAirTicket.setVisibility(View.GONE);
		} else
		{
			// 需要预订机票
			mViewAirTicketSelected.setVisibility(View.GONE);
			mViewAirTicketNoSelected.setVisibility(View.VISIBLE);
			mViewAirTicketSelected.findViewById(R.id.image_select).setSelected(true);
			mListViewData.setVisibility(View.VISIBLE);
			mViewAirTicket.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Collects the rejection reasons of every submitted file marked "N" and shows one row per
	 * reason. If no file is marked "N", the section is hidden.
	 */
	private void setNoPassView()
	{
		List<VisaOrderSubmitted> submittedList = mData.getSubmitted();
		// A null or empty list hides the section and drops rows left from an earlier bind.
		if (submittedList == null || submittedList.size() == 0)
		{
			mLayoutRootNoPassReason.setVisibility(View.GONE);
			mLayoutNoPassReason.removeAllViews();
			return;
		}
		boolean hasNoPass = false;
		for (int i = 0; i < submittedList.size(); i++)
		{
			VisaOrderSubmitted data = submittedList.get(i);
			String state = data.getIsValid();
			if (!TextUtils.isEmpty(state) && state.equals("N"))
			{
				hasNoPass = true;
			}
		}
		if (hasNoPass)
		{
			// 不合格原因
			mLayoutRootNoPassReason.setVisibility(View.VISIBLE);
			mLayoutNoPassReason.removeAllViews();
			for (int i = 0; i < submittedList.size(); i++)
			{
				VisaOrderSubmitted data = submittedList.get(i);
				if (!TextUtils.isEmpty(data.getIsValid()) && data.getIsValid().equals("N"))
				{
					// split takes a regex, so the pipe is escaped. A message "blurry|cropped"
					// gives two reason rows.
					String[] reasonArr = data.getMessage().split("\\|");
					for (int j = 0; j < reasonArr.length; j++)
					{
						View view = LayoutInflater.from(this).inflate(R.layout.adpater_wrong_info_guide, null);
						TextView content = (TextView) view.findViewById(R.id.text_content);
						content.setText(reasonArr[j]);
						mLayoutNoPassReason.addView(view);
					}
				}
			}
		} else
		{
			mLayoutRootNoPassReason.setVisibility(View.GONE);
			mLayoutNoPassReason.removeAllViews();
		}
	}

	private void setSimpleImageView()
	{
		// An empty demo image url hides the sample. Otherwise the image loads asynchronously and
		// is set when the bitmap arrives.
		if (TextUtils.isEmpty(mData.getDemoImg()))
		{
			mImageSample.setVisibility(View.GONE);
		} else
		{
			mImageSample.setVisibility(View.VISIBLE);
			ImageUtils.get().showImageInto(mContext, mData.getDemoImg(), new ViewTarget()
			{
				@Override
				public void onResourceCompleted(Bitmap bitmap)
				{
					mImageSample.setImageBitmap(bitmap);
				}
			});
		}
	}

	private void setCareItemView()
	{
		String careItem = mData.getRemark();
		int careItemNum = 0;
		mLayoutCareItemsContainer.removeAllViews();
		if (!TextUtils.isEmpty(careItem))
		{
			// The remark is pipe-separated, so "a|b|c" gives three note rows.
			String[] careItemArr = careItem.split("\\|");
			careItemNum = careItemArr.length;
			for (int i = 0; i < careItemNum; i++)
			{
				View view = LayoutInflater.from(this).inflate(R.layout.sub_info_guide, null);
				TextView content = (TextView) view.findViewById(R.id.text_content);
				content.setText(careItemArr[i]);
				mLayoutCareItemsContainer.addView(view);
			}
		}
		if (careItemNum > 0)
		{
			mLayoutCareItems.setVisibility(View.VISIBLE);
		} else
		{
			// With no notes the block is INVISIBLE rather than GONE, so it still takes its space.
			mLayoutCareItems.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view)
	{
		Intent intent;
		switch (view.getId())
		{
			case R.id.layout_left:
				// checkNotSubmit returns false when it shows the confirm dialog, and that dialog's
				// confirm button leaves on its own.
				if (checkNotSubmit())
				{
					doBack(null);
				}
				break;
			case R.id.btn_action:
				// 保存
				if (!mHasUpdate)
				{
					ToastUtils.shortToast(getString(R.string.no_modify));
				} else
				{
					// The loading dialog is dismissed in both the success and failure callbacks of
					// the save.
					getLoadingDialog().show();
					saveRequireData(mChangeFileList, null, "Y", null);
				}
				break;
			case R.id.layout_before_choose:
				// Only the first recommended product is opened. This view is visible only in the
				// branch where that list is non-empty.
				intent = AffiliateProductDetailActivity.getStartIntent(this, mAffiliateProductList.get(0).getId(), "airTicket", mOrder.getId());
				startActivity(intent);
				break;
			case R.id.image_select:
				// The select icon does nothing except show a prompt when a ticket is already
				// booked.
				if ("Y".equals(mOrder.getHasAirlineTicket()))
				{
					ToastUtils.shortToast(getString(R.string.has_bought_air_ticket_prompt));
				}
				break;
			case R.id.image_sample:
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(mData.getDemoImg());
				intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Returns true when the caller may leave at once. With unsaved uploads it shows a confirm
	 * dialog instead and returns false.
	 */
	private boolean checkNotSubmit()
	{
		boolean canBack;
		if (mHasUpdate)
		{
			canBack = false;
			DialogUtils.showBackConfirmDialog(this, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					dialogInterface.dismiss();
					doBack(null);
				}
			});
		} else
		{
			canBack = true;
		}
		return canBack;
	}

	private void startEditImage(String filePath)
	{
		File file = new File(filePath);
		UCrop.Options options = new UCrop.Options();
		options.setFreeStyleCropEnabled(true);
		options.setHideBottomControls(true);
		// Opens UCrop on the source file with free-style cropping and bottom controls hidden. The
		// result goes to a new media file, and it comes back under REQUEST_IMAGE_CROP.
		UCrop.of(Uri.fromFile(file), Uri.fromFile(FileUtils.getOutputMediaFile(this))).useSourceImageAspectRatio().withOptions(options).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case REQUEST_IMAGE_FROM_CAMERA:
				if (resultCode == RESULT_OK)
				{
					String filePath = data.getStringExtra("resultData");
					startEditImage(filePath);
				}
				break;

			case REQUEST_IMAGE_FROM_ALBUM:
				if (resultCode == RESULT_OK)
				{
					Uri uri = data.getData();
					// If the picked image's path cannot be resolved, nothing further happens.
					String filePath = FileUtils.getPathFromUri(this, getContentResolver(), uri);
					if (filePath != null) {
						startEditImage(filePath);
					}
				}
				break;

			case REQUEST_IMAGE_CROP:
				if (resultCode == RESULT_OK)
				{
					final Uri resultUri = UCrop.getOutput(data);
					if (resultUri != null)
					{
						String filePath = resultUri.getPath();
						if (filePath != null)
						{
							CustomLoadingDialog dialog = getLoadingDialog();
							// The loading dialog shows with an empty message while the image is
							// compressed and uploaded, and the upload callbacks dismiss it.
							dialog.setMessage("");
							dialog.show();
							// Scales the crop output to a target width of 800, then compresses the
							// scaled file by quality. uploadToQiNiu is then given filePath, the
							// crop output path.
							FileUtils.compressPhotoByQuality(FileUtils.compressPhotoByTargetWidth(filePath, 800).getPath());
							uploadToQiNiu(filePath, null, null);
						}
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Uses the same unsaved-changes guard as the title-bar back button.
		if (checkNotSubmit())
		{
			super.onBackPressed();
		}
	}

}
