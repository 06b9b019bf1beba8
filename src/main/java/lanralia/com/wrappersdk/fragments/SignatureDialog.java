/*
 * Shows a landscape dialog with the transaction amount, lets the user add an optional tip, and
 * captures a signature. Callers must call setTransactionParams and setTransactionResult before
 * showing it, because onCreate reads both objects at once. onCreate saves the activity's requested
 * orientation and forces landscape, and dismiss restores it. A tip is chosen either as a
 * percentage or as a custom amount; either path updates tipAmt and the total labels through
 * getTotal, reading the subtotal back from its label. Capture scales the drawn image,
 * base64-encodes it, stores it with the tip in the public wsSignature field and dismisses.
 */
package lanralia.com.wrappersdk.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.classes.WSSignature;
import lanralia.com.wrappersdk.classes.WSTransactionParams;
import lanralia.com.wrappersdk.util.Constants;
import lanralia.com.wrappersdk.util.ImageUtils;
import lanralia.com.wrappersdk.util.Utility;
import lanralia.com.wrappersdk.util.Validator;
import lanralia.com.wrappersdk.viewsanddialog.AppAlert;
import lanralia.com.wrappersdk.viewsanddialog.SignCaptureView;

public class SignatureDialog extends Dialog implements View.OnClickListener {
    /**
     * Set from the constructor's context, so the dialog must be built with an AppCompatActivity or
     * the cast throws ClassCastException.
     */
    private AppCompatActivity activity;
    /**
     * Saved in onCreate before landscape is forced and written back in dismiss.
     */
    private int originalOrientation;
    private Button btnCapture, btnCancel, btnClear;
    ProgressDialog progressDialog = null;
    private LinearLayout lytSignature;
    private SignCaptureView vSignCapture;
    private Bitmap bmpCaptured = null;

    private Thread SignCaptureThread = null;
    private Thread thrdProcessTransaction = null;
    public WSSignature wsSignature;

    public WSResult wsResult;
    public WSTransactionParams wsTransactionParams;

    /**
     * Computed once in onCreate and reused by Clear, so a rebuilt capture view gets the same size
     * as the first one.
     */
    private int SignWidth, SignHeight, SignTopMargin, SignBottomMargin;


    private String strTipAmount = "", strTotalAmount = "";
    String strTransAmount;
    private String strAmount, strSubtotalAmout, selTipPercentage;
    private TextView lblSubTotalAmount, lblSubtotal, lblTip, lblAddTip, lblTotalAmount, lblTipAmount;

    private ImageButton btnTipAmount, btnSettings;
    private TextView tipPercentage;
    /**
     * tipAmt holds the last tip chosen, unrounded, and stays 0.0 when no tip is picked; capture
     * copies it into the signature.
     */
    private Double dTotalAmount = 0.0, tipAmt = 0.0;
    private TextView lblMerchantName,lblAuthApprovedStatus;

    public SignatureDialog(Context context)
    {
        super(context);
        this.activity = (AppCompatActivity) context;
    }

    /**
     * Positive and negative listeners are passed straight to the builder, and the dialog is shown
     * right away.
     */
    public static void CancelAlert(Activity context, String title, String message, DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Ok",positiveButtonListener);
        alertDialogBuilder.setNegativeButton("Cancel",negativeButtonListener);
        alertDialogBuilder.show();
    }

