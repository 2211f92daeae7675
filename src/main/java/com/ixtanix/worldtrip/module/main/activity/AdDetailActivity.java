/*
 * Records an ad view and sends the user on to the ad's page. bindData opens the ad's URL in the
 * browser through IntentManager, or an article page built from relatedId when no URL was passed.
 * initData reports the view with type, relatedId, source, the platform and the user id, and closes
 * this screen whether the report succeeds or fails. The screen itself shows no more than an
 * optional title.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.ApiResultGoodsType;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.manager.IntentManager;

public class AdDetailActivity extends BaseActivity {


  @NonNull
  public static Intent getStartIntent(Context context, String type, String relatedId, String url, String source) {
    Intent intent = new Intent(context, AdDetailActivity.class);
    intent.putExtra("type", type);
    intent.putExtra("relatedId", relatedId);
    intent.putExtra("url", url);
    intent.putExtra("source", source);
    return intent;
  }

  private String mUrl;
  private String mTitle;
  private String mType;
  private String mRelatedId;
  private String mSource;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bindData();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_article_detail;
  }

  @Override protected void initVariable() {
    mUrl = getIntent().getStringExtra("url");
    mTitle = getIntent().getStringExtra("title");
    mType = getIntent().getStringExtra("type");
    mRelatedId = getIntent().getStringExtra("relatedId");
    mSource = getIntent().getStringExtra("source");

  }

  @Override protected void initView() {
    if (!TextUtils.isEmpty(mTitle)) {
      setTextTitle(mTitle);
    }
  }

  @Override protected void initListener() {

  }

  @Override protected void initData() {
    // Anonymous users are reported with the id "0".
    HttpUtils.getInstance().getCommonService().adPvAdd(mType, mRelatedId, mSource, "android", CustomApplication.getInstance().getUserInfo() != null ?CustomApplication.getInstance().getUserInfo().getId() : String.valueOf(0))
        .compose(RxUtils.<ApiResultGoodsType>applyAsyncSchedulers())
        .compose(this.<ApiResultGoodsType>bindUntilDestroy())
        .subscribe(new HttpObserver<ApiResultGoodsType>() {

      // Both outcomes call finish, so the screen lasts only as long as the report request.
      @Override
      public void onSuccess(ApiResultGoodsType result) {
        finish();
      }

      @Override
      public void onFailure(String code, String msg) {
        finish();
      }
    });
  }


  private void bindData() {
    // A missing or empty URL falls back to the article page for mRelatedId.
    if (TextUtils.isEmpty(mUrl)) {
      mUrl = "http://trip.site.example/index.php?r=api-html/article-detail&id=" + mRelatedId;
    }

    IntentManager.goTo(AdDetailActivity.this, mUrl, IntentManager.HTTP_DETAIL);
    // Finishes once the view request has completed, so this screen does not stay in the back stack.
  }

}
