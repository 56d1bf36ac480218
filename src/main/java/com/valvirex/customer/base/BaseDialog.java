/*
 * Base for dialogs anchored to the bottom of the screen. The constructor inflates the subclass
 * layout, looks up the shared toolbar and loading views, and sizes the window to full width, with
 * its height from getWindowHeight and filter_dialog_animation for the slide. getLayoutId and
 * getWindowHeight are called from the superclass constructor. Their overrides therefore run before
 * the subclass's own fields are initialised and must not depend on them.
 */
package com.valvirex.customer.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydsc.customer.R;

/**
 * 自定义dialog的基类
 */
public abstract class BaseDialog extends Dialog {
    protected View contentView;
    protected TextView leftText,rightText,titleText;
    protected ProgressBar loadingView;
    protected View headerView;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        setupDialog();
    }
    protected void setupDialog(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(getLayoutId(), null);
        setContentView(contentView);
        // Each of these lookups is null when the layout has no view with that id.
        leftText = (TextView)contentView.findViewById(R.id.toolbar_left_text);
        rightText = (TextView)contentView.findViewById(R.id.toolbar_right_text);
        titleText = (TextView)contentView.findViewById(R.id.toolbar_title);
        loadingView = (ProgressBar)contentView.findViewById(R.id.loading_img);
        headerView = contentView.findViewById(R.id.comment);
        Window dialogWindow = this.getWindow();
        // With zero decor padding the content reaches the screen edges at MATCH_PARENT width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = getWindowHeight();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.filter_dialog_animation); // 添加动画效果
        dialogWindow.setAttributes(lp);

    }

    /**
     * 由子类来定义界面的高度，默认使用自适应高度
     */
    protected   int getWindowHeight(){
      return   ViewGroup.LayoutParams.WRAP_CONTENT;
    }
   protected abstract   int getLayoutId();
}
