/*
 * Shows one gift message row that slides in and then counts up the gift number with repeated
 * pulses. Only a view built with a Gift is filled: init inflates item_gift_message into itself,
 * fills the sender name, gift name, avatar and icon, and starts the slide-in. Two tags carry the
 * state: the view's own tag holds the Gift, and the count view's tag holds the current count as an
 * Integer. When the slide-in ends, startComboAnim pulses the count, and each pulse end raises the
 * count and starts the next pulse until the count passes showNum.
 */
package com.garderio.genflix.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderio.genflix.R;
import com.garderio.genflix.ui.model.Gift;
import com.garderio.shared.ui.helper.ImageLoadingKt;

public class BasicGiftAnimationView extends RelativeLayout {
	private TranslateAnimation mGiftLayoutInAnim;
	
	private Gift mGift ; 
	/**
	 * Only this constructor sets mGift; init fills the row and starts its animation only with a gift.
	 */
	public BasicGiftAnimationView(Context context, Gift gift){
		super(context);
		mGift = gift ;
		init(); 
	}

	public BasicGiftAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BasicGiftAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

    private void init(){
		mGiftLayoutInAnim = 	(TranslateAnimation) AnimationUtils.loadAnimation(this.getContext(), R.anim.gift_in) ;
		View vv = LayoutInflater.from(this.getContext()).inflate(R.layout.item_gift_message, this);
		// The margin is in pixels; these params wrap the row's content.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		params.topMargin = 10;   // Space between layouts
		setLayoutParams(params);
		// Views built from attributes stop here with an empty inflated row, no tag and no
		// animation.
		if (mGift == null) return;
		
		final MagicTextView giftNumView = ((MagicTextView) findViewById(com.lorrero.genflix.R.id.gift_num)) ;
        final TextView mNameView = (TextView) findViewById(com.lorrero.genflix.R.id.name);
		final TextView mGiftNameView = (TextView) findViewById(com.lorrero.genflix.R.id.gift_name);
        ImageView mGiftTypeView = (ImageView)findViewById(com.lorrero.genflix.R.id.gift_type);
		AvatarRoundedImageView avatarView = (AvatarRoundedImageView) findViewById(com.lorrero.genflix.R.id.img_avatar);

		mGiftNameView.setText("Send " + mGift.giftName);
		mNameView.setText(mGift.sendName);

		// With no headUrl the sender name is passed to setValues instead.
		String avatarUrl = mGift.headUrl != null ? mGift.headUrl : mGift.sendName;
		avatarView.setValues(avatarUrl);

		ImageLoadingKt.loadImage(mGiftTypeView, mGift.giftIco, null, null);

		// The count starts at 1, so the first text shown after the slide-in is x1.
		giftNumView.setTag(1);
		mGift.updateTime = System.currentTimeMillis() ;
		setTag(mGift) ;
		vv.startAnimation(mGiftLayoutInAnim) ;
		mGiftLayoutInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
				giftNumView.setVisibility(VISIBLE); 
				giftNumView.setText("x" + giftNumView.getTag()); 
				startComboAnim(giftNumView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
	}

	public void startComboAnim(final View giftNumView){

		ObjectAnimator scaleXAnimator =ObjectAnimator.ofFloat(giftNumView, "scaleX", 1.5f, 2f, 1.5f);
		ObjectAnimator scaleYAnimator =ObjectAnimator.ofFloat(giftNumView, "scaleY", 1.5f, 2f, 1.5f);
		final  AnimatorSet animatorSet = new AnimatorSet();
		Object giftViewTag = giftNumView.getTag();
		Integer giftCount = (Integer) giftViewTag;


		// each combo step gets a quarter of the total duration divided by the combo count
		long duration = (long) (1000 * mGift.duration / 4 / mGift.showNum );
		// Example: duration 2 and showNum 4 give 1000*2/4/4 = 125 ms per pulse, so four pulses
		// fill 500 ms, a quarter of the 2 s.
		animatorSet.setDuration(duration);
		animatorSet.setInterpolator(new OvershootInterpolator());
		animatorSet.playTogether(scaleXAnimator,scaleYAnimator);
		animatorSet.start();



		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Reads back the Gift that init stored as this view's tag.
				Gift gift = (Gift) getTag() ;
				gift.updateTime  = System.currentTimeMillis(); 
				giftNumView.setTag(((Integer)giftNumView.getTag()).intValue()  +1)  ;

				// With showNum 3 the count shows x1, x2 and x3, one pulse each; after the third
				// pulse it reaches 4 and stops, so showNum pulses run in all.
				if(((Integer)giftNumView.getTag()).intValue() <=  ((Gift) getTag()).showNum){
					((MagicTextView)giftNumView).setText("x" + giftNumView.getTag());
					startComboAnim(giftNumView);
				}else {
					// Set only after the last pulse; the row keeps showing the final count.
					gift.isComboAnimationOver = true;
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}
}
