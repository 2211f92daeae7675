/*
 * Binds product evaluations into rows showing an avatar, a star rating, the user label, the
 * content and the creation time.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ProductEvaluation;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;
import com.hedgehog.ratingbar.RatingBar;

import java.util.List;

public class ProductEvaluationAdapter extends BaseAdapter<ProductEvaluation> {

    public ProductEvaluationAdapter(List<ProductEvaluation> data) {
        super(R.layout.adapter_product_evaluation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductEvaluation item) {
        // The avatar is always the bundled head_portrait drawable, loaded with the "head" image
        // config, not an image taken from the evaluation.
        ImageUtils.get().showImage(mContext, R.drawable.head_portrait,
                (ImageView) helper.getView(R.id.image_avatar), ConfigBuilder.getWithType("head"));
        RatingBar ratingBar = (RatingBar) helper.getView(R.id.ratingbar_evaluate);
        // The item's level becomes the star count of the rating bar.
        ratingBar.setStar(item.getLevel());

        // The name column shows getSafeUserMobile rather than a user name, chained with content
        // and time on the same helper.
        helper.setText(R.id.text_name, item.getSafeUserMobile())
                .setText(R.id.text_content, item.getContent())
                .setText(R.id.text_time, item.getCreateTime());
    }
}
