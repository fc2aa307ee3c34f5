/*
 * Presents a dialog with an image, an emoji-capable text box limited to 50 characters and two
 * buttons whose click handlers the caller supplies. Typing drives afterTextChanged, which updates
 * the counter and enables the left button only for non-empty text within the limit. A progress
 * overlay fades in with showProgress and fades out with hideProgress, and it is hidden only when
 * the fade-out ends. show and dismiss reset the overlay to hidden. The image load needs the window
 * width set in onCreate, so setImageUrl called earlier only stores the URL.
 */
package com.zenvolio.app.view.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class WriteRecommWordsDialog extends Dialog implements TextWatcher{
	/**
	 * Fraction of the screen width used for the window and the requested image width; 1080 px
	 * gives 849 px.
	 */
	private float widthRatio = 0.787f;
	/**
	 * Stays 0 until onCreate runs, which setImageUrl checks to tell whether the image can load
	 * yet.
	 */
	private int width;
	private View progressContainer;
	private EditText editText;
	private TextView countText;
	private Activity activity;
	private Button leftButton;
	private Button rightButton;
	private ImageView imageView;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private String imageUrl;
	public WriteRecommWordsDialog(Activity context) {
		super(context, R.style.MyDialog);
		activity = context;
		initView(context);
	}
	private void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_write_recomm_words, null);
		progressContainer = view.findViewById(R.id.progressContainer);
		// Swallow clicks so the views below the progress overlay stay untouched
		progressContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		imageView = (ImageView) view.findViewById(R.id.imageView);
		leftButton = (Button) view.findViewById(R.id.leftBtn);
		rightButton = (Button) view.findViewById(R.id.rightBtn);
		countText = (TextView) view.findViewById(R.id.countTv);
		editText = (EmojiconEditText) view.findViewById(R.id.editText);
		editText.addTextChangedListener(this);
		setContentView(view);
		initAnimations();
	}

	private void initAnimations(){
		fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.progress_fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.progress_fade_out);
		// Only the fade-out needs a listener, because hiding waits for it to end while showing
		// sets visibility at once.
		fadeOutAnimation.setAnimationListener(animationListener);
	}
	public String getText(){
		return editText.getText().toString();
	}
	public void setLeftClickListener(View.OnClickListener listener){
		leftButton.setOnClickListener(listener);
	}
	public void setImageUrl(String url){
		imageUrl = url;
		// The width is only known after onCreate, which loads the image itself
		if(width==0){
			return;
		}
		// Requests the image at the dialog width and a fixed dp height, cropped to fill the view,
		// with a colour placeholder while it loads.
		Glide.with(activity).load(AppUtils.getImageUrl(url,width, ScreenUtils.dpToPx(220.67f))).placeholder(R.color.default_img).centerCrop().into(imageView);
	}
	public void setRightClickListener(View.OnClickListener listener){
		rightButton.setOnClickListener(listener);
	}
	public void setText(String text){
		editText.setText(text);
		// Setting the text fires afterTextChanged, which updates the counter and left button; the
		// cursor then moves to the end.
		editText.setSelection(editText.getText().length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text disables the left button and shows 0/50 in the normal colour.
		if(TextUtils.isEmpty(s.toString())){
			leftButton.setEnabled(false);
			countText.setText("0/50");
			countText.setTextColor(activity.getResources().getColor(R.color.new_guidance));
		}else{
			// Counts remaining characters: 12 typed gives 38/50 and enables the button, while 53
			// typed gives -3/50 in red with the button disabled.
			int count = 50-editText.getText().length();
			countText.setText(count+"/50");
			if(count<0){
				leftButton.setEnabled(false);
				countText.setTextColor(activity.getResources().getColor(R.color.red));
			}else {
				leftButton.setEnabled(true);
				countText.setTextColor(activity.getResources().getColor(R.color.new_guidance));
			}
		}
	}

	public void showProgress(){
		// The guard keeps a second call from restarting the fade-in on an overlay that is already
		// showing.
		if(progressContainer.getVisibility()!=View.VISIBLE){
			progressContainer.startAnimation(fadeInAnimation);
			progressContainer.setVisibility(View.VISIBLE);
		}
	}
	public void hideProgress(){
		if(progressContainer.getVisibility()!=View.GONE) {
			// Visibility is left as is here. The listener sets GONE when the fade ends, so the
			// overlay blocks taps until then.
			progressContainer.startAnimation(fadeOutAnimation);
		}
	}
	@Override
	public void dismiss() {
		// Clears an overlay left by an unfinished fade-out, so the next show starts without it.
		progressContainer.setVisibility(View.GONE);
		super.dismiss();
	}

	@Override
	public void show() {
		// Makes each opening start with the overlay hidden, whatever state an earlier use left it
		// in.
		progressContainer.setVisibility(View.GONE);
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = (int)(ScreenUtils.getScreenWidth()*widthRatio);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = width;
		getWindow().setAttributes(params);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if(imageUrl!=null){
		Glide.with(activity).load(AppUtils.getImageUrl(imageUrl,params.width, ScreenUtils.dpToPx(220.67f))).placeholder(R.color.default_img).centerCrop().into(imageView);
		}
	}

	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * initAnimations attaches it, even though it is declared below.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressContainer.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

}
