/*
 * Command that, when performed, consumes the event first and then deletes one character from the
 * multi-tap field it wraps.
 */
package unnamed;

final class ClearCommand extends Command2 {
    private final MultiTapField field;
    ClearCommand(MultiTapField field, String caption) {
        super(caption);
        this.field = field;
    }

    public final void performAction(ActionEvent event) {
        event.consume();
        field.deleteChar();
    }
}
