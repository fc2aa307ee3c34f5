/*
 * A dialog for composing a post, with a text field, an image and a type icon. The constructor
 * builds the views at once, so the setters and listener hooks work before the dialog is shown.
 * onCreate then sizes the window to 85% of the screen width and keeps the keyboard hidden when the
 * dialog opens. The caller reads back the typed text, the last non-empty image URL and the type.
 */
package com.zenvolio.app.view.card;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.ScreenUtils;

public class PublishTripDialog  extends Dialog {

    private BaseActivity activity;

    private int width;
    private float widthRatio = 0.85f;

    private ImageView image,typeIcon;
    private EditText inputEt;
    private Button leftBtn,rightBtn;
    private TextView countView;

    private String text;
    private String imageUrl;
    private int maxLength;

    private int type;

    public PublishTripDialog(BaseActivity activity) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        // Views are inflated here rather than in onCreate, so setters called before show() can
        // find their views.
        initView(activity);
    }


    private void initView(BaseActivity owner){
        LayoutInflater inflater = LayoutInflater.from(owner);
        View view = inflater.inflate(R.layout.dialog_publish_trip_dialog,null);

        image = (ImageView)view.findViewById(R.id.imageView);
        typeIcon = (ImageView)view.findViewById(R.id.imgType);
        leftBtn = (Button)view.findViewById(R.id.leftBtn);
        rightBtn = (Button)view.findViewById(R.id.rightBtn);
        countView = (TextView)view.findViewById(R.id.countTv);
        inputEt = (EditText)view.findViewById(R.id.editText);

        setContentView(view);
        // Taps outside the dialog do not close it; it closes only through the code behind the
        // button listeners.
        setCanceledOnTouchOutside(false);
    }

    public int getType() {
        return type;
    }

    public void setMaxLength(int length){
        maxLength = length;
    }

    public void setLeftClickListener(View.OnClickListener listener){
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Stores a string apart from the input field; getInputText reads what the user typed.
     */
    public void setText(String str){
        this.text = str;
    }

    public String getText(){
        return text;
    }

    public void setRightClickListener(View.OnClickListener listener){
        rightBtn.setOnClickListener(listener);
    }

    /**
     * Empty or null text leaves the field unchanged; otherwise the cursor is placed after the last
     * character.
     */
    public void setInputText(String text){
        if (!TextUtils.isEmpty(text)){
            inputEt.setText(text);
            inputEt.setSelection(text.length());
        }
    }

    /**
     * Type 1 hides the icon and type 2 shows it; any other value is stored but leaves the icon as
     * it was.
     */
    public void setType(int type){
        this.type = type;
        if (type == 1){
            typeIcon.setVisibility(View.GONE);
        }else if (type == 2){
            typeIcon.setVisibility(View.VISIBLE);
        }
    }

    public String getInputText(){
        return inputEt.getText().toString();
    }

    public void setImageClickListener(View.OnClickListener listener){
        image.setOnClickListener(listener);
    }

    /**
     * An empty URL is ignored, so getImageUrl keeps returning the URL set before.
     */
    public void setImageUrl(String url){
        if (!TextUtils.isEmpty(url)){
            imageUrl = url;
            Glide.with(activity).load(url).centerCrop().into(image);
        }
    }

    public String getImageUrl(){
        return imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a screen 1080 pixels wide gives (int)(1080 * 0.85) = 918 pixels.
        width = (int) (ScreenUtils.getScreenWidth() * widthRatio);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = width;
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
