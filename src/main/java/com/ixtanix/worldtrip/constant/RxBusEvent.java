/*
 * Event classes passed between screens. Each is a distinct type, so a receiver can tell events
 * apart by class alone. The empty classes act as plain signals with no data; the three
 * Update…MessageGroup events carry the latest record of a message group, and UpdateProgressDialog
 * carries an int progress.
 */
package com.ixtanix.worldtrip.constant;

import com.ixtanix.worldtrip.model.entity.PushMessage;
import com.ixtanix.worldtrip.model.entity.ReplyMessage;
import com.ixtanix.worldtrip.model.entity.VisaMessage;

public class RxBusEvent {
    /**
     * 更新表单的事件
     */
    public static class UpdateFormEvent {

    }

    public static class UpdateVisaMessageGroup {
        /**
         * Stores the record given, with no null check, so a null comes back unchanged from
         * getLastRecord.
         */
        public UpdateVisaMessageGroup(VisaMessage lastRecord) {
            this.lastRecord = lastRecord;
        }

        /**
         * Private with no setter, so it stays fixed after construction.
         */
        private VisaMessage lastRecord;

        public VisaMessage getLastRecord() {
            return lastRecord;
        }
    }

    public static class UpdateReplyMessageGroup {
        /**
         * Same pattern as UpdateVisaMessageGroup, but for a ReplyMessage.
         */
        public UpdateReplyMessageGroup(ReplyMessage lastRecord) {
            this.lastRecord = lastRecord;
        }

        private ReplyMessage lastRecord;

        public ReplyMessage getLastRecord() {
            return lastRecord;
        }
    }

    public static class UpdatePushMessageGroup {
        /**
         * Same pattern again, for a PushMessage.
         */
        public UpdatePushMessageGroup(PushMessage lastRecord) {
            this.lastRecord = lastRecord;
        }

        private PushMessage lastRecord;

        public PushMessage getLastRecord() {
            return lastRecord;
        }

    }

    /**
     * 更新申请人列表的事件
     */
    public static class UpdateApplicantListEvent {

    }

    /**
     * 更新进度对话框的事件
     */
    public static class UpdateProgressDialog {
        public UpdateProgressDialog(int progress) {
            this.progress = progress;
        }

        /**
         * Public and read directly, with no getter and no range check on the value.
         */
        public int progress;
    }

    /**
     * 关闭商品详情页面的事件
     */
    public static class FinishGoodsDetailPageEvent {

    }

    /**
     * 关闭支付页面的事件
     */
    public static class FinishPayPageEvent {

    }

    /**
     * 支付成功的事件
     */
    public static class PaySuccessEvent {

    }

    /**
     * 更新所需资料的事件
     */
    public static class UpdateRequireDataEvent {

    }

    /**
     * 更新签证订单列表的事件
     */
    public static class UpdateVisaOrderListEvent {

    }

    /**
     * 更新App订单列表的事件
     */
    public static class UpdateAppOrderListEvent {

    }

    /**
     * 更新温馨提示对话框的事件
     */
    public static class UpdateWarmTipsDialog {

    }

    /**
     * 更新消息入口的事件
     */
    public static class UpdateMessageEntry {

    }

    /**
     * 更新未读消息的事件
     */
    public static class UpdateMessageNotRead {

    }

    /**
     * 通知活动页面分享的事件
     */
    public static class toActivityShare {

    }
}
