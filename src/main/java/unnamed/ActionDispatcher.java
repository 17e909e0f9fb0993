/*
 * Maps command ids from a ContactChooser's events to its actions: 92 refreshes it, 37 loads its
 * name list, 91 its attachment popup; other ids do nothing.
 */
package unnamed;

final class ActionDispatcher implements EventListener {

    ActionDispatcher(ContactChooser form)
    {
        this.form = form;
    }

    public final void handle(ActionEvent event) {
        switch(event.getCommand().getId())
        {
        case 92:
            form.refresh();
            break;

        case 37:
            form.nameList.startLoad();
            break;

        case 91:
            form.attachmentPopup.startLoad();
            break;
        }
    }

    private final ContactChooser form;
}
