/*
 * Wraps PopupWindow as a dialog: each constructor sets or inflates a content view, then init()
 * makes it focusable for the soft keyboard and looks up the two buttons, the title and an optional
 * image by id. The inflating constructors give the first button a fixed label and make it dismiss,
 * and setButtom1/2 and the setTitle overloads can replace these later. After setAplpha(true),
 * showAtLocation fades the activity window alpha from 1 to 0.4. dismiss then fades it back to 1
 * and afterwards clears the dim flag, unless the activity is a MainTabActivity.
 */
package com.lanvelor.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;

/**
 * popwindow弹出来的dialog
 *
 */
public class AlertPopupDialog extends PopupWindow {
    Activity _actity;
    TextView _title;
    View _button1;
    View _button2;
    EditText _editText;
    /**
     * Set only through setAplpha; it decides whether backgroundAlpha animates at all, and it is
     * false by default, so no fading happens.
     */
    boolean _focusable = false;
    /**
     * Window alpha while the popup is shown; backgroundAlpha compares its argument against this
     * value to pick the fade direction.
     */
    private float _aplpha = 0.4f;
    ImageView _img;


    @SuppressLint("ClickableViewAccessibility")
    public AlertPopupDialog(Activity actity, View contentView, int width, int height) {
        super(contentView, width, height);
        this._actity = actity;
        init();
    }

    public AlertPopupDialog(Activity activity, int width, int height) {
        super(width, height);
        _actity = activity;
        // popup_alert must hold radio1 as a RadioButton, since its label is set through a cast
        // right after init().
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_alert, null);
        setContentView(contentView);
        init();
        ((RadioButton) _button1).setText("取消");
        _button1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dismiss();
                                        }
                                    }
        );
    }

    /**
     * Inflates popup_textinput; only this constructor assigns _editText, so GetEditText works only
     * on dialogs built here.
     */
    public AlertPopupDialog(Activity activity, int width, int height, boolean isInput, String title) {
        super(width, height);
        this._actity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_textinput, null);
        setContentView(contentView);
        init();
        _editText = (EditText) getContentView().findViewById(R.id.editText);
        ((RadioButton) _button1).setText("取消");
        _button1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dismiss();
                                        }
                                    }
        );

        setAlertTitle(title);
    }

    public void setAplpha(boolean f) {
        _focusable = f;
    }

    public void setTitleVisible() {
        TextView _alertTitle = (TextView) getContentView().findViewById(R.id.alert_title);
        _alertTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Silently does nothing when the layout lacks alert_title, whereas setTitleVisible has no such
     * check.
     */
    public void setAlertTitle(String title) {
        TextView _alertTitle = (TextView) getContentView().findViewById(R.id.alert_title);
        if (_alertTitle != null)
            _alertTitle.setText(title);
    }

    public String GetEditText() {
        String ss = _editText.getText().toString();
        return ss;
    }

    void init() {
        setFocusable(true);
        // Needed input mode plus adjust-resize lets the keyboard open for an EditText and shrink
        // the window instead of covering it.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new BitmapDrawable());
        _button1 = getContentView().findViewById(R.id.radio1);
        _button2 = getContentView().findViewById(R.id.radio2);
        _title = (TextView) getContentView().findViewById(R.id.title);
        // The image view is optional; when it is absent, _img stays null and setImage must not be
        // called.
        if (getContentView().findViewById(R.id.img) != null)
            _img = (ImageView) getContentView().findViewById(R.id.img);
    }

    public void setImage(Bitmap bmp) {
        _img.setVisibility(View.VISIBLE);
        _img.setImageBitmap(bmp);
    }

    /**
     * Runs on every animation frame; it writes the attributes (including dimAmount 1) and turns on
     * FLAG_DIM_BEHIND only when the alpha actually changes.
     */
    void setAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _actity.getWindow().getAttributes();
        // 0.0-1.0
        lp.dimAmount = 1f;

        if (lp.alpha != bgAlpha) {
            lp.alpha = bgAlpha;
            _actity.getWindow().setAttributes(lp);
            _actity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * The direction comes from bgAlpha: passing 0.4 animates 1 to 0.4 (showing), and any other
     * value animates 0.4 to 1 (closing), so bgAlpha is never an end point unless it is 0.4; for
     * example, dismiss passes 1f and gets 0.4 to 1 over 1200 ms.
     */
    public void backgroundAlpha(float bgAlpha, boolean isclose) {
        if (_focusable) {
            ValueAnimator animation3 = ValueAnimator.ofFloat(_aplpha, 1f);
            if (bgAlpha == _aplpha) {
                animation3 = ValueAnimator.ofFloat(1f, _aplpha);
            }
            animation3.setDuration(1200);
            animation3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ff = (float) animation.getAnimatedValue();
                    setAlpha(ff);
                }
            });
            animation3.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clears the dim flag only for closing fades and never on a MainTabActivity;
                    // ending and cancelling do the same, so the flag is not left on.
                    if (!(_actity instanceof MainTabActivity)
                            && isclose
                            )
                        _actity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (!(_actity instanceof MainTabActivity)
                            && isclose
                            )
                        _actity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            });

            animation3.start();
        }
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Starts the fade before the window appears, so dimming begins along with the popup's
        // enter animation.
        backgroundAlpha(_aplpha, false);
        // Matching is exact: Gravity.TOP|Gravity.CENTER_HORIZONTAL is not TOP and gets the bottom
        // style, while CENTER keeps whatever animation style is already set.
        switch (gravity) {
            case Gravity.TOP:
                setAnimationStyle(R.style.popwindow_top_anim_style);
                break;
            case Gravity.CENTER:

                break;
            default:
                setAnimationStyle(R.style.popwindow_bottom_anim_style);
                break;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Casts to RadioButton, so radio1 in the layout must be one; the new listener replaces the
     * default dismiss handler.
     */
    public void setButtom1(String name, View.OnClickListener cl) {
        ((RadioButton) _button1).setText(name);
        _button1.setOnClickListener(cl);
    }

    public void setButtom2(String name, View.OnClickListener cl) {
        ((RadioButton) _button2).setText(name);
        _button2.setOnClickListener(cl);
    }

    public void setTitle(Spanned text) {
        _title.setText(text);
    }

    public void setTitle(String text) {
        _title.setText(text);
    }

    public void setTitle(String text, int gravity) {
        _title.setText(text);
        _title.setGravity(gravity);
    }

    @Override
    public void dismiss() {
        // The fade back lasts 1200 ms and keeps running after super.dismiss removes the popup, so
        // the activity window keeps brightening after the popup is gone.
        backgroundAlpha(1f, true);
        super.dismiss();
    }

    private class DownViewListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

    }
}
