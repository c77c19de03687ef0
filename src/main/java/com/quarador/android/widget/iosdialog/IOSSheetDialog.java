/*
 * Builder collects a title, the options with their click listener, and a cancel text. Each show
 * call builds a fresh dialog from these and shows it. Options become rows in the panel in array
 * order. Tapping a row closes the sheet and reports the row's index to the listener. The cancel
 * button cancels the dialog and never reaches that listener. The window sits at the bottom edge at
 * full width.
 */
package com.quarador.android.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Hoja de acciones al estilo iOS: titulo opcional, una fila por opcion y un boton cancelar, abierta
 * desde el pie de la pantalla. Usa los recursos de este paquete (R.layout.ios_sheet_dialog / ios_sheet_item).
 */
public class IOSSheetDialog extends Dialog {

    public IOSSheetDialog(Context context) {
        // The style resource sets the dialog's theme, and the Builder adds all of its content.
        super(context, R.style.ios_sheet_style);
    }

    /** Una opcion de la hoja con su color de texto (recurso de color). */
    public static class SheetItem {
        public static final int BLUE = R.color.ios_blue;
        public static final int RED = R.color.ios_red;

        private final String title;
        /**
         * color is a color resource id, resolved to an actual color when the row is built.
         */
        private final int color;

        public SheetItem(String title, int color) {
            this.title = title;
            this.color = color;
        }
    }

    public static class Builder {
        private final Context context;
        private String title, cancelText;
        /**
         * Empty by default, so a sheet with no data shows only the cancel button. setData must not
         * be given null items, because build reads their length.
         */
        private SheetItem[] items = new SheetItem[0];
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(SheetItem[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        private IOSSheetDialog build() {
            final IOSSheetDialog dialog = new IOSSheetDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.ios_sheet_dialog, null);
            LinearLayout panel = view.findViewById(R.id.btns_panel);
            TextView tvTitle = view.findViewById(R.id.title);
            // Without a title, both the title view and the line view are hidden.
            if (title == null) {
                tvTitle.setVisibility(View.GONE);
                view.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            for (int i = 0; i < items.length; i++) {
                final int which = i;
                TextView btn = (TextView) inflater.inflate(R.layout.ios_sheet_item, panel, false);
                btn.setText(items[i].title);
                btn.setTextColor(context.getResources().getColor(items[i].color));
                btn.setOnClickListener(v -> {
                    // The sheet is dismissed before the listener runs. listener is the builder's
                    // field and is read at click time, so a later setData changes which listener
                    // the taps reach.
                    dialog.dismiss();
                    if (listener != null) listener.onClick(dialog, which);
                });
                panel.addView(btn);
            }
            TextView cancel = view.findViewById(R.id.btn_cancel);
            if (cancelText != null) cancel.setText(cancelText);
            // Uses cancel rather than dismiss, so an OnCancelListener set on the dialog also
            // fires.
            cancel.setOnClickListener(v -> dialog.cancel());
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        public void show() {
            build().show();
        }
    }
}
