/*
 * Fetches one attachment of the viewer's message on a background thread. It builds an
 * ItemDescriptor from the viewer's file info, with the attachment's timestamp as local id and
 * fixed type 6 and state 4, then waits 10 ms and stores the MailManager.fetchItem result in
 * viewer.attachment. The viewer's display is updated only if no cancel arrived in the meantime,
 * and loaderThread is cleared in every case.
 */
package unnamed;

import com.miravio.util.AppConfig;

final class AttachmentFetchThread extends Thread {
    private final AttachmentViewer viewer;
    AttachmentFetchThread(AttachmentViewer viewer) {
        this.viewer = viewer;
    }

    public final void run() {
        ItemDescriptor descriptor;
        (descriptor = new ItemDescriptor()).parentId = AttachmentViewer.getFileInfo(viewer).descriptor.localId;
        descriptor.localId = AttachmentViewer.getFileInfo(viewer).message.attachments[viewer.index].timestamp;
        descriptor.type = 6;
        descriptor.state = 4;
        descriptor.extended = AttachmentViewer.getFileInfo(viewer).descriptor.extended;
        try {
            Thread.sleep(10L);
        }
        catch(InterruptedException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        // The cancel flag is reset just before the blocking fetch, so only a cancel raised during
        // the fetch stops the display update below.
        AttachmentViewer.clearCancelled(viewer, false);
        viewer.attachment = MailManager.fetchItem(descriptor);
        if (!AttachmentViewer.isCancelled(viewer)) {
            viewer.setLoading(false);
            viewer.showContent();
            AppConfig.notificationsEnabled = false;
            viewer.reset();
            viewer.refreshView();
            viewer.hideProgress();
        }
        viewer.loaderThread = null;
    }
}
