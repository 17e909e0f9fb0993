/*
 * Adds the delete and mark/unmark commands to a ContactChooser when it is shown, provided
 * ContactStore.getNonFacebookNames returns any names, and removes both when it is hidden.
 */
package unnamed;

import com.miravio.util.ContactStore;

final class ToolbarStateListener implements PaintListener {

    ToolbarStateListener(ContactChooser form)
    {
        this.form = form;
    }

    public final void onShow(Item obj) {
        if (ContactStore.getNonFacebookNames().length > 0) {
            form.addCommand(SoftKeyLabels.deleteCommand99);
            form.addCommand(SoftKeyLabels.markUnmarkCommand100);
        }
    }

    public final void onHide(Item obj) {
        form.removeCommand(SoftKeyLabels.deleteCommand99);
        form.removeCommand(SoftKeyLabels.markUnmarkCommand100);
    }

    private final ContactChooser form;
}
