/*
 * Builds and shows custom-layout AlertDialogs for one Context: a two-button message dialog, two
 * loading dialogs, a device version panel and a connect-failed prompt. Texts and callbacks are set
 * first through the constructors and setters. A show method then inflates a layout, stores a new
 * AlertDialog in the shared alertDialog field and sizes it from dimension resources. The package's
 * click and dismiss listener classes read that field and the callbacks back from this object at
 * event time, so they act on the most recently shown dialog. isShowing and
 * setCancelableOnTouchOutside need a show call first.
 */
package com.landalia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.p2p.setting.DimenRes;
import app.p2p.setting.LayoutIds;
import app.p2p.setting.StyleRes;
import app.p2p.setting.ViewIds;

import java.util.Timer;

public class DialogManager {
    /**
     * Dialog made by the latest show method; each show replaces it, and it is null until the first
     * show.
     */
    AlertDialog alertDialog;
    String button1Text;
    String button2Text;
    /**
     * When set, the second button calls this instead of cancelling the dialog; see
     * CancelClickListener.
     */
    OnCancelCallback cancelCallback;
    /**
     * The loading, simple loading and device-info dialogs copy this when they are built, so set it
     * before showing them.
     */
    private DialogInterface.OnCancelListener cancelListener;
    OnConfirmCallback confirmCallback;
    Context context;
    String content;
    /**
     * Cancels timer on dismiss. Only the titled loading dialog attaches it.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);
    String[] extraLines = new String[0];
    String title;
    Timer timer;
    /**
     * 999 matches no case in showByType, so by default the normal dialog is shown.
     */
    private int dialogType = 999;

    public interface OnCancelCallback {
        void onCancel();
    }

    public interface OnConfirmCallback {
        void onConfirm();
    }

    /**
     * Every text starts empty, so showNormalDialog shows blank labels until they are filled.
     */
    public DialogManager(Context context) {
        this.context = context;
        this.title = "";
        this.content = "";
        this.button1Text = "";
        this.button2Text = "";
    }

    /**
     * Needs a dialog from an earlier show call, because alertDialog is null before that. Each show
     * method sets this flag itself, so call this afterwards to override it.
     */
    public void setCancelableOnTouchOutside(boolean flag) {
        this.alertDialog.setCanceledOnTouchOutside(flag);
    }

    /**
     * extras becomes the body text that showNormalDialog puts in content_text.
     */
    public DialogManager(Context context, String title, String extras, String button1Text, String button2Text) {
        this.context = context;
        this.title = title;
        this.content = extras;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
    }

