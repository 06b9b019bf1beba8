/*
 * Shows a dialog the user cannot cancel, with one button per string in appList, and records which
 * entry was tapped. Callers must fill appList before show(), because the buttons are built there,
 * each given its list index as its view id. Tapping an entry stores that index in selectedId and
 * closes the dialog. Pressing OK closes it and leaves selectedId as it was. A caller reads
 * selectedId afterwards, where -1 means no valid choice.
 */
package lanralia.com.wrappersdk.bbpos;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import lanralia.com.wrappersdk.R;

public class AppSelectDialog extends Dialog {
    private AppCompatActivity activity;
    private Button okBtn;
    /**
     * -1 means nothing was chosen. It is only changed by an entry tap.
     */
    public int selectedId = -1;
    public ArrayList<String> appList;

    public AppSelectDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        appList = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle("Select an Application");
        setContentView(R.layout.app_select_dialog);
        // The back key and outside touches don't close the dialog, so only OK or an entry button
        // can close it.
        setCancelable(false);
        okBtn = (Button) findViewById(R.id.app_select_ok);
        okBtn.setOnClickListener(btnOkLstnr);
    }

    View.OnClickListener btnOkLstnr = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dismissMe();
        }
    };

    View.OnClickListener btnAppLstnr = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Button ids equal list indices, so the id maps straight back to appList. An id at or
            // beyond the current list size is reset to -1.
            selectedId = v.getId();
            if (selectedId >= appList.size()) {
                selectedId = -1;
            }
            Log.i("APP SELECT",Integer.toString(selectedId));

            dismissMe();
        }
    };

    void dismissMe()
    {
        dismiss();
        // cancel() also fires any cancel listener a caller set, so a close from either button
        // reaches that listener.
        cancel();
    }

    @Override
    public void show()
    {
        // super.show() runs onCreate on first display, so the layout exists before findViewById
        // here.
        super.show();
        LinearLayout selectLayout =(LinearLayout)findViewById(R.id.app_select_layout);
        selectLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttonColumn = new LinearLayout(activity);
        buttonColumn.setOrientation(LinearLayout.VERTICAL);
        buttonColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        int id = 0;

        for(String s: appList){
            Button appBtn = new Button(activity);
            appBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            appBtn.setText(s);
            // The id is the entry's index: the third string gets id 2, which btnAppLstnr reads
            // back as selectedId.
            appBtn.setId(id);
            appBtn.setOnClickListener(btnAppLstnr);
            id ++;
            buttonColumn.addView(appBtn);
        }

        selectLayout.addView(buttonColumn);
    }

}
