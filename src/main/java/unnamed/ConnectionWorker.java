package unnamed;

/**
 * Runs on its own thread to copy the viewer's text content into its text area.
 */
final class ConnectionWorker extends Thread {
    private final AttachmentViewer viewer;
    ConnectionWorker(AttachmentViewer viewer) {
        this.viewer = viewer;
    }

    public final void run() {
        AttachmentViewer.getTextArea(viewer).setText(AttachmentViewer.getTextContent(viewer));
    }
}
