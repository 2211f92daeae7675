/*
 * Routes the app to other screens and external apps. goTo opens a product or plain link, either in
 * an installed shopping app through a custom URL scheme or in the default browser. openBroswer
 * fires a plain VIEW intent for a URL. getImagePickerIntent builds a gallery pick intent and first
 * asks for storage permissions when they are missing. getVisaOrderIntent maps an order-action
 * label to the intent for that step. All methods are static and keep no state; callers start or
 * use the intents they return.
 */
package com.ixtanix.worldtrip.module.common.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.Ticket;
import com.ixtanix.worldtrip.model.entity.VisaIndexProduct;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.model.entity.WifiCard;
import com.ixtanix.worldtrip.module.main.activity.ProductEvaluationSubmitActivity;
import com.ixtanix.worldtrip.module.me.activity.RefundIngActivity;
import com.ixtanix.worldtrip.module.order.activity.ApplicantConfirmActivity;
import com.ixtanix.worldtrip.module.order.activity.CheckResultActivity;
import com.ixtanix.worldtrip.module.order.activity.ConfirmAddressActivity;
import com.ixtanix.worldtrip.module.order.activity.DataCheckActivity;
import com.ixtanix.worldtrip.module.order.activity.OrderDetailActivity;
import com.ixtanix.worldtrip.module.order.activity.PostDataActivity;
import com.ixtanix.worldtrip.module.order.activity.ProcessDetailActivity;
import com.ixtanix.worldtrip.module.order.activity.ResubmitInfoActivity;
import com.ixtanix.worldtrip.module.order.activity.VisaDownloadActivity;
import com.ixtanix.worldtrip.util.AppUtils;

public class IntentManager extends BaseManager {


  //跳转到taobao的
  public static final String TAO_BAO_DETAIL = "taoBaoDetail";
  //跳转到一个Url详情
  public static final String HTTP_DETAIL = "httpDetail";

  /**
   * Only the two route constants do anything; any other value of to returns without starting an
   * activity, and a null to throws on to.equals.
   */
  public static void goTo(Context context, Object data,String to) {
    if (to.equals(TAO_BAO_DETAIL)) {
      //goto taobao;
      String url;
      // The URL is the data's own link when data is a Ticket, WifiCard or VisaIndexProduct, is the
      // data itself when data is a String, and is empty otherwise.
      if ((data instanceof Ticket)) {
        url = ((Ticket) data).getTaobaoUrl();
      } else if ((data instanceof WifiCard)) {
        url = (((WifiCard) data).getTaobaoUrl());
      } else if (data instanceof VisaIndexProduct) {
        url = ((VisaIndexProduct) data).getTaobaoUrl();
      } else if(data instanceof String){
        url = (String) data;
      } else {
        url = "";
      }
      if (AppUtils.checkPackage("com.taobao.taobao")) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String[] urls = url.split("//");
        String toTaoBao = "taobao://" + urls[1];
        Uri content_url = Uri.parse(toTaoBao);

        intent.setData(content_url);
        context.startActivity(intent);
      } else {
        // Without that app, the URL opens unchanged in the browser.
        openBroswer(context, url);
      }
      return;
    }else if(to.equals(HTTP_DETAIL)){
      // HTTP_DETAIL expects data to be a String URL; any other type fails the cast.
      openBroswer(context, (String) data);
    }
  }

  /**
   * open default Browser
   * @param context
   * @param url
   */
  public static void openBroswer(Context context, String url) {
    // The intent is implicit, so the system picks the handler for the URL's scheme; startActivity
    // throws ActivityNotFoundException if nothing can handle it.
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    Uri content_url = Uri.parse(url);
    intent.setData(content_url);
    context.startActivity(intent);
  }

  /**
   * get image pick intent
   * @param context
   * @return
   */
  public static Intent getImagePickerIntent(Activity context) {
    // Asks for both storage permissions if either one is missing, with request code 1. The request
    // is asynchronous, so the pick intent is returned at once, whether or not access has been
    // granted yet.
    if (ContextCompat.checkSelfPermission(context,
        Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(context,
          new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
          1);
    }
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    return intent;
  }

  /**
   * des is compared with localized string resources, so the label on the order's action button
   * decides the destination; the first match wins and an unmatched label yields null. Most
   * branches pass the whole order, but add_applicant passes its tid, data_checking its id, and the
   * refund labels only its refund record.
   */
  @Nullable
  public static Intent getVisaOrderIntent(Context context, String des,
      @NonNull VisaOrder order) {
    Intent intent = null;
    if (des.equals(context.getString(R.string.add_applicant))) {
      //go to add Applicant;
      intent = ApplicantConfirmActivity.getStartIntent(context, order.getTid());
    } else if (des.equals(context.getString(R.string.post_data))) {
      //go to post data;
      intent = PostDataActivity.getStartIntent(context, order);
    } else if (des.equals(context.getString(R.string.upload_material))) {
      //go to upload material;
      intent = OrderDetailActivity.getStartIntent(context, order);
    } else if (des.equals(context.getString(R.string.check_progress))) {
      //check data check progress
      intent = ProcessDetailActivity.getStartIntent(context,  order);
    } else if (des.equals(context.getString(R.string.download_visa))) {
      //to download visa;
      intent = VisaDownloadActivity.getStartIntent(context,  order);
    } else if (des.equals(context.getString(R.string.re_commit))) {
      //重新提交信息
      intent = ResubmitInfoActivity.getStartIntent(context, order);
    } else if (des.equals(context.getString(R.string.re_commited))) {
      //已经提交重新提交信息 进入查看工作流程
      intent = ProcessDetailActivity.getStartIntent(context, order);
    } else if (des.equals(context.getString(R.string.data_checking))) {
      //data checking
      intent = DataCheckActivity.getStartIntent(context, order.getId());
    } else if (des.equals(context.getString(R.string.confirm_address))) {
      intent = ConfirmAddressActivity.getStartIntent(context, order);
      //confirm address
    } else if (des.equals(context.getString(R.string.cancell_visa))) {
      //取消办签
      intent = new Intent();
      // Cancelling is handed to a web page outside the app, keyed by the order's tid.
      intent.setAction(Intent.ACTION_VIEW);
      Uri content_url = Uri.parse("http://test.app.example/index.php/open/cancelvisa?tid=" + order.getTid());

      intent.setData(content_url);
    } else if (des.equals(context.getString(R.string.check_result))) {
      // check_result
      intent = CheckResultActivity.getStartIntent(context, order);
    } else if(des.equals("评价")){
      // This label is a literal rather than a resource, so it matches only that exact text; it
      // also needs a logged-in user, since getUserInfo() is dereferenced.
      intent = ProductEvaluationSubmitActivity.getStartIntent(context, CustomApplication.getInstance().getUserInfo().getId(),order.getId(),order.getTitle());
    } else if(des.equals(context.getString(R.string.refund_ing)) || des.equals(context.getString(R.string.refunded))){
        //查看退款详情
        intent = RefundIngActivity.getStartIntent(context, order.getOrderRefund());
    }
    return intent;
  }


}
