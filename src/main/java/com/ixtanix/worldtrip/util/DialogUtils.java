/*
 * Static helpers that build and show the app's dialogs: alert dialogs with a prompt title,
 * cancelable bare or bottom-anchored custom dialogs, a share grid, a looping loading dialog, a
 * payment method picker and an app-store rating prompt. The alert helpers build on one another:
 * each overload adds a message and a confirm button to the base builder before it is shown. The
 * share and pay dialogs keep a local list whose index is the adapter position, so that one list
 * drives both item binding and click handling. The builder and dialog getters return unshown
 * objects for the caller to show, while the show methods display their dialog at once.
 */
package com.ixtanix.worldtrip.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.model.entity.Pay;
import com.ixtanix.worldtrip.model.entity.ShareMedia;
import com.mitalia.customdialog.dialog.CustomDialog;
import com.mitalia.customdialog.dialog.CustomGridPositionDialog;
import com.mitalia.customdialog.dialog.CustomLinearPositionDialog;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.mitalia.customdialog.utils.PositionAdapter;
import com.mitalia.share.ShareEntity;
import com.mitalia.share.ThirdPlatformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 对话框工具
 */
public class DialogUtils {
    /**
     * Throwing here keeps the class static-only, even if the private constructor is reached
     * through reflection.
     */
    private DialogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取模板警告对话框建造者
     *
     * @param context       上下文
     * @param needCancelBtn 是否需要显示取消按钮
     * @return AlertDialog.Builder 对象
     */
    public static AlertDialog.Builder getTemplateAlertDialogBuilder(Context context, boolean needCancelBtn) {
        // Every template dialog starts with the same prompt title; the cancel button is added only
        // when needCancelBtn is true, and it just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.prompt);
        if (needCancelBtn) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        return builder;
    }

    /**
     * 获取模板警告对话框建造者
     *
     * @param context       上下文
     * @param needCancelBtn 是否需要显示取消按钮
     * @param msg           消息
     * @param btnText       确认按钮文字
     * @param listener      确认监听
     * @return AlertDialog.Builder 对象
     */
    public static AlertDialog.Builder getTemplateAlertDialogBuilder(Context context,
                                                                    boolean needCancelBtn,
                                                                    String msg,
                                                                    CharSequence btnText,
                                                                    DialogInterface.OnClickListener listener) {
        // Builds on the base builder, so the cancel choice and title come from there; the message
        // and the positive button are layered on top, and the listener runs only for the positive
        // button.
        return getTemplateAlertDialogBuilder(context, needCancelBtn)
                .setMessage(msg)
                .setPositiveButton(btnText, listener);
    }

    /**
     * 显示警告对话框
     *
     * @param context       上下文
     * @param needCancelBtn 是否需要显示取消按钮
     * @param msg           消息
     * @param btnText       确认按钮文字
     * @param listener      确认监听
     */
    public static void showTemplateAlertDialog(Context context,
                                               boolean needCancelBtn,
                                               String msg,
                                               CharSequence btnText,
                                               DialogInterface.OnClickListener listener) {
        // Same as the builder overload but shows the dialog at once, so the caller gets no handle
        // to it.
        getTemplateAlertDialogBuilder(context, needCancelBtn, msg, btnText, listener).show();
    }

