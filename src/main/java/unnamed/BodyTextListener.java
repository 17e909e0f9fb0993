package unnamed;

final class BodyTextListener implements ChangeListener {

    BodyTextListener(ContactChooser form, FilteredList field)
    {
        this.form = form;
        bodyFilter = field;
    }

    /**
     * Re-filters from the filterField text on every change. The body is editable only while its
     * constraints are nonzero.
     */
    public final void onChanged(int obj, int i) {
        bodyFilter.filter(form.filterField.getText());
        if(form.bodyEditor.getConstraints() == 0)
            form.bodyEditor.setEditable(false);
        else
            form.bodyEditor.setEditable(true);
    }

    private final FilteredList bodyFilter;
    private final ContactChooser form;
}