    /**
     * Does nothing before the first show.
     */
    public void dismiss() {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setConfirmCallback(OnConfirmCallback callback) {
        this.confirmCallback = callback;
    }

    public void setCancelCallback(OnCancelCallback callback) {
        this.cancelCallback = callback;
    }

    /**
     * Type 1 and any unknown value, including the default 999, show the normal dialog; 2 shows the
     * loading dialog; 5 shows nothing. Example: after setDialogType(2) this calls
     * showLoadingDialog.
     */
    public void showByType() {
        switch (this.dialogType) {
            case 1:
                showNormalDialog();
                return;
            case 2:
                showLoadingDialog();
                return;
            case 5:
                return;
            default:
                showNormalDialog();
                return;
        }
    }

    /**
     * Shows the title over the loading layout. The cancel listener and the timer-stopping dismiss
     * listener are attached after showing.
     */
    public void showLoadingDialog() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_loading, null);
        ((TextView) inflate.findViewById(ViewIds.title_text)).setText(this.title);
        this.alertDialog = new AlertDialog.Builder(this.context).create();
        // show() runs before setContentView so that the custom view replaces the AlertDialog's
        // built-in content, which is installed on first show.
        this.alertDialog.show();
        this.alertDialog.setContentView(inflate);
        // Works only after setContentView, when the view has layout params from the window's
        // content frame; the cast assumes that frame is a FrameLayout.
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) inflate.getLayoutParams();
        layoutparams.width = (int) this.context.getResources().getDimension(DimenRes.Loading_dialog_width);
        inflate.setLayoutParams(layoutparams);
        this.alertDialog.setOnCancelListener(this.cancelListener);
        this.alertDialog.setOnDismissListener(this.dismissListener);
        // Outside touches do not close it, but it can still be cancelled, and that reaches
        // cancelListener.
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.getWindow().setWindowAnimations(StyleRes.dialog_normal);
    }

    /**
     * Like showLoadingDialog but with no title and no width change. No dismiss listener is
     * attached, so closing it does not cancel timer.
     */
    public void showSimpleLoadingDialog() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_loading2, null);
        this.alertDialog = new AlertDialog.Builder(this.context).create();
        this.alertDialog.show();
        this.alertDialog.setContentView(inflate);
        this.alertDialog.setOnCancelListener(this.cancelListener);
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.getWindow().setWindowAnimations(StyleRes.dialog_normal);
    }

    /**
     * Fills the title, body and both button texts; button1 dismisses and confirms, and button2
     * cancels or calls cancelCallback.
     */
    public void showNormalDialog() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_normal, null);
        TextView textTitle = (TextView) inflate.findViewById(ViewIds.title_text);
        TextView textContent = (TextView) inflate.findViewById(ViewIds.content_text);
        TextView textButton1 = (TextView) inflate.findViewById(ViewIds.button1_text);
        TextView textButton2 = (TextView) inflate.findViewById(ViewIds.button2_text);
        textTitle.setText(this.title);
        textContent.setText(this.content);
        textButton1.setText(this.button1Text);
        textButton2.setText(this.button2Text);
        textButton1.setOnClickListener(new ConfirmClickListener(this));
        textButton2.setOnClickListener(new CancelClickListener(this));
        // Closes a dialog still on screen before replacing the field, so calling this twice swaps
        // the dialog instead of stacking two.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = new AlertDialog.Builder(this.context).create();
        this.alertDialog.show();
        this.alertDialog.setContentView(inflate);
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) inflate.getLayoutParams();
        layoutparams.width = (int) this.context.getResources().getDimension(DimenRes.normal_dialog_width);
        inflate.setLayoutParams(layoutparams);
        // An outside touch cancels this dialog. No cancel listener is set here, so that path
        // reaches neither callback.
        this.alertDialog.setCanceledOnTouchOutside(true);
        this.alertDialog.getWindow().setWindowAnimations(StyleRes.dialog_normal);
    }

    /**
     * Shows four version strings. A tap anywhere on the panel closes it through
     * CloseDialogClickListener.
     */
    public void showDeviceInfoDialog(String curversion, String uBootVersion, String kernelVersion, String rootfsVersion) {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_device_info, null);
        TextView textCurVersion = (TextView) inflate.findViewById(ViewIds.text_curversion);
        TextView textUBootVersion = (TextView) inflate.findViewById(ViewIds.text_uBootVersion);
        TextView textKernelVersion = (TextView) inflate.findViewById(ViewIds.text_kernelVersion);
        TextView textRootfsVersion = (TextView) inflate.findViewById(ViewIds.text_rootfsVersion);
        textCurVersion.setText(curversion);
        textUBootVersion.setText(uBootVersion);
        textKernelVersion.setText(kernelVersion);
        textRootfsVersion.setText(rootfsVersion);
        inflate.setOnClickListener(new CloseDialogClickListener(this));
        this.alertDialog = new AlertDialog.Builder(this.context).create();
        this.alertDialog.show();
        this.alertDialog.setContentView(inflate);
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) inflate.getLayoutParams();
        layoutparams.width = (int) this.context.getResources().getDimension(DimenRes.device_info_dialog_width);
        inflate.setLayoutParams(layoutparams);
        this.alertDialog.setOnCancelListener(this.cancelListener);
        this.alertDialog.setCanceledOnTouchOutside(true);
        this.alertDialog.getWindow().setWindowAnimations(StyleRes.dialog_normal);
    }

    /**
     * Needs an earlier show call, because alertDialog is null until then.
     */
    public boolean isShowing() {
        return this.alertDialog.isShowing();
    }

    /**
     * Affects only dialogs shown after this call, since the show methods copy the listener when
     * they build the dialog.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener cl) {
        this.cancelListener = cl;
        Log.i("dxsSMTP", "setlistener");
    }

    /**
     * Connect-failed prompt. The no-op listener makes taps on the panel background do nothing, and
     * try-again only closes the dialog. Outside touches are ignored, and both width and height
     * come from dimension resources.
     */
    public void showConnectFailedDialog() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_connect_failed, null);
        inflate.setOnClickListener(new NoOpClickListener(this));
        Button button1 = (Button) inflate.findViewById(ViewIds.try_again);
        Button button2 = (Button) inflate.findViewById(ViewIds.try_qrecode);
        button1.setOnClickListener(new TryAgainClickListener(this));
        this.alertDialog = new AlertDialog.Builder(this.context).create();
        this.alertDialog.show();
        this.alertDialog.setContentView(inflate);
        this.alertDialog.setCanceledOnTouchOutside(false);
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) inflate.getLayoutParams();
        layoutparams.width = (int) this.context.getResources().getDimension(DimenRes.dialog_remind_width);
        layoutparams.height = (int) this.context.getResources().getDimension(DimenRes.dialog_reming_height);
        inflate.setLayoutParams(layoutparams);
        this.alertDialog.getWindow().setWindowAnimations(StyleRes.dialog_normal);
    }
}
