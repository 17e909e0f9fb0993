/*
 * Shows one attachment of a mail on its own screen. The constructor puts up a progress indicator
 * and starts a fetch thread, and showContent later picks a view from the MIME type string held in
 * attachment.owner. Text and office types get a read-only text panel and a background text thread,
 * images are shown in a centred label, audio is played through an MMAPI Player with this screen as
 * its listener, video gets a not-supported label, and any other type raises a message box. The
 * back command cancels the screen, interrupts the loader and reopens the mail.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import com.miravio.util.AppConfig;

public final class AttachmentViewer extends AppScreen implements EventListener, PlayerListener {
    /**
     * Kept so the back command can interrupt it, and set to null once cancelled.
     */
    Thread loaderThread;
    /**
     * Holds the downloaded bytes and their MIME type (owner). Nothing in this class assigns it,
     * and showContent treats null as a failed download.
     */
    ResourceBlock attachment;
    private Image image;
    private TextPanel textArea;
    private ProgressIndicator progressLabel;
    private String textContent;
    private LayoutContainer buttonBar;
    /**
     * Set by the back command and read through isCancelled; clearCancelled resets it.
     */
    private boolean cancelled;
    private MailEvent fileInfo;
    /**
     * Position of the shown attachment in fileInfo.message.attachments.
     */
    protected int index;

    public AttachmentViewer(MailEvent mailevent, int i) {
        super(new Command2[]{SoftKeyLabels.backCommand30});
        cancelled = false;
        setLayout(new BorderLayout());
        try {
            // index and fileInfo must be set before setLoading(true), because it reads the
            // attachment name through both.
            index = i;
            fileInfo = mailevent;
            add("North", new SeparatorLine());
            setLoading(true);
            // The fetch thread receives this screen and is started last, after the progress
            // indicator is in place.
            loaderThread = new AttachmentFetchThread(this);
            loaderThread.start();
        } catch (Throwable throwable) {
            System.out.println(throwable);
            throwable.printStackTrace();
        }
    }

    /**
     * true builds a progress indicator labelled with the localized downloading text followed by
     * the shortened name, and puts it in the centre. false removes it and stops it by clearing
     * running, so false needs an earlier true call or progressLabel is null.
     */
    protected final void setLoading(boolean flag) {
        if (flag) {
            String s = fileInfo.message.attachments[index].name;
            // Keeps up to three characters after the first dot, so "report.final.pdf" becomes
            // "report.fin". Shorter tails and names with no dot stay whole.
            if (s.indexOf(".") >= 0 && s.indexOf(".") + 4 < s.length()) {
                s = s.substring(0, s.indexOf(".") + 4);
            }
            progressLabel = new ProgressIndicator(new StringBuffer().append((String) MailMidlet.getInstance().strings.get("key.downloading")).append(s).toString());
            progressLabel.start();
            add("Center", progressLabel);
        } else {
            remove(progressLabel);
            progressLabel.running = false;
            progressLabel = null;
        }
    }

    /**
     * Picks the view from attachment.owner by testing the branches in order, so the first match
     * wins. A type starting with text, or one of the listed PDF, Word, Excel and PowerPoint types,
     * counts as text. Any Throwable raised inside, such as from an empty or null data array in the
     * text branch, ends in a message box naming the exception and this class.
     */
    protected final void showContent() {
        try {
            // With no attachment, only a localized download-failed label goes into a south bar,
            // and refresh redraws the screen.
            if (attachment == null) {
                buttonBar = new LayoutContainer(new BoxLayout(2));
                buttonBar.add(new SeparatorLine());
                add("South", buttonBar);
                TextLabel textlabel = new TextLabel(SoftKeyLabels.localize("key.downloadFailed"));
                buttonBar.add(textlabel);
                refresh();
            } else if (attachment.owner.startsWith("text") || attachment.owner.equals("application/pdf") || attachment.owner.equals("application/msword") ||
                attachment.owner.equals("application/vnd.ms-excel") || attachment.owner.equals("application/vnd.ms-powerpoint") ||
                attachment.owner.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") ||
                attachment.owner.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                String name = fileInfo.message.attachments[index].name;
                // result is not used
                name.substring(0, name.indexOf(".") + 4);
                // A first byte of zero or below sends the whole array through settings.hash. As a
                // Java byte, that means zero or a set high bit. Any other first byte decodes the
                // array with the platform default charset.
                if ((attachment.data[0] <= 0 || attachment.data[0] > 255)) 
                  textContent = MailManager.getInstance().settings.hash(attachment.data);
                else
                  textContent = new String(attachment.data);
                // The panel is created empty and read-only. textContent stays in its field,
                // reachable through getTextContent, and the text thread started below receives
                // this screen.
                textArea = new TextPanel("", 5, 12);
                textArea.setEditable(false);
                add("Center", textArea);
                buttonBar = new LayoutContainer(new BoxLayout(2));
                buttonBar.add(new SeparatorLine());
                add("South", buttonBar);
                new AttachmentTextThread(this).start();
            } else if (attachment.owner.startsWith("image") && attachment != null && attachment.data != null) {
                // Decodes the full byte array and shows it in a centred label with a separator bar
                // below.
                image = Image.createImage(attachment.data, 0, attachment.data.length);
                TextLabel textlabel1 = new TextLabel(image);
                textlabel1.setAlignment(4);
                add("Center", textlabel1);
                buttonBar = new LayoutContainer(new BoxLayout(2));
                buttonBar.add(new SeparatorLine());
                add("South", buttonBar);
            } else if (attachment.owner.startsWith("audio")) {
                try {
                    // The bundled /Tav.png icon sits in the south bar beside a separator while the
                    // audio plays.
                    image = Image.createImage("/Tav.png");
                    buttonBar = new LayoutContainer(new BoxLayout(2));
                    TextLabel textlabel2 = new TextLabel();
                    textlabel2.setIcon(image);
                    buttonBar.add(new SeparatorLine());
                    buttonBar.add(textlabel2);
                    add("South", buttonBar);
                    // The type string is passed as the player's content type, so "audio/wav" is
                    // rewritten to "audio/X-wav" first; the change stays on attachment.owner.
                    if (attachment.owner.equals("audio/wav")) attachment.owner = "audio/X-wav";
                    // Follows the MMAPI order: realize makes controls available, so the
                    // VolumeControl lookup must come after it, and prefetch then start begin
                    // playback. A missing volume control is skipped; otherwise the level is set to
                    // 100, the top of its 0 to 100 scale.
                    Player player = Manager.createPlayer(new ByteArrayInputStream(attachment.data), attachment.owner);
                    player.addPlayerListener(this);
                    player.realize();
                    VolumeControl volumecontrol = (VolumeControl) player.getControl("VolumeControl");
                    if (volumecontrol != null) volumecontrol.setLevel(100);
                    player.prefetch();
                    player.start();
                } catch (IOException ioexception) {
                    System.out.println(ioexception);
                    ioexception.printStackTrace();
                } catch (MediaException mediaexception) {
                    System.out.println(mediaexception);
                    mediaexception.printStackTrace();
                    showPlaybackError();
                }
            } else if (attachment.owner.startsWith("video")) {
                // Video is not played. The label reads the localized MIME type text, the type and
                // the localized not-supported text, and it is added to the screen with a separator
                // rather than placed in buttonBar.
                image = Image.createImage("/Tav.png");
                buttonBar = new LayoutContainer(new BoxLayout(2));
                TextLabel textlabel3 = new TextLabel(new StringBuffer()
                                            .append(SoftKeyLabels.localize("key.mimeType"))
                                            .append(attachment.owner)
                                            .append(SoftKeyLabels.localize("key.notSupportPlaying")).toString());
                textlabel3.setIcon(image);
                add(new SeparatorLine());
                add(textlabel3);
            } else {
                // Every remaining type gets a localized type-error box built from the MIME type
                // text, the type and the not-yet-supported text.
                Block.showMessage((String) MailMidlet.getInstance().strings.get("key.MimeTypeError"), new StringBuffer()
                                                    .append((String) MailMidlet.getInstance().strings.get("key.mimeType"))
                                                    .append(attachment.owner)
                                                    .append((String) MailMidlet.getInstance().strings.get("key.yetNotSupported")).toString(), (byte) 1, null);
            }
        } catch (Throwable throwable) {
            System.out.println(new StringBuffer().append("Exception ")
                               .append(throwable)
                               .append(" at ")
                               .append(getClass().toString()).toString());
            Block.showMessage("Exception", new StringBuffer().append("Exception ").append(throwable)
                                                    .append(" at ").append(getClass().toString()).toString(), (byte) 1, null);
        }
    }

    /**
     * Only command id 30 is handled. It marks the screen cancelled, turns AppConfig notifications
     * off, interrupts and drops the loader, disposes the screen and reopens the mail from
     * fileInfo.
     */
    public final void handle(ActionEvent actionevent) {
        switch (actionevent.getCommand().getId()) {
            case 30:
                cancelled = true;
                AppConfig.notificationsEnabled = false;
                if (loaderThread != null) loaderThread.interrupt();
                if (loaderThread != null) loaderThread.interrupt();
                if (loaderThread != null) loaderThread.interrupt();
                loaderThread = null;
                dispose();
                image = null;
                MailMidlet.getInstance().openMail(fileInfo);
                break;

            default:
                break;
        }
    }

    /**
     * Handles MMAPI player events. An "error" event first shows the not-supported label. End of
     * media, stop, close and error then all deallocate and close the player. The state check skips
     * a player that is already closed, which is the case for the "closed" event that the close
     * here itself posts.
     */
    public final void playerUpdate(Player player, String s, Object obj) {
        if (s.equals("error")) {
          showPlaybackError();
        }
        if (s.equals("endOfMedia") || s.equals("stopped") || s.equals("closed") || s.equals("error")) {
          if (player != null && player.getState() != Player.CLOSED) {
            player.deallocate();
            player.close();
          }
        } 
    }

    /**
     * Appends a label of the localized MIME type text, the type and the not-supported text to
     * buttonBar, then refreshes. buttonBar must already exist, and the audio branch creates it
     * before any player is made.
     */
    private void showPlaybackError() {
        TextLabel textlabel = new TextLabel(new StringBuffer()
                                .append(SoftKeyLabels.localize("key.mimeType"))
                                .append(attachment.owner)
                                .append((String) MailMidlet.getInstance().strings.get("key.notSupportPlaying")).toString());
        buttonBar.add(textlabel);
        refresh();
    }

    /** Called by MailMidlet right after construction, before show(): lays out the progress. */
    public final void start() {
        revalidate();
    }

    /** Called by MailMidlet after start(). It must not call showContent early (the loader does). */
    public final void loadContent() {
        repaint();
    }

    /** Called by the loader once the content replaced the progress: lays the screen out again. */
    public final void reset() {
        revalidate();
    }

    public final void refreshView() {
        refresh();
    }

    /** Called by the loader last: paints the screen without the progress. */
    public final void hideProgress() {
        repaint();
    }

    /**
     * These static accessors take a screen as a parameter and give other classes in the package
     * access to its private fields.
     */
    static MailEvent getFileInfo(AttachmentViewer attachmentviewer) {
        return attachmentviewer.fileInfo;
    }

    /**
     * Resets cancelled to false whatever flag holds, and returns false in every case.
     */
    static boolean clearCancelled(AttachmentViewer attachmentviewer, boolean flag) {
        attachmentviewer.cancelled = false;
        return false;
    }

    static boolean isCancelled(AttachmentViewer attachmentviewer) {
        return attachmentviewer.cancelled;
    }

    static String getTextContent(AttachmentViewer attachmentviewer) {
        return attachmentviewer.textContent;
    }

    static TextPanel getTextArea(AttachmentViewer attachmentviewer) {
        return attachmentviewer.textArea;
    }
}