    /**
     * Height comes before width, and each axis is scaled on its own, so the aspect ratio is not
     * kept. A 1000x400 bitmap resized with (280, 200) scales width by 0.2 and height by 0.7,
     * giving 200 wide by 280 tall.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }


    @Override
    public void show()
    {
        super.show();
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // Restored after every dismissal, including the one triggered from the capture thread and
        // the one from the cancel confirmation.
        activity.setRequestedOrientation(originalOrientation);
    }
    public void setTransactionParams(WSTransactionParams wsTransactionParams){
        this.wsTransactionParams=wsTransactionParams;
    }

    public void setTransactionResult(WSResult results) {
        this.wsResult = results;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Constants.APP_NAME);
        setContentView(R.layout.signature);
        originalOrientation = activity.getRequestedOrientation();

        // From API 27 on, sensor landscape lets the device turn to either landscape side; older
        // versions are pinned to one landscape direction.
        if (Build.VERSION.SDK_INT>= 27) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        Display mdisp = activity.getWindowManager().getDefaultDisplay();

        lytSignature = (LinearLayout) findViewById(R.id.LytSignature);
        lytSignature.setBackgroundColor(Color.parseColor("#ffffff"));

        // Size the signature area from the display, leaving room for the controls in landscape
        if (mdisp.getWidth() > mdisp.getHeight()) {
            SignWidth = mdisp.getWidth();
            // In landscape, 200 pixels are reserved for the controls, so a 1920x1080 display gives
            // a 1920x880 signature area.
            SignHeight = mdisp.getHeight() - 200;
            SignTopMargin = 0;
            SignBottomMargin = 0;
        } else if (mdisp.getWidth() < mdisp.getHeight()) {
            SignWidth = mdisp.getWidth();
            SignHeight = mdisp.getHeight();
            SignTopMargin = 0;
            SignBottomMargin = 0;
        }


        // The view fills the layout here, while SignWidth and SignHeight only reach the capture
        // view through its constructor.
        TableRow.LayoutParams miParams =
                new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT
                );

        miParams.topMargin = SignTopMargin;
        miParams.bottomMargin = SignBottomMargin;


        vSignCapture = new SignCaptureView(activity.getApplicationContext(), SignWidth, SignHeight);
        lytSignature.addView(vSignCapture, miParams);

        lytSignature.getChildAt(0).setLayoutParams(miParams);
        btnSettings = (ImageButton) this.findViewById(R.id.btnSettings);
        btnCapture = (Button) this.findViewById(R.id.btnCapture);
        btnCancel = (Button) this.findViewById(R.id.btnCancel);
        btnClear = (Button) this.findViewById(R.id.btnClear);
        btnTipAmount = (ImageButton) this.findViewById(R.id.btnTipAmount);

        lblSubTotalAmount = (TextView) this.findViewById(R.id.lblSuttotalAmount);
        lblTipAmount = (TextView) this.findViewById(R.id.lblTipAmount);
        lblSubtotal = (TextView) this.findViewById(R.id.lblSubtotal);
        lblAddTip = (TextView) this.findViewById(R.id.lblAddTip);
        lblTip = (TextView) this.findViewById(R.id.lblTip);
        lblTotalAmount = (TextView) this.findViewById(R.id.txtTotal);

        // A null amount leaves strTransAmount null, so both labels are set to null text. A
        // non-numeric amount throws NumberFormatException. For example, "12.5" becomes "$12.50",
        // and String.format uses the default locale, so the decimal separator may be a comma.
        if (wsResult.amount != null) {
            dTotalAmount = Double.parseDouble(wsResult.amount);
            strTransAmount = "$" + String.format("%.2f", dTotalAmount);
        }
        lblTotalAmount.setText(strTransAmount);
        lblSubTotalAmount.setText(strTransAmount);

        btnCapture.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnClear.setOnClickListener(this);

        // Tip controls appear only when both flags are true; INVISIBLE keeps their layout space,
        // so the screen does not shift.
        if (wsTransactionParams.isTipEnabled() && wsTransactionParams.isTransactionTypeChanged()) {
            btnTipAmount.setEnabled(true);
            lblTipAmount.setEnabled(true);
            btnTipAmount.setVisibility(View.VISIBLE);
            lblTipAmount.setVisibility(View.VISIBLE);
            lblAddTip.setVisibility(View.VISIBLE);
            lblTip.setVisibility(View.VISIBLE);
        } else {
            btnTipAmount.setEnabled(false);
            lblTipAmount.setEnabled(false);
            btnTipAmount.setVisibility(View.INVISIBLE);
            lblTipAmount.setVisibility(View.INVISIBLE);
            lblAddTip.setVisibility(View.INVISIBLE);
            lblTip.setVisibility(View.INVISIBLE);
        }
        // Tapping the tip label opens the custom-amount dialog, while the tip button opens the
        // percentage list.
        lblTipAmount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddTipDialog();
            }
        });
        btnTipAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] strpercentagelist = Constants.strpercentagelist;
                new AppAlert(activity, "Select Tip Amount in %", strpercentagelist) {
                    @Override
                    public void okClickListener(int selItemID) {
                        // The subtotal is read back from the label, so the "$" has to be removed
                        // before parsing, and a decimal comma of the device's locale made a point.
                        strSubtotalAmout = lblSubTotalAmount.getText().toString();
                        strSubtotalAmout = strSubtotalAmout.replaceAll("\\$", "").replace(',', '.');
                        selTipPercentage = strpercentagelist[selItemID];
                        double delValue = Double.parseDouble(strSubtotalAmout);
                        double percentage = Double.parseDouble(selTipPercentage);
                        // With a subtotal of 12.50 and 15%, PerVal is 1.875, the label shows
                        // "$1.88" and the total becomes 14.38. tipAmt keeps 1.875, not the rounded
                        // figure. Because the tip is always taken from the subtotal, picking again
                        // replaces the tip rather than adding to it.
                        double PerVal = delValue * percentage / 100;
                        DecimalFormat two_Decimals = new DecimalFormat("0.00");
                        String Value = two_Decimals.format(PerVal);
                        tipAmt = PerVal;
                        lblTipAmount.setText("$" + Value);
                        String strGrand = getTotal(String.valueOf(delValue), Value, "0");
                        lblTotalAmount.setText("$" + strGrand);
                        // strTotalAmount keeps the same total without the "$" sign.
                        strTotalAmount = getTotal(String.valueOf(delValue), Value, "0");
                    }
                };
            }
        });

    }


    private void showAddTipDialog() {
        final AddTipDialog addTipDialog = new AddTipDialog(activity);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        addTipDialog.setTransactionParams(wsTransactionParams);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A null wsAmount leaves the tip and total labels as they were.
                if (addTipDialog.wsAmount != null) {
                    strSubtotalAmout = lblSubTotalAmount.getText().toString();
                    strSubtotalAmout = strSubtotalAmout.replaceAll("\\$", "").replace(',', '.');
                    double delValue = Double.parseDouble(strSubtotalAmout);
                    // The amount from the dialog is used directly as the tip, with no percentage
                    // applied.
                    double tipValue = addTipDialog.wsAmount.totalAmount;
                    DecimalFormat two_Decimals = new DecimalFormat("0.00");
                    String Value = two_Decimals.format(tipValue);
                    tipAmt = tipValue;
                    lblTipAmount.setText("$" + Value);
                    String strGrand = getTotal(String.valueOf(delValue), Value, "0");
                    lblTotalAmount.setText("$" + strGrand);
                    strTotalAmount = getTotal(String.valueOf(delValue), Value, "0");


                }

            }
        });
        addTipDialog.show();
        // The full-width layout is set after show(), once the dialog's window has been created.
        addTipDialog.getWindow().setAttributes(lp);
    }

    public void alert(String msg) {

        androidx.appcompat.app.AlertDialog.Builder altDiag = new androidx.appcompat.app.AlertDialog.Builder(activity);
        altDiag.setTitle("Alert !");
        altDiag.setMessage(msg);
        altDiag.setPositiveButton("OK", null);
        altDiag.show();

    }

    @Override
    public void onClick(View v) {
        if (v == btnCapture) {
            // The capture runs on a separate thread, and dismiss is called from that thread once
            // wsSignature is filled.
            SignCaptureThread = new Thread() {
                public void run() {
                    Bitmap myBitmap = vSignCapture.getImage();

                    // Arguments are height then width, so the stored signature is 200 pixels wide
                    // by 280 tall.
                    bmpCaptured = getResizedBitmap(myBitmap, 280, 200);

                    String str64Image = ImageUtils.toBase64(bmpCaptured);


                    wsSignature =new WSSignature();
                    wsSignature.setSignature(bmpCaptured);
                    wsSignature.setdTip(tipAmt);
                    wsSignature.setSignatureData(str64Image);
                    dismiss();

                }
            };
            SignCaptureThread.start();
        } else if (v == btnClear) {
            // Clear throws away the drawn view and adds a fresh one. The new view gets fixed
            // SignWidth by SignHeight parameters instead of MATCH_PARENT, and the activity as its
            // context instead of the application context.
            lytSignature.removeAllViews();
            TableRow.LayoutParams miParams = new TableRow.LayoutParams(
                    SignWidth,
                    SignHeight

            );


            miParams.topMargin = SignTopMargin;
            miParams.bottomMargin = SignBottomMargin;

            vSignCapture = new SignCaptureView(activity, SignWidth, SignHeight);
            lytSignature.addView(vSignCapture, miParams);
        } else if (v == btnCancel) {
            // Ok closes the signature dialog without creating a signature, so wsSignature is not
            // set by this path. The Cancel listener is empty, so it only closes the alert.
            this.CancelAlert(activity, "Northwind Pay", "Transaction will be Void, Are you sure ?", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    dismiss();

                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
        }
    }

    /**
     * Adds the tip and the fee to the amount and formats the sum with two decimals. For example,
     * ("12.5", "1.88", "0") returns "14.38". The tip is skipped when Validator treats it as empty,
     * but the fee must always be parseable. The tip may carry the device locale's decimal comma.
     */
    private String getTotal(String strAmount, String strTip, String strFee) {
        String totalAmt = strAmount;
        strTip = strTip.replace(',', '.');
        double total = Double.parseDouble(totalAmt);
        if (!Validator.isEmptyAmount(strTip)) {
            total = total + Double.parseDouble(strTip);
        }
        total = total + Double.parseDouble(strFee);
        // DecimalFormat built from a pattern uses the default locale's symbols, so the result may
        // carry a decimal comma, which is why callers replace commas before parsing.
        totalAmt = new DecimalFormat("0.00").format(Utility.round2(total));
        return totalAmt;
    }
}
