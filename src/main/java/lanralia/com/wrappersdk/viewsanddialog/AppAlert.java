/*
 * Builds and immediately shows branded alert dialogs by extending AlertDialog.Builder. Each
 * constructor sets the title, the message or an item list, and the buttons, then calls show() and
 * keeps the resulting dialog for close() and isShowing(). Button taps, item taps and cancel (where
 * it is allowed) call empty hook methods that a subclass overrides to react. Because show() runs
 * inside the constructor, the dialog appears as soon as the object is created.
 */
package lanralia.com.wrappersdk.viewsanddialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import lanralia.com.wrappersdk.R;

public class AppAlert extends AlertDialog.Builder {

    /**
     * Assigned from show() as the last step of every constructor, so close() and isShowing() can
     * rely on it once construction returns.
     */
    private AlertDialog dialog;

    public AppAlert(Context context, String body) {
        super(context);
        setTitle("MyMobileMoney ");
        setMessage(body);

        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                okClickListener();
            }
        });
        // Back presses and outside taps do not dismiss the dialog, so OK is its only button-driven
        // exit.
        setCancelable(false);
        this.dialog = show();

    }

    public void close() {
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    /**
     * Same as the first constructor but with a caller-chosen button label. The different parameter
     * order keeps it distinct from the (Context, String, String) overload.
     */
    public AppAlert(String body, String buttonText, Context context) {
        super(context);
        setTitle("MyMobileMoney ");
        setMessage(body);

        setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                okClickListener();
            }
        });
        setCancelable(false);
        this.dialog = show();
    }

    public AppAlert(Context context, String title, String body) {
        super(context);
        // Appends the title only when it has non-blank content other than "0". For example, null,
        // "  " or "0" give the plain brand title, while "Error" gives "MyMobileMoney  :  Error".
        title = (title != null && !title.trim().equals("") && !title.trim().equals("0")) ? "MyMobileMoney  :  " + title : "MyMobileMoney ";
        setTitle(title);
        setMessage(body);

        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                okClickListener();
            }
        });
        setCancelable(false);
        this.dialog = show();
    }

    /**
     * Construct alert to select one item in a list
     */
    public AppAlert(Context context, String title, String[] list) {
        super(context);

        setTitle(title);
        // Tapping an item dismisses the dialog and passes that item's index to
        // okClickListener(int), for example 2 for the third entry.
        setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                okClickListener(which);
            }
        });


        // on cancel
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelClickListener();
            }
        });

        // Unlike the other constructors, this one allows back or outside taps to cancel the
        // dialog, which reaches cancelClickListener through the cancel listener above.
        setCancelable(true);
        this.dialog = show();
    }

    /**
     * Array adapter that inflates the given layout id for each row and writes the row's string
     * into the view with id text1.
     */
    private class DeviceArrayAdapter extends ArrayAdapter<String> {
        private Context mContext;
        private int mLayoutId;
        private String [] mListContent;
        LayoutInflater inflater;

        public DeviceArrayAdapter(Context context, int textViewResourceId,
                                  String[] objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mLayoutId = textViewResourceId;
            mListContent = objects;
            inflater  = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView != null)
                return convertView;


            convertView  = inflater.inflate(mLayoutId, null);
            TextView text = (TextView) convertView.findViewById(R.id.text1);
            text.setText(mListContent[position]);
            return convertView;
        }
    }

    /**
     * Hook for list selection, receiving the chosen item's index. By default it does nothing.
     */
    public void okClickListener(int pos) {

    }


    /**
     * isYesNo is never read; passing the flag only selects this overload, where Yes calls
     * okClickListener and No calls cancelClickListener.
     */
    public AppAlert(Context context, String body, boolean isYesNo) {
        super(context);
        setTitle("MyMobileMoney ");
        setMessage(body);

        setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                okClickListener();
            }
        });

        setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        cancelClickListener();

                    }
                });
        setCancelable(false);
        this.dialog = show();
    }

    public AppAlert(Context context, String title, String body,
                    boolean isYesNo) {
        super(context);
        // The title is concatenated without the checks of the three-string constructor, so a null
        // title shows as "MyMobileMoney  : null".
        setTitle("MyMobileMoney  : " + title);
        setMessage(body);

        setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                okClickListener();
            }
        });

        setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        cancelClickListener();
                    }
                });
        setCancelable(false);
        this.dialog = show();
    }

    /**
     * Hook for the positive button. By default it does nothing, so the dialog simply closes.
     */
    public void okClickListener() {

    }

    /**
     * Hook for the No button and for cancelling the list alert. By default it does nothing.
     */
    public void cancelClickListener() {

    }


}
