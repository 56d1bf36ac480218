/*
 * Bottom-anchored dialog that shows an invite discount line and a QR code for an invite URL.
 * newInstance stores both strings in the arguments, and onCreate copies them into fields.
 * onCreateView inflates the layout and finds the views; onStart then sets the window layout and
 * renders the text and QR code, so the views exist before showCode uses them. The cancel button
 * only dismisses the dialog.
 */
package com.valvirex.customer.share;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.sydsc.customer.R;
import com.valvirex.customer.util.QrCodeUtil;
import com.valvirex.customer.util.ToastUtil;

public class ShowCodeDialog extends DialogFragment
{
    TextView   discountText;
    ImageView  codeImage;
    Button     cancelButton;
    /**
     * Defaults kept when the dialog has no arguments; onCreate overwrites them otherwise.
     */
    private String codeUrl    = "";
    private String discountNum = "";

    public static ShowCodeDialog newInstance(String codeUrl, String discount) 
    {
        ShowCodeDialog fragment = new ShowCodeDialog();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putString("CodeUrl", codeUrl);
        args.putString("discountNum", discount);
        fragment.setArguments(args);
        return fragment;
    }

    private void showCode() 
    {
        // The discount is inserted into the share_invite_code format string.
        String discount_code = String.format(getString(R.string.share_invite_code),discountNum);
        discountText.setText(discount_code);
        try 
        {
            // A null bitmap leaves the image empty without a message; an encoding failure shows
            // the error toast instead.
            Bitmap        bitmap  = QrCodeUtil.createQrCode(getActivity().getBaseContext(), codeUrl);

            if (bitmap != null) 
            {
                codeImage.setImageBitmap(bitmap);
            }
        }
        catch (WriterException e)
        {
            ToastUtil.show(getActivity(), getString(R.string.error_invite), 0);
        }
    }

    private void bindListeners() 
    {
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) 
        {
            // getString returns null for a missing key, which replaces the empty default.
            codeUrl = getArguments().getString("CodeUrl");
            discountNum =getArguments().getString("discountNum");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The no-title feature is requested before the content is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_show_invite_code, container);

        discountText = (TextView) rootView.findViewById(R.id.tv_invite_discount);
        codeImage = (ImageView) rootView.findViewById(R.id.iv_invite_code);
        cancelButton =  (Button) rootView.findViewById(R.id.bt_invite_cancel);

        bindListeners();
        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Bottom gravity with full width docks the dialog to the screen's bottom edge, and the
        // transparent background lets the layout's own background show.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every onStart, so the QR code is regenerated each time the dialog becomes
        // visible again.
        showCode();
    }
}
