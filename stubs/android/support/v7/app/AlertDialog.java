// Stand-in for the support library's android.support.v7.app.AlertDialog, which can't be had here:
// a framework Dialog that shows the builder's view, or its items as a list.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AlertDialog extends Dialog {

    AlertDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private boolean cancelOnTouchOutside;
        private View view;
        private CharSequence[] items;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        // The dialog closes on a touch outside it.
        public Builder a() {
            cancelOnTouchOutside = true;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(context, theme);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            if (items != null) {
                // A pick calls the listener with the item's index, then closes the dialog.
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                        listener.onClick(dialog, position);
                        dialog.dismiss();
                    }
                });
                view = list;
            }
            if (view != null) dialog.setContentView(view);
            return dialog;
        }
    }
}
