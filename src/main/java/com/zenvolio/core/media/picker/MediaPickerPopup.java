/*
 * Shows a bottom-anchored popup offering text, audio, image, video and business options plus
 * cancel, and forwards the chosen one to a MediaPickerListener. The two shorter overloads delegate
 * to the full one, showing every option except business, which only the full overload can enable.
 * Each flag that is false hides its row. Every option tap calls the listener if one is given and
 * then dismisses the popup.
 */
package com.zenvolio.core.media.picker;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvolio.core.R;

public class MediaPickerPopup {
    /**
     * Shows text, audio, image and video, with business hidden.
     */
    public static void show(final LayoutInflater inflater, final View view, final MediaPickerListener listener) {
        MediaPickerPopup.show(inflater, view, listener, true, true, true, true);
    }

    public static void show(final LayoutInflater inflater, final View view, final MediaPickerListener listener, boolean needShowText,
                            boolean showAudio, boolean showImage, boolean showVideo) {
        MediaPickerPopup.show(inflater, view, listener, needShowText, showAudio, showImage, showVideo, false);
    }

    public static void show(final LayoutInflater inflater, final View view, final MediaPickerListener listener, boolean needShowText,
                            boolean showAudio, boolean showImage, boolean showVideo, boolean showBusiness) {
        View contentView = inflater.inflate(R.layout.dialog_map_add_maker, null);
        // Full width, wrap-content height and focusable, so the popup takes input while it is
        // open.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The popup is displayed before the rows are hidden; the rows are hidden on the same
        // content view, so the change shows in place.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (!showBusiness) {
            contentView.findViewById(R.id.addBusinessFl).setVisibility(View.GONE);
        }
        if (!needShowText) {
            contentView.findViewById(R.id.addTxtFl).setVisibility(View.GONE);
        }
        if (!showAudio) {
            contentView.findViewById(R.id.addAudioFl).setVisibility(View.GONE);
        }
        if (!showImage) {
            contentView.findViewById(R.id.addImgFl).setVisibility(View.GONE);
        }
        if (!showVideo) {
            contentView.findViewById(R.id.addVideoFl).setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.addImgFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; the tap then only dismisses the popup.
                if (listener != null) {
                    listener.onImageClick();
                }

                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.addAudioFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAudioClick();
                }

                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.addVideoFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onVideoClick();
                }

                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.addTxtFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTextClick();
                }

                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.addBusinessFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBusinessClick();
                }

                popupWindow.dismiss();
            }
        });
        // Cancel only dismisses and never calls the listener.
        contentView.findViewById(R.id.cacelFL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * One callback for each option row; the caller decides what each choice starts.
     */
    public interface MediaPickerListener {
        void onImageClick();

        void onAudioClick();

        void onVideoClick();

        void onTextClick();

        void onBusinessClick();
    }
}
