/*
 * Shared base for file review screens. Subclasses keep selectedCount and selectedSize current and
 * call updateBottomButton when the selection changes. They call showDeleteConfirm with a
 * TrashSummaryBuilder, and OK runs their onDeleteSelected. The deletion itself is left to the
 * abstract onDeleteSelected and deleteFiles.
 */
package com.tools.cleanmaster.ui.activity;

import android.view.View;
import android.widget.Button;

import com.ad.config.ConfirmDialog;
import com.ad.config.R;
import com.ad.config.SizeFormatter;
import com.ad.config.TrashItem;
import com.tools.cleanmaster.ui.base.SingleActivity;

import java.util.List;

/**
 * Base of the file review screens: keeps the selection count and size, words the delete button
 * and asks before deleting.
 */
public abstract class DeepActivity extends SingleActivity {
    /**
     * Subclasses keep both in step with the selection; updateBottomButton reads only these two
     * fields.
     */
    protected int selectedCount;
    protected long selectedSize;

    /** "Delete" with the selected size; enabled only with a selection. */
    protected void updateBottomButton(Button button) {
        // Zero selected disables the button and shows the plain label; three items totalling 2 MB
        // enable it with the label carrying the formatted 2 MB.
        button.setEnabled(selectedCount > 0);
        button.setText(selectedCount > 0
                ? getString(R.string.deep_delete_size, SizeFormatter.format(selectedSize))
                : getString(R.string.deep_delete));
    }

    /** Asks to delete what the builder sums up; OK calls onDeleteSelected. */
    protected void showDeleteConfirm(TrashSummaryBuilder builder) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.deep_delete);
        dialog.setMessage(getString(R.string.deep_delete_message, builder.count, SizeFormatter.format(builder.size)));
        // Cancel has no listener, so it only dismisses the dialog and nothing is deleted.
        dialog.setCancelButton(R.string.common_cancel, null);
        dialog.setOkButton(R.string.common_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteSelected();
            }
        });
        dialog.show();
    }

    protected abstract void onDeleteSelected();

    protected abstract void deleteFiles(List<TrashItem> items);

    /** Count and size of what is about to be deleted. */
    public static class TrashSummaryBuilder {
        /**
         * Package-private and read directly by showDeleteConfirm; count is already text and goes
         * into the message as given.
         */
        long size;
        String count;

        public TrashSummaryBuilder setSize(long size) {
            this.size = size;
            return this;
        }

        public TrashSummaryBuilder setCount(String count) {
            this.count = count;
            return this;
        }
    }
}
