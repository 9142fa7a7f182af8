/*
 * Shows eight image views that keep pulsing in scale, each on its own randomly timed loop, and can
 * swap an image whenever a loop repeats. Inflating the layout in the two-argument constructor
 * triggers initViews, which collects the views and calls tagAndAnimate. That method tags each view
 * with its list index and builds its AnimatorSet through animateView. Every set is kept in
 * animatorSets so the window callbacks can restart unstarted sets on attach and cancel them all on
 * detach.
 */
package app.module.speeddating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.presenter.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BreakViewCMM extends ConstraintLayout {
    private Random random;
    private List<ImageView> imageViews;
    private List<String> phrases;
    private ImageLoader loader;
    /**
     * Every set built by animateView, in creation order; the attach and detach callbacks walk this
     * list.
     */
    private final List<AnimatorSet> animatorSets = new ArrayList<>();

    public void tagAndAnimate() {
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            // The tag is stored under the view's own id as key and holds its position in
            // imageViews, which the repeat listener reads back to choose the target view.
            imageView.setTag(imageView.getId(), i);
            animateView(imageView);
        }
    }


    public void initViews() {
        // Must exist before tagAndAnimate, since animateView draws each duration from it.
        random = new Random();
        imageViews = new ArrayList<>();
        imageViews.clear();
        imageViews.add((ImageView) findViewById(R.id.image_1));
        imageViews.add((ImageView) findViewById(R.id.image_2));
        imageViews.add((ImageView) findViewById(R.id.image_3));
        imageViews.add((ImageView) findViewById(R.id.image_4));
        imageViews.add((ImageView) findViewById(R.id.image_5));
        imageViews.add((ImageView) findViewById(R.id.image_6));
        imageViews.add((ImageView) findViewById(R.id.image_7));
        imageViews.add((ImageView) findViewById(R.id.image_8));
        tagAndAnimate();


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets already running are skipped, so only a set that is not running, such as one
        // cancelled on detach, is started again.
        for (AnimatorSet set : animatorSets) {
            if (!set.isStarted()) {
                set.start();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before super stops the infinite repeats once the view leaves the window.
        for (AnimatorSet set : animatorSets) {
            set.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


    }


    public BreakViewCMM(Context context) {
        super(context);
    }

    public BreakViewCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.break_view_cmm, this);
        initViews();


    }

    private void animateView(View view) {
        // Duration in milliseconds between 5000 and 7999; for example nextInt returning 1200 gives
        // 6200, so the views drift out of step with each other.
        int i = 5000 + random.nextInt(3000);
        AnimatorSet animatorSet = new AnimatorSet();

        // Each axis goes 0 to 1 and back to 0, and REVERSE with INFINITE repeats it without end;
        // setDuration on the set later gives both animators the same length.
        final ObjectAnimator objectAnimatorx = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f, 0f);
        objectAnimatorx.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorx.setRepeatMode(ObjectAnimator.REVERSE);
        final ObjectAnimator objectAnimatory = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f, 0f);
        objectAnimatory.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatory.setRepeatMode(ObjectAnimator.REVERSE);

        animatorSet.playTogether(objectAnimatorx, objectAnimatory);
        objectAnimatorx.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

                // Only the X animator has this listener, so one image load happens per repeat
                // rather than two.
                if (phrases != null && phrases.size() > 0 && imageViews != null) {

                    int i = random.nextInt(phrases.size() - 1);
                    int img_order = (Integer) view.getTag(view.getId());
                    loader.loadImage(phrases.get(i), imageViews.get(img_order));

                }

            }
        });
        animatorSet.setDuration(i);
        animatorSets.add(animatorSet);
        animatorSet.start();


    }
}
