/*
 * Lets a traveler supply the front and back photos of an identity card for one visa order
 * requirement, or instead pick a reason for having no card, and saves the choice to the server.
 * Loading the requirement detail fills shared fields (submitted photo ids and urls, the reason
 * list, the submit type), and bindData then builds every section from them. A photo goes camera or
 * album, then crop, then compress and upload; a front upload also passes through a recognition
 * screen before it counts. The mHasUpdate flag enables the save button, and back navigation asks
 * for confirmation while it is set.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.IdentityCard;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;
import com.ixtanix.worldtrip.model.entity.VisaOrderSubmitted;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.module.order.adapter.ReasonAdapter;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.FileUtils;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.ViewTarget;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;
import com.google.gson.JsonObject;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElectronicIdentityGuideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult switches on to tell the camera, album, crop and
	 * recognition results apart.
	 */
	private static final int REQUEST_IMAGE_FROM_CAMERA = 1;
	private static final int REQUEST_IMAGE_FROM_ALBUM = 2;
	/**
	 * Must match the request code UCrop.start(Activity) uses, because startEditImage starts the
	 * crop without passing a code of its own.
	 */
	private static final int REQUEST_IMAGE_CROP = 69;
	private static final int REQUEST_IDENTITY_RECOGNITION = 4;

	// Params
	private String mTravelerId, mItemId;

	// Widgets
	private ViewGroup mLayoutRootPhotoView;
	private View mBtnBigTakePhoto1, mBtnBigTakePhoto2, mBtnSmallTakePhoto1, mBtnSmallTakePhoto2, mBtnBigTakePhotoRoot1, mBtnBigTakePhotoRoot2;
	private CustomDialog mPhotoMenuDialog;
	private ImageView mImagePhoto1, mImagePhoto2, mImagePhotoLeft1, mImagePhotoLeft2;
	private ImageView mImageState1, mImageState2;
	private ImageView mImageSample;
	private TextView mBtnAction;
	private LinearLayout mLayoutCareItems;

	private ReasonAdapter mAdapterReason;
	private View mViewReason;
	private RecyclerView mRecyclerView;
	private TextView mTextName;
	private CheckBox mCheckHasNotData;

	private View mViewRootNoPassReason;
	private LinearLayout mLayoutNoPassReason;

	// Data
	private VisaOrderRequire mData;
	private Applicant mTraveler;
	private ArrayList<String> mReasonList;
	/**
	 * Side being captured: "front" or "back". onClick sets it before the photo menu opens, and
	 * uploadToQiNiu reads it to decide where the uploaded image goes.
	 */
	private String mAspectType = "front";
	private IdentityCard mIdentityCard;
	/**
	 * Slot 1 is the front and slot 2 the back. Id and url come from photos already on the server.
	 * Path and url are replaced by a new upload, so a non-empty path means a new photo and takes
	 * precedence over the id when saving.
	 */
	private String mPhotoId1, mPhotoId2, mPhotoPath1, mPhotoPath2, mPhotoUrl1, mPhotoUrl2;
	/**
	 * Either "file" (upload photos) or "reason" (no card, pick a reason); the no-card checkbox
	 * switches it and validate and submitData branch on it.
	 */
	private String mSubmittedType;
	/**
	 * Set by any user edit. It gates the save button and makes back navigation ask for
	 * confirmation.
	 */
	private boolean mHasUpdate = false;

	/**
	 * Builds the launch intent; initVariable reads the two ids back under the same extra keys.
	 */
	@NonNull
	public static Intent getStartIntent(Context context, String travelerId, String itemId) {
		Intent intent = new Intent(context, ElectronicIdentityGuideActivity.class);
		intent.putExtra("travelerId", travelerId);
		intent.putExtra("itemId", itemId);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_electronic_identity_guide;
	}

	@Override
	protected void initVariable() {
		mTravelerId = getIntent().getStringExtra("travelerId");
		mItemId = getIntent().getStringExtra("itemId");
	}

	@Override
	protected void initView() {
		mCheckHasNotData = (CheckBox) findViewById(R.id.check_has_not_data);

		mAdapterReason = new ReasonAdapter(this, null);
		mViewReason = findViewById(R.id.layout_reason);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_reason);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 2));
		mRecyclerView.setAdapter(mAdapterReason);

		mBtnBack = findViewById(R.id.layout_left);
		setTextTitle("");
		mBtnAction = (TextView) findViewById(R.id.btn_action);
		mBtnAction.setText(R.string.save);
		// Save starts disabled because nothing has been edited yet.
		mBtnAction.setEnabled(mHasUpdate);

		mLayoutCareItems = (LinearLayout) findViewById(R.id.layout_notice);

		mImageSample = (ImageView) findViewById(R.id.image_sample);

		mViewRootNoPassReason = findViewById(R.id.layout_root_no_pass_reason);
		mLayoutNoPassReason = (LinearLayout) findViewById(R.id.layout_no_pass_reason);

		mBtnBigTakePhotoRoot1 = findViewById(R.id.layout_card1);
		mBtnBigTakePhoto1 = findViewById(R.id.image_big_take_photo1);
		mImagePhoto1 = (ImageView) findViewById(R.id.image_photo1);
		// Photo views stay hidden, keeping their space, until setPhotoView or a finished upload
		// puts an image in them.
		mImagePhoto1.setVisibility(View.INVISIBLE);
		mImagePhotoLeft1 = (ImageView) findViewById(R.id.image_photo1_left);
		mImagePhotoLeft2 = (ImageView) findViewById(R.id.image_photo2_left);
		mBtnSmallTakePhoto1 = findViewById(R.id.image_small_take_photo1);
		mBtnBigTakePhotoRoot2 = findViewById(R.id.layout_card2);
		mBtnBigTakePhoto2 = findViewById(R.id.image_big_take_photo2);
		mImagePhoto2 = (ImageView) findViewById(R.id.image_photo2);
		mImagePhoto2.setVisibility(View.INVISIBLE);
		mBtnSmallTakePhoto2 = findViewById(R.id.image_small_take_photo2);
		mImageState1 = (ImageView) findViewById(R.id.image_state);
		mImageState2 = (ImageView) findViewById(R.id.image_state2);

		mLayoutRootPhotoView = (ViewGroup) findViewById(R.id.layout_root_card);
		mTextName = findView(R.id.text_name);
	}

	@Override
	protected void initListener() {
		mBtnAction.setOnClickListener(this);
		mBtnBigTakePhotoRoot1.setOnClickListener(this);
		mBtnBigTakePhoto1.setOnClickListener(this);
		mBtnSmallTakePhoto1.setOnClickListener(this);
		mBtnBigTakePhotoRoot2.setOnClickListener(this);
		mBtnBigTakePhoto2.setOnClickListener(this);
		mBtnSmallTakePhoto2.setOnClickListener(this);
		mImagePhoto1.setOnClickListener(this);
		mImagePhoto2.setOnClickListener(this);
		mImagePhotoLeft1.setOnClickListener(this);
		mImagePhotoLeft2.setOnClickListener(this);
		mImageSample.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);

		// Picking a reason counts as an edit and moves the adapter's single selection, which
		// validate and submitData later read.
		mAdapterReason.setAdapterCallback(new ReasonAdapter.AdapterCallback() {
			@Override
			public void onItemClickCallback(com.ixtanix.worldtrip.module.order.adapter.ReasonAdapter adapter, String entity, int position, View responseView) {
				mHasUpdate = true;
				mBtnAction.setEnabled(mHasUpdate);

				adapter.setCurrentSelected(position);
				adapter.notifyDataSetChanged();
			}
		});
		// Checking the box hides the photo section and shows the reason list only when there is
		// more than one reason. A single reason is already named in the label text, so no list is
		// needed. Unchecking goes back to photo mode.
		mCheckHasNotData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mLayoutRootPhotoView.setVisibility(View.GONE);
					mRecyclerView.setVisibility(mReasonList == null || mReasonList.size() <= 1 ? View.GONE : View.VISIBLE);
					mSubmittedType = "reason";
				} else {
					mLayoutRootPhotoView.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);
					mSubmittedType = "file";
				}
			}
		});
		// Only a real click marks an edit. setChecked called from setExtraReasonView fires the
		// change listener but not this one, so loading saved data leaves save disabled.
		mCheckHasNotData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHasUpdate = true;
				mBtnAction.setEnabled(true);
			}
		});
	}

	@Override
	protected void initData() {
		// Shows the loading prompt until getRequireDataDetail reports success or failure.
		mPromptView.showLoading();
		getRequireDataDetail();
	}

	/**
	 * Runs after the detail response has filled mData, mTraveler and mReasonList; each setter
	 * below reads those fields.
	 */
	private void bindData() {
		setNeedRefresh(false);
		setTextTitle(mData.getName());
		setPhotoView();
		setExtraReasonView();
		setNoPassView();
		setSimpleImageView();
		setCareItemView();
	}

	/**
	 * 获取弹窗式菜单Dialog
	 */
	private CustomDialog getPhotoMenuDialog() {
		// Builds the bottom menu once and reuses it. The take-photo item reads mAspectType when
		// clicked, so the same dialog serves both sides.
		if (mPhotoMenuDialog == null) {
			View viewPopupContent = LayoutInflater.from(this).inflate(R.layout.pw_album_or_photo, null);
			final View layoutTakePhoto = viewPopupContent.findViewById(R.id.layout_item1);
			final View layoutAlbum = viewPopupContent.findViewById(R.id.layout_item2);
			final View btnCancel = viewPopupContent.findViewById(R.id.btn_cancel);
			final CustomDialog dialog = DialogUtils.newBottomMenuDialog(this).contentView(viewPopupContent);

			layoutTakePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The custom camera gets the item type and the side so it can frame the
					// capture; its file path comes back under REQUEST_IMAGE_FROM_CAMERA.
					Intent intent = CustomCameraActivity.getStartIntent(ElectronicIdentityGuideActivity.this, mData.getItemType(), null, mAspectType);
					startActivityForResult(intent, REQUEST_IMAGE_FROM_CAMERA);
					dialog.dismiss();
				}
			});
			layoutAlbum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ContextCompat.checkSelfPermission(ElectronicIdentityGuideActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
							|| ContextCompat.checkSelfPermission(ElectronicIdentityGuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(ElectronicIdentityGuideActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
					// Picks an image from the gallery; onActivityResult turns the returned Uri
					// into a file path.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_IMAGE_FROM_ALBUM);
					dialog.dismiss();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			mPhotoMenuDialog = dialog;
		}
		return mPhotoMenuDialog;
	}

	/**
	 * Only acts when the saved submission is of type "file". It shows the first two submitted
	 * files, swaps the big capture buttons for small retake buttons, and flags each file the
	 * server marked invalid.
	 */
	private void setPhotoView() {
		if ("file".equals(mData.getSubmitType())) {
			List<VisaOrderSubmitted> datas = mData.getSubmitted();
			// Nothing submitted yet: the back slot is made non-clickable until a front photo is
			// confirmed, and REQUEST_IDENTITY_RECOGNITION makes it clickable again.
			if (datas.size() == 0) {
				mBtnBigTakePhoto1.setVisibility(View.VISIBLE);
				mBtnSmallTakePhoto1.setVisibility(View.GONE);
				mBtnBigTakePhoto2.setVisibility(View.VISIBLE);
				mBtnSmallTakePhoto2.setVisibility(View.GONE);
				mBtnBigTakePhoto2.setClickable(false);
			} else {
				mBtnBigTakePhoto2.setClickable(true);
				// With exactly one file, only the front slot is filled and the back slot keeps its
				// big capture button.
				if (datas.size() == 1) {
					mImagePhoto1.setVisibility(View.VISIBLE);
					mBtnBigTakePhoto1.setVisibility(View.GONE);
					mBtnSmallTakePhoto1.setVisibility(View.VISIBLE);
					ImageUtils.get().showImage(mContext, datas.get(0).getFileUrl(), mImagePhoto1, ConfigBuilder.getWithType("list"));

					mImagePhoto2.setVisibility(View.GONE);
					mBtnBigTakePhoto2.setVisibility(View.VISIBLE);
					mBtnSmallTakePhoto2.setVisibility(View.GONE);
					setPhotoStateView(datas.get(0).getIsValid(), mImageState1);
				}
				// Entries past the second are not shown; only indexes 0 and 1 map to the two
				// slots.
				if (datas.size() >= 2) {
					mImagePhoto1.setVisibility(View.VISIBLE);
					mBtnBigTakePhoto1.setVisibility(View.GONE);
					mBtnSmallTakePhoto1.setVisibility(View.VISIBLE);
					ImageUtils.get().showImage(mContext, datas.get(0).getFileUrl(), mImagePhoto1, ConfigBuilder.getWithType("list"));

					mImagePhoto2.setVisibility(View.VISIBLE);
					mBtnBigTakePhoto2.setVisibility(View.GONE);
					mBtnSmallTakePhoto2.setVisibility(View.VISIBLE);
					ImageUtils.get().showImage(mContext, datas.get(1).getFileUrl(), mImagePhoto2, ConfigBuilder.getWithType("list"));

					setPhotoStateView(datas.get(0).getIsValid(), mImageState1);
					setPhotoStateView(datas.get(1).getIsValid(), mImageState2);
				}
			}
		}
	}

	/**
	 * Hides the whole no-card section when the server sent no reasons. With one reason, for
	 * example "lost", the label embeds it, and with several a generic label is used.
	 */
	private void setExtraReasonView() {
		if (mReasonList == null || mReasonList.size() == 0) {
			mViewReason.setVisibility(View.GONE);
		} else {
			mViewReason.setVisibility(View.VISIBLE);
			if (mReasonList.size() == 1) {
				mTextName.setText(getString(R.string.not_require_idcard_license_with_reason, mReasonList.get(0)));
			} else {
				mTextName.setText(R.string.not_require_idcard_license);
			}

			mAdapterReason.setData(mReasonList);
			mAdapterReason.notifyDataSetChanged();
			// Restores a saved reason submission by checking the box and selecting the saved
			// reason. indexOf returns -1 for a reason no longer in the list, which leaves nothing
			// selected, so validate asks the user to choose again.
			if ("reason".equals(mData.getSubmitType())) {
				List<VisaOrderSubmitted> dataList = mData.getSubmitted();
				if (dataList != null && dataList.size() != 0) {
					mCheckHasNotData.setChecked(true);
					int index = mReasonList.indexOf(dataList.get(0).getReason());
					mAdapterReason.setCurrentSelected(index);
					mAdapterReason.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Lists the server's rejection messages for every submitted file whose validity flag is "N",
	 * and hides the section when there are none.
	 */
	private void setNoPassView() {
		List<VisaOrderSubmitted> submittedList = mData.getSubmitted();
		if (submittedList == null || submittedList.size() == 0) {
			mViewRootNoPassReason.setVisibility(View.GONE);
			mLayoutNoPassReason.removeAllViews();
			return;
		}
		// A first pass only decides visibility; the second pass builds the rows.
		boolean hasNoPass = false;

		for (int i = 0; i < submittedList.size(); i++) {
			VisaOrderSubmitted data = submittedList.get(i);
			String state = data.getIsValid();
			if ("N".equals(state)) {
				hasNoPass = true;
			}
		}
		if (hasNoPass) {
			mViewRootNoPassReason.setVisibility(View.VISIBLE);
			mLayoutNoPassReason.removeAllViews();
			for (int i = 0; i < submittedList.size(); i++) {
				VisaOrderSubmitted data = submittedList.get(i);
				if ("N".equals(data.getIsValid())) {
					// One message can hold several reasons separated by "|": "blurry|cropped"
					// gives two rows.
					String[] reasonArr = data.getMessage().split("\\|");
					for (int j = 0; j < reasonArr.length; j++) {
						View view = LayoutInflater.from(this).inflate(R.layout.adpater_wrong_info_guide, null);
						TextView content = (TextView) view.findViewById(R.id.text_content);
						content.setText(reasonArr[j]);
						mLayoutNoPassReason.addView(view);
					}
				}
			}
		} else {
			mViewRootNoPassReason.setVisibility(View.GONE);
			mLayoutNoPassReason.removeAllViews();
		}
	}

	/**
	 * The sample image loads asynchronously into a target and is set on the view only when the
	 * bitmap arrives. An empty url hides it.
	 */
	private void setSimpleImageView() {
		if (TextUtils.isEmpty(mData.getDemoImg())) {
			mImageSample.setVisibility(View.GONE);
		} else {
			mImageSample.setVisibility(View.VISIBLE);
			ImageUtils.get().showImageInto(mContext, mData.getDemoImg(), new ViewTarget() {
				@Override
				public void onResourceCompleted(Bitmap loadedImage) {
					mImageSample.setImageBitmap(loadedImage);
				}
			});
		}
	}

	/**
	 * The requirement remark is split on "|" into one notice row per part, for example "a|b|c"
	 * gives three rows. An empty remark leaves the count at zero and hides the notice block.
	 */
	private void setCareItemView() {
		String careItem = mData.getRemark();
		int careItemNum = 0;
		if (!TextUtils.isEmpty(careItem)) {
			String[] careItemArr = careItem.split("\\|");
			careItemNum = careItemArr.length;
			for (int i = 0; i < careItemNum; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.sub_info_guide, null);
				TextView content = (TextView) view.findViewById(R.id.text_content);
				content.setText(careItemArr[i]);
				mLayoutCareItems.addView(view);
			}
		}
		if (careItemNum > 0) {
			mLayoutCareItems.setVisibility(View.VISIBLE);
		} else {
			mLayoutCareItems.setVisibility(View.GONE);
		}
	}

	/**
	 * Invalid ("N") shows the state marker. Any other value, including null, hides it with
	 * INVISIBLE so the layout does not shift.
	 */
	private void setPhotoStateView(String state, View view) {
		if ("N".equals(state)) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取订单供应商要求资料详情
	 */
	private void getRequireDataDetail() {
		// Fetches the requirement item, traveler and no-file reasons. bindUntilDestroy stops
		// delivery once the activity is destroyed.
		HttpUtils.getInstance().getOrderService().getRequireDataDetail(mTravelerId, mItemId)
				.compose(bindUntilDestroy())
				.compose(RxUtils.applyAsyncSchedulers())
				.subscribe(new HttpObserver<BaseApiResultData<ApiResultVisaOrderRequireDetail>>() {
					@Override
					public void onSuccess(BaseApiResultData<ApiResultVisaOrderRequireDetail> result) {
						mPromptView.hidePrompt();
						ApiResultVisaOrderRequireDetail resultBean = result.getData();

						mData = resultBean.getItem();
						mTraveler = resultBean.getTraveler();
						// An empty or "none" submit type means nothing was saved yet, so photo
						// mode is the default.
						mSubmittedType = TextUtils.isEmpty(mData.getSubmitType()) || "none".equals(mData.getSubmitType()) ? "file" : mData.getSubmitType();
						// Caches the ids and urls of the first two submitted files. The paths stay
						// null, so validate and submitData treat these as existing photos rather
						// than new uploads.
						if (mData.getSubmitted().size() >= 1) {
							mPhotoId1 = mData.getSubmitted().get(0).getId();
							mPhotoUrl1 = mData.getSubmitted().get(0).getFileUrl();
						}
						if (mData.getSubmitted().size() >= 2) {
							mPhotoId2 = mData.getSubmitted().get(1).getId();
							mPhotoUrl2 = mData.getSubmitted().get(1).getFileUrl();
						}

						mReasonList = resultBean.getNoFileReasons();
						bindData();

					}

					@Override
					public void onFailure(String code, String msg) {
						mPromptView.showErrorView();
					}
				});
	}

	/**
	 * 上传图片到七牛
	 */
	private void uploadToQiNiu(String filePath, String originalFileName, String extFun) {
		// Gets an upload token for the file, then QiNiuUtils performs the upload on that stream.
		// Both outcomes dismiss the loading dialog shown in the crop step.
		HttpUtils.getInstance().getQiNiuService().getQiNiuToken(originalFileName, extFun)
				.compose(bindUntilDestroy())
				.compose(QiNiuUtils.applyQiNiuUpload(filePath))
				.subscribe(new HttpObserver<ApiResultQiNiuUpload>() {
					@Override
					public void onSuccess(ApiResultQiNiuUpload result) {
						getLoadingDialog().dismiss();
						if (result != null) {
							ApiResultQiNiuUpload uploadResultBean = (ApiResultQiNiuUpload) result;
							// A front upload is not shown yet: its extra result, parsed from JSON
							// into an IdentityCard, goes with the traveler, url and filename to
							// the scan guide screen, and the slot is filled only when that screen
							// returns OK.
							if (mAspectType.equals("front")) {
								IdentityCard identityCard = GsonUtils.fromJson(uploadResultBean.getExtData().getResult(), IdentityCard.class);

								Intent intent = ElectronicIdentityScanGuideActivity.getStartIntent(ElectronicIdentityGuideActivity.this, identityCard, mTraveler, uploadResultBean.getUrl(), uploadResultBean.getFilename());
								startActivityForResult(intent, REQUEST_IDENTITY_RECOGNITION);
							} else {
								// A back upload is used right away: its filename becomes the new
								// path that submitData sends, and its url is kept for preview.
								mHasUpdate = true;

								setPhotoStateView("Y", mImageState2);
								mPhotoPath2 = uploadResultBean.getFilename();
								mPhotoUrl2 = uploadResultBean.getUrl();

								mImagePhoto2.setVisibility(View.VISIBLE);
								mBtnBigTakePhoto2.setVisibility(View.INVISIBLE);
								mBtnSmallTakePhoto2.setVisibility(View.VISIBLE);
								ImageUtils.get().showImage(mContext, mPhotoUrl2, mImagePhoto2);
								// Save is enabled only if the front is either newly confirmed
								// (mIdentityCard set) or already on the server (mPhotoId1 set).
								mBtnAction.setEnabled(mIdentityCard != null || mPhotoId1 != null ? true : false);
							}
						}
					}

					@Override
					public void onFailure(String code, String msg) {
						getLoadingDialog().dismiss();
					}
				});
	}

	/**
	 * 保存订单供应商要求资料
	 */
	private void saveRequireData(ArrayList<String> photoParamsList, HashMap extraData, String hasFile, String reason) {
		// The request takes the traveler id and item id from the loaded detail. A reason save
		// passes null photos and extra data with hasFile "N"; a file save passes two photo params,
		// the card fields and "Y".
		SaveRequireDataRequestBean bean = new SaveRequireDataRequestBean();
		bean.setId(mTraveler.getId());
		bean.setItemId(mData.getItemId());
		bean.setExtraData(extraData);
		bean.setReason(reason);
		bean.setHasFile(hasFile);
		bean.setTempFiles(photoParamsList);
		HttpUtils.getInstance().getOrderService().saveRequireData(GsonUtils.toJson(bean))
				.compose(bindUntilDestroy())
				.compose(RxUtils.applyAsyncSchedulers())
				.subscribe(new HttpObserver<JsonObject>() {
					@Override
					public void onSuccess(JsonObject result) {
						getLoadingDialog().dismiss();
						if (result != null) {
							// On success, other screens are told through the event bus that
							// requirement data changed, and this screen closes without the
							// unsaved-change prompt.
							RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
							doBack(null);
						}
					}

					@Override
					public void onFailure(String code, String msg) {
						getLoadingDialog().dismiss();
					}
				});
	}

	/**
	 * Checks run in order and stop at the first failure, each showing its own toast. Examples: no
	 * edits leads to no_modify; reason mode with no selection (-1) is rejected; in file mode each
	 * side needs a new path or an existing id, and the front must be confirmed or already saved.
	 */
	private boolean validate() {
		boolean valid = false;
		if (!mHasUpdate) {
			ToastUtils.shortToast(getString(R.string.no_modify));
		} else if ("reason".equals(mSubmittedType) && mAdapterReason.getCurrentSelected() < 0) {
			ToastUtils.shortToast(getString(R.string.idcard_reason_no_null_prompt));
		} else {
			if ("file".equals(mSubmittedType)) {
				if ((TextUtils.isEmpty(mPhotoPath1) && TextUtils.isEmpty(mPhotoId1))) {
					ToastUtils.shortToast(getString(R.string.please_upload_front_reverse_image));
					return false;
				}
				if ((TextUtils.isEmpty(mPhotoPath2) && TextUtils.isEmpty(mPhotoId2))) {
					ToastUtils.shortToast(getString(R.string.please_upload_front_reverse_image));
					return false;
				}
				if (mIdentityCard == null && mPhotoId1 == null) {
					ToastUtils.shortToast(getString(R.string.indentity_not_confirm_prompt));
					return false;
				}
				// Any submitted file the server rejected must be replaced by a new upload. If item
				// 1 is "N" and mPhotoPath2 is empty, the user gets a toast and the save stops even
				// though mPhotoId2 exists.
				for (int i = 0; i < mData.getSubmitted().size(); i++) {
					VisaOrderSubmitted data = mData.getSubmitted().get(i);
					String state = data.getIsValid();
					if ("N".equals(state)) {
						if (i == 0) {
							if (TextUtils.isEmpty(mPhotoPath1)) {
								ToastUtils.shortToast(getString(R.string.please_upload_not_pass_data));
								return valid;
							}
						} else if (i == 1) {
							if (TextUtils.isEmpty(mPhotoPath2)) {
								ToastUtils.shortToast(getString(R.string.please_upload_not_pass_data));
								return valid;
							}
						}
					}
				}
			}
			valid = true;
		}
		return valid;
	}

	/**
	 * Runs only after validate passes, so in reason mode the selected index is at least 0, and in
	 * file mode each slot has a path or an id.
	 */
	private void submitData() {
		if (validate()) {
			if ("reason".equals(mSubmittedType)) {
				CustomLoadingDialog dialog = getLoadingDialog();
				dialog.setMessage(getString(R.string.submiting));
				dialog.show();
				saveRequireData(null, null, "N", mReasonList.get(mAdapterReason.getCurrentSelected()));
			} else if ("file".equals(mSubmittedType)) {
				CustomLoadingDialog dialog = getLoadingDialog();
				dialog.setMessage(getString(R.string.submiting));
				dialog.show();

				// Each slot sends the new upload's filename if there is one, otherwise the
				// existing id: a new front plus an old back gives [path1, id2].
				String photoParams1 = TextUtils.isEmpty(mPhotoPath1) ? mPhotoId1 : mPhotoPath1;
				String photoParams2 = TextUtils.isEmpty(mPhotoPath2) ? mPhotoId2 : mPhotoPath2;
				ArrayList<String> photoParamsList = new ArrayList<>();
				photoParamsList.add(photoParams1);
				photoParamsList.add(photoParams2);

				// Converts the recognized card to a map by round-tripping it through JSON. With
				// only an existing front photo, mIdentityCard is null.
				HashMap extraData = GsonUtils.fromJson(GsonUtils.toJson(mIdentityCard), HashMap.class);
				saveRequireData(photoParamsList, extraData, "Y", null);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The custom back button goes through the same confirmation as the system back key.
			case R.id.layout_left:
				if (checkNotSubmit()) {
					onBackPressed();
				}
				break;

			case R.id.btn_action:
				submitData();
				break;

			case R.id.image_sample:
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(mData.getDemoImg());
				Intent intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
				startActivity(intent);
				break;

			// The left thumbnails open a bundled reference image in the previewer instead of the
			// user's photo.
			case R.id.image_photo1_left:
				imageUrls = new ArrayList<String>();
				imageUrls.add("drawable://2130837809");
				intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
				startActivity(intent);
				break;
			case R.id.layout_card1:
			case R.id.image_big_take_photo1:
			case R.id.image_small_take_photo1:
				// The side is recorded before the menu opens because the camera launch and the
				// upload branch both read mAspectType later.
				mAspectType = "front";
				getPhotoMenuDialog().show();
				break;
			// Previews whatever url the slot holds now, either the server copy or the newest
			// upload.
			case R.id.image_photo1:
				imageUrls = new ArrayList<String>();
				imageUrls.add(mPhotoUrl1);
				intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
				startActivity(intent);
				break;

			case R.id.image_photo2_left:
				imageUrls = new ArrayList<String>();
				imageUrls.add("drawable://2130837922");
				intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
				startActivity(intent);
				break;
			case R.id.layout_card2:
			case R.id.image_big_take_photo2:
			case R.id.image_small_take_photo2:
				mAspectType = "back";
				getPhotoMenuDialog().show();
				break;
			case R.id.image_photo2:
				imageUrls = new ArrayList<String>();
				imageUrls.add(mPhotoUrl2);
				intent = CommonImagePreviewActivity.getStartIntent(this, false, imageUrls, 0);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Returns true when leaving needs no confirmation. With unsaved edits it shows a dialog whose
	 * confirm button closes the screen, and returns false so the caller does not also navigate
	 * back.
	 */
	private boolean checkNotSubmit() {
		boolean notSubmitted = true;
		if (mHasUpdate) {
			DialogUtils.showBackConfirmDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					doBack(null);
				}
			});
			notSubmitted = false;
		}
		return notSubmitted;
	}

	/**
	 * Starts a free-style crop that keeps the source aspect ratio and writes to a new output file;
	 * the result arrives under REQUEST_IMAGE_CROP.
	 */
	private void startEditImage(String filePath) {
		File file = new File(filePath);

		UCrop.Options options = new UCrop.Options();
		options.setFreeStyleCropEnabled(true);
		options.setHideBottomControls(true);

		UCrop.of(Uri.fromFile(file), Uri.fromFile(FileUtils.getOutputMediaFile(this))).useSourceImageAspectRatio().withOptions(options).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_IMAGE_FROM_CAMERA:
				if (resultCode == RESULT_OK) {
					// The custom camera returns the saved file path in the "resultData" extra.
					String filePath = data.getStringExtra("resultData");
					startEditImage(filePath);
				}
				break;
			case REQUEST_IMAGE_FROM_ALBUM:
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					// The album result is a content Uri. Only a Uri that resolves to a file path
					// goes on to cropping; otherwise the pick is silently dropped.
					String filePath = FileUtils.getPathFromUri(this, getContentResolver(), uri);
					if (filePath != null) {
						startEditImage(filePath);
					}
				}
				break;

			case REQUEST_IMAGE_CROP:
				if (resultCode == RESULT_OK) {
					Uri resultUri = UCrop.getOutput(data);
					if (resultUri != null) {
						String filePath = resultUri.getPath();
						if (filePath != null) {
							// The loading dialog stays up through compression and upload, and
							// uploadToQiNiu dismisses it.
							CustomLoadingDialog dialog = getLoadingDialog();
							dialog.setMessage("");
							dialog.show();
							// The cropped file is scaled toward a target width of 800 and then
							// compressed by quality before the same path is uploaded.
							FileUtils.compressPhotoByQuality(FileUtils.compressPhotoByTargetWidth(filePath, 800).getPath());
							uploadToQiNiu(filePath, null, "3");
						}
					}
				}
				break;

			case REQUEST_IDENTITY_RECOGNITION:
				if (resultCode == RESULT_OK) {
					// The recognition screen confirmed the front: it returns the card data plus
					// the uploaded path and url, which fill slot 1 and count as an edit.
					setPhotoStateView("Y", mImageState1);
					mIdentityCard = (IdentityCard) data.getSerializableExtra("identityCard");
					mPhotoPath1 = data.getStringExtra("path");
					mPhotoUrl1 = data.getStringExtra("url");

					mImagePhoto1.setVisibility(View.VISIBLE);
					mBtnBigTakePhoto1.setVisibility(View.INVISIBLE);
					mBtnSmallTakePhoto1.setVisibility(View.VISIBLE);
					ImageUtils.get().showImage(mContext, mPhotoUrl1, mImagePhoto1);

					// The back slot opens only after the front has been confirmed, matching the
					// lock set in setPhotoView when nothing was submitted.
					mBtnBigTakePhoto2.setClickable(true);
					mHasUpdate = true;
					mBtnAction.setEnabled(true);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key only leaves directly when there are no unsaved edits.
		if (checkNotSubmit()) {
			super.onBackPressed();
		}
	}
}
