/*
 * Runs on its own thread and copies the viewer's text content into its text area with a single
 * setText call.
 */
package unnamed;

final class AttachmentTextThread extends Thread {
    private final AttachmentViewer viewer;
    AttachmentTextThread(AttachmentViewer viewer) {
        this.viewer = viewer;
    }

    public final void run() {
        AttachmentViewer.getTextArea(viewer).setText(AttachmentViewer.getTextContent(viewer));
    }
}