    /**
     * 显示返回确认对话框
     *
     * @param context  上下文
     * @param listener 监听
     */
    public static void showBackConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        // Always includes the cancel button, so the user can stay on the screen; the listener runs
        // only when they press the confirm text to leave without submitting.
        getTemplateAlertDialogBuilder(context, true,
                context.getString(R.string.data_not_submit_prompt),
                context.getString(R.string.confirm), listener)
                .show();
    }

    /**
     * Returns an unshown dialog with no header that can be closed by back press or by an outside
     * touch; callers supply the content, as showToAppStoreDialog does with centerView.
     */
    public static CustomDialog getCustomDialog(Context context) {
        return CustomDialog.Builder.newInstance(context)
                .hideHeader()
                .backPressCancelable(true)
                .touchOutsideCancelable(true);
    }

    /**
     * Bottom-sheet style: full screen width, anchored to the bottom and animated with the popup
     * window style; it is returned unshown and has no content.
     */
    public static CustomDialog newBottomMenuDialog(Context context) {
        CustomDialog dialog = CustomDialog.Builder.newInstance(context)
                .hideHeader()
                .widthFullScreen(true)
                .backPressCancelable(true)
                .touchOutsideCancelable(true)
                .gravity(Gravity.BOTTOM)
                .windowAnimationStyle(R.style.MypopwindowAnimStyle);
        return dialog;
    }

    /**
     * 获取底部菜单框
     *
     * @param context 上下文
     * @return 定制框
     */
    public static CustomDialog getBottomMenuDialog(Context context) {
        // Only delegates, so each call creates a fresh dialog rather than reusing one.
        CustomDialog mBottomMenuDialog = newBottomMenuDialog(context);
        return mBottomMenuDialog;
    }

    /**
     * 显示分享对话框
     *
     * @param context     上下文
     * @param shareEntity 分享实体
     */
    public static void showShareDialog(final Context context, final ShareEntity shareEntity) {
        // The order of this list fixes the grid order, and the index of each entry is the position
        // passed to both the binding and the click callbacks. The third argument is the share
        // type; -1 is the one value handled locally, as copy URL.
        final List<ShareMedia> shareMediaList = new ArrayList<>();
        shareMediaList.add(new ShareMedia(context.getString(R.string.share_name_wexin),
                R.drawable.wei_xin,
                2));
        shareMediaList.add(new ShareMedia(context.getString(R.string.share_name_wexin_moments),
                R.drawable.friend_circle,
                4));
        shareMediaList.add(new ShareMedia(context.getString(R.string.copy_url),
                R.drawable.copy_url,
                -1));
        shareMediaList.add(new ShareMedia(context.getString(R.string.share_name_qq_zone),
                R.drawable.umeng_socialize_qzone,
                1));
        shareMediaList.add(new ShareMedia(context.getString(R.string.share_name_qq_frind),
                R.drawable.umeng_socialize_qq,
                5));
        // setData receives only the item count; the adapter callback reads name and icon from
        // shareMediaList by position, so the count and the list must stay in step.
        CustomGridPositionDialog mShareDialog = CustomGridPositionDialog.Builder.newInstance(context)
                .setData(shareMediaList.size())
                .setItemResId(R.layout.adapter_shareitem)
                .setAdapterCallback(new PositionAdapter.AdapterCallback() {
                    @Override
                    public void onGetItemCallback(PositionAdapter adapter, int position, PositionAdapter.ItemViewHolder holder) {
                        ImageView icon = (ImageView) holder.root.findViewById(R.id.iv_share);
                        TextView name = (TextView) holder.root.findViewById(R.id.tv_share);
                        name.setText(shareMediaList.get(position).getName());
                        icon.setImageResource(shareMediaList.get(position).getImageResId());
                    }

                    @Override
                    public void onBindListener(PositionAdapter.PositionListener listener, View itemRootView) {
                        itemRootView.setOnClickListener(listener);
                    }
                })
                .setBackground(R.drawable.bg_top_corners_solid_white)
                .widthFullScreen(true)
                .backPressCancelable(true)
                .touchOutsideCancelable(true)
                .gravity(Gravity.BOTTOM)
                .windowAnimationStyle(R.style.MypopwindowAnimStyle)
                .addButton(R.layout.dialog_share_bottom_button, new CustomGridPositionDialog.OnActionClickCallback() {
                    @Override
                    public boolean onClickCallback(CustomGridPositionDialog dialog, PositionAdapter adapter, View responseView) {
                        dialog.dismiss();
                        return true;
                    }
                });
        // Clears the padding of the footer that holds the dismiss button.
        mShareDialog.getFooterLayout().setPadding(0, 0, 0, 0);
        mShareDialog.setOnDialogItemListenerCallback(new CustomGridPositionDialog.OnDialogItemListenerCallback() {
            @Override
            public void onDialogPositionClick(CustomGridPositionDialog dialog, PositionAdapter adapter, int position, View responseView) {
                ShareMedia shareMedia = shareMediaList.get(position);
                // Type -1 copies the share URL to the clipboard as plain text and shows a toast
                // instead of starting a platform share.
                if (shareMedia.getShareType() == -1) {
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, shareEntity.getUrl());
                    clip.setPrimaryClip(clipData);
                    ToastUtils.shortToast(context.getString(R.string.copy_url_success));
                } else {
                    // Writes the chosen platform into the caller's shareEntity before sharing, so
                    // the same entity object carries the last platform picked. The cast requires
                    // context to be an Activity, otherwise a ClassCastException is thrown here.
                    ThirdPlatformUtils.setShareEntityPlatform(shareEntity, shareMediaList.get(position).getShareType());
                    ThirdPlatformUtils.performShare((Activity) context, shareEntity, new ThirdPlatformUtils.OnShareCallback() {
                        @Override
                        public Dialog onShowDialog() {
                            // A loading dialog is created and shown for each share, then returned
                            // to the share utility through this callback.
                            Dialog loadingDialog = getLoadingDialog(context);
                            loadingDialog.show();
                            return loadingDialog;
                        }
                    });
                }
                // Runs after either branch, so the share grid closes on every item tap.
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Four frame images in a fixed order. Touch-outside and back-press cancellation are both
     * disabled, so whoever shows this dialog must also dismiss it.
     */
    public static CustomLoadingDialog getLoadingDialog(Context context) {
        List<Integer> imageResList = new ArrayList<>();
        imageResList.add(R.drawable.loding_icon1);
        imageResList.add(R.drawable.loding_icon2);
        imageResList.add(R.drawable.loding_icon3);
        imageResList.add(R.drawable.loding_icon4);
        CustomLoadingDialog mLoadingDialog = CustomLoadingDialog.Builder.newInstance(context)
                .contentTextColor(ContextCompat.getColor(context, R.color.textGreyMiddle))
                .setImageResIdList(imageResList)
                .touchOutsideCancelable(false)
                .backPressCancelable(false);
        return mLoadingDialog;
    }

    public static Dialog getPayPlatformDialog(Context context, final onConfirmListener onConfirmListener) {
        // Exactly one entry starts selected, the first one. The click handler below keeps that
        // single-selection rule, and the confirm button relies on it.
        final ArrayList<Pay> payPlatforms = new ArrayList<>();
        Pay zfbPay = new Pay();
        zfbPay.setLogo(R.drawable.pay_alipay);
        zfbPay.setCompanyName(context.getString(R.string.pay_ali));
        zfbPay.setSelect(true);
        zfbPay.setType(Constant.EnumPayType.ZHI_FU_BAO);
        Pay wxPay = new Pay();
        wxPay.setLogo(R.drawable.pay_wechat);
        wxPay.setCompanyName(context.getString(R.string.pay_wechat));
        wxPay.setSelect(false);
        wxPay.setType(Constant.EnumPayType.WEI_XIN);
        payPlatforms.add(zfbPay);
        payPlatforms.add(wxPay);
        // Positions index payPlatforms, so setData(payPlatforms.size()) and the list must stay the
        // same length.
        final CustomLinearPositionDialog dialog = CustomLinearPositionDialog.Builder.newInstance(context)
                .widthFullScreen(true)
                .gravity(Gravity.BOTTOM)
                .setData(payPlatforms.size())
                .setItemResId(R.layout.adapter_pay_list_item)
                .setAdapterCallback(new PositionAdapter.AdapterCallback() {
                    @Override
                    public void onGetItemCallback(PositionAdapter adapter, int position, PositionAdapter.ItemViewHolder holder) {
                        ImageView imagePlatform = (ImageView) holder.root.findViewById(R.id.image_logo);
                        TextView textPlatformName = (TextView) holder.root.findViewById(R.id.text_name);
                        CheckBox checkPlatformSelect = (CheckBox) holder.root.findViewById(R.id.check_select);
                        imagePlatform.setImageResource(payPlatforms.get(position).getLogo());
                        textPlatformName.setText(payPlatforms.get(position).getCompanyName());
                        // The checkbox is redrawn from the model each time a row is bound, so a
                        // selection change shows only after notifyDataSetChanged.
                        checkPlatformSelect.setChecked(payPlatforms.get(position).isSelect());
                    }

                    @Override
                    public void onBindListener(PositionAdapter.PositionListener listener, View itemRootView) {
                        itemRootView.setOnClickListener(listener);
                    }
                })
                .setBackground(R.drawable.bg_top_corners_solid_white)
                .backPressCancelable(true)
                .touchOutsideCancelable(true)
                .windowAnimationStyle(R.style.MypopwindowAnimStyle)
                .setOnDialogItemListenerCallback(new CustomLinearPositionDialog.OnDialogItemListenerCallback() {
                    @Override
                    public void onDialogPositionClick(CustomLinearPositionDialog dialog, PositionAdapter adapter, int position, View responseView) {
                        // Clears the entry at the adapter's current item and marks the tapped one,
                        // which keeps one selection as long as the current item points at the
                        // selected entry. For example, with entry 0 selected, tapping row 1 clears
                        // 0, sets 1, moves the current item to 1 and redraws both checkboxes.
                        payPlatforms.get(adapter.getCurrentItem()).setSelect(false);
                        payPlatforms.get(position).setSelect(true);
                        adapter.setCurrentItem(position);
                        adapter.notifyDataSetChanged();
                    }
                });
        // Inflated against the header layout with attachToRoot false, so it gets that parent's
        // layout params, then added by hand.
        View header = LayoutInflater.from(context).inflate(R.layout.dialog_common_header, dialog.getHeaderLayout(), false);
        dialog.getHeaderLayout().addView(header);
        TextView title = (TextView) header.findViewById(R.id.text_header_title);
        title.setText(R.string.select_pay_way);
        // The cancel view in the header only dismisses and reports no choice.
        header.findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The footer confirm button is inflated and added the same way as the header.
        Button btnConfirm = (Button) LayoutInflater.from(context).inflate(R.layout.layout_bottom_button, dialog.getFooterLayout(), false);
        dialog.getFooterLayout().addView(btnConfirm);
        btnConfirm.setText(context.getString(R.string.buy_at_once));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the first selected entry's pay type and stops. It does not dismiss the
                // dialog, so the listener decides what happens next. If no entry were selected, no
                // callback would be made.
                for (Pay pay : payPlatforms) {
                    if (pay.isSelect()) {
                        onConfirmListener.onConfirm(v, pay.getType());
                        break;
                    }
                }
            }
        });
        // Returned unshown; the caller shows it and keeps it for dismissal.
        return dialog;
    }

    /**
     * 是否跳转应用市场评分
     * @param context 上下文
     */
    public static void showToAppStoreDialog(final Context context) {
        // The dialog appears only when AppUtils.isPkgInstalled returns true for the configured
        // store list; otherwise this method does nothing.
        String[] appStores = context.getResources().getStringArray(R.array.app_store);
        if (AppUtils.isPkgInstalled(appStores)) {
            // Inflated with a null parent because centerView places it inside the custom dialog.
            View dialogToAppStore = LayoutInflater.from(context).inflate(R.layout.dialog_to_app_store, null);
            final CustomDialog dialog = getCustomDialog(context).centerView(dialogToAppStore);
            TextView btnGo = (TextView) dialogToAppStore.findViewById(R.id.btn_go);
            TextView btnRefuse = (TextView) dialogToAppStore.findViewById(R.id.btn_refuse);
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store first, then closes the prompt; the refuse button only closes
                    // it.
                    AppUtils.toAppStore(context);
                    dialog.dismiss();
                }
            });
            btnRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Receives the tapped button and the type of the selected pay entry, which is one of the
     * Constant.EnumPayType values set above.
     */
    public interface onConfirmListener {
        void onConfirm(View v, Enum payType);
    }
}
