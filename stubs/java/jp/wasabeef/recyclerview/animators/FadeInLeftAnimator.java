/*
 * Replacement for recyclerview-animators (jp.wasabeef.recyclerview.animators), which no registry
 * serves for the support library: added rows fade in while sliding in from the left, with the
 * given interpolator; removals, moves and changes are DefaultItemAnimator's.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Only added rows slide in here. In the library's FadeInLeftAnimator, removed rows also slide out
 * toward the left, by a quarter of the root view's width, while they fade.
 */
public class FadeInLeftAnimator extends DefaultItemAnimator {

    private final Interpolator mInterpolator;
    private final List<RecyclerView.ViewHolder> mPendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mRunningAdds = new ArrayList<>();

    public FadeInLeftAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        View view = holder.itemView;
        view.setTranslationX(-view.getRootView().getWidth() * 0.25f);
        view.setAlpha(0);
        mPendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        List<RecyclerView.ViewHolder> adds = new ArrayList<>(mPendingAdds);
        mPendingAdds.clear();
        for (final RecyclerView.ViewHolder holder : adds) {
            final View view = holder.itemView;
            mRunningAdds.add(holder);
            dispatchAddStarting(holder);
            // Adds start here at the same time as the removals, moves and changes that super runs.
            // DefaultItemAnimator, and the library's animators built on its scheme, hold adds back
            // until pending removals, and then moves or changes, have had their durations.
            view.animate().translationX(0).alpha(1).setDuration(getAddDuration()).setInterpolator(mInterpolator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            reset(view);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.animate().setListener(null);
                            if (mRunningAdds.remove(holder)) {
                                dispatchAddFinished(holder);
                                if (!isRunning()) {
                                    dispatchAnimationsFinished();
                                }
                            }
                        }
                    }).start();
        }
    }

    private static void reset(View view) {
        view.setTranslationX(0);
        view.setAlpha(1);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        if (mPendingAdds.remove(item)) {
            reset(item.itemView);
            dispatchAddFinished(item);
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRunningAdds)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return super.isRunning() || !mPendingAdds.isEmpty() || !mRunningAdds.isEmpty();
    }
}
