/*
 * Provides the base record for a binary storage format, plus static helpers: a type-code factory,
 * length-prefixed UTF-16 string coding, and modal message dialogs. Subclasses extend getSize,
 * write and read by calling the base versions first, so each record starts with a 4-byte version.
 * Strings are stored as a 4-byte character count followed by two bytes per char, and getStringSize
 * gives exactly the byte count writeString produces. The dialog helpers all end in
 * buildMessageDialog, which drops texts naming certain runtime exceptions and blocks in
 * showAndWait until a command is chosen.
 */
package unnamed;

import com.miravio.util.BinaryUtil;

public class Block {
    /**
     * Type code set by the two-argument constructor; the no-argument constructor leaves it 0.
     */
    public int type;
    /**
     * Written first by write and overwritten by read; the two-argument constructor sets it to 6.
     */
    public int version;

    public Block() {
    }

    /**
     * A lone cancel command is padded with an empty-label second command. buildMessageDialog then
     * sees two commands and does not prepend emptyCommandMax. Any other array, or null, passes
     * through unchanged.
     */
    public static Command2 showMessage(String title, String text, byte icon, Command2[] cmds) {
        if (cmds != null && cmds.length == 1) {
            Command2 cmd = cmds[0];
            if (cmd.equals(SoftKeyLabels.cancelCommand)) {
                Command2[] tcs = new Command2[2];
                tcs[0] = cmds[0];
                tcs[1] = new Command2("", null);
                return showMessageWithOptions(title, text, icon, 0, tcs);
            }
        }

        return showMessageWithOptions(title, text, icon, 0, cmds);
    }

    /**
     * Always shows the dialog with icon 6, justification 0 and no commands, so buildMessageDialog
     * adds no soft keys; a non-zero code becomes the dialog timeout.
     */
    public static Command2 showMessageWithCode(String title, String text, byte icon, Command2[] cmds, int code) {
        return buildMessageDialog(title, text, (byte)6, 0, (Command2[])null, code);
    }

    /**
     * Returns noCommand without showing anything when text is null, empty, or contains one of the
     * listed exception names or the phrase. Otherwise it builds the dialog with code 0, meaning no
     * timeout.
     */
    public static Command2 showMessageWithOptions(String title, String text, byte icon, int justification, Command2[] cmds) {
        if (text == null) {
            return SoftKeyLabels.noCommand;
        } else if (text.length() <= 0) {
            return SoftKeyLabels.noCommand;
        } else if (text.indexOf("NullPointerException") >= 0) {
            return SoftKeyLabels.noCommand;
        } else if (text.indexOf("ClassCastException") >= 0) {
            return SoftKeyLabels.noCommand;
        } else if (text.indexOf("ArrayIndexOutOfBoundsException") >= 0) {
            return SoftKeyLabels.noCommand;
        } else if (text.indexOf("internal application error") >= 0) {
            return SoftKeyLabels.noCommand;
        } else {
            return buildMessageDialog(title, text, icon, justification, cmds, 0);
        }
    }

    /**
     * Returns the command chosen in showAndWait, or noCommand for filtered text. The checks are
     * the same as in showMessageWithOptions, so showMessageWithCode is filtered too. Any Throwable
     * returns null, so callers can get three kinds of result.
     */
    private static Command2 buildMessageDialog(String title, String text, byte icon, int justification, Command2[] cmds, int code) {
        try {
            if (text == null) {
                return SoftKeyLabels.noCommand;
            } else if (text.length() <= 0) {
                return SoftKeyLabels.noCommand;
            } else if (text.indexOf("NullPointerException") >= 0) {
                return SoftKeyLabels.noCommand;
            } else if (text.indexOf("ClassCastException") >= 0) {
                return SoftKeyLabels.noCommand;
            } else if (text.indexOf("ArrayIndexOutOfBoundsException") >= 0) {
                return SoftKeyLabels.noCommand;
            } else if (text.indexOf("internal application error") >= 0) {
                return SoftKeyLabels.noCommand;
            } else {
                Dialog alert = new SafeCanvas();
                GlyphMetrics boldFont = GlyphMetrics.create(0, 1, 8);
                GlyphMetrics font1 = GlyphMetrics.create(0, 0, 8);
                // With no title, icon 0 picks the localized warning title and icon 1 the error
                // title; other icons keep null. A supplied title is passed through the mail
                // settings' decrypt before display.
                if (title == null) {
                    if (icon == 0) {
                        title = SoftKeyLabels.localize("key.warning");
                    } else if (icon == 1) {
                        title = SoftKeyLabels.localize("key.error");
                    }
                } else {
                    title = MailManager.getInstance().settings.decrypt(title);
                }

                int i = 1211587;
                LayoutContainer msgPanel = new LayoutContainer(new BoxLayout(2));
                LayoutContainer tp = new LayoutContainer(new BorderLayout());
                msgPanel.add((Item)tp);
                alert.getContentPane().getStyle().setColor(i);
                alert.getContentPane().setVisible(false);
                msgPanel.getStyle().setInsets(0, 14);
                alert.getContentPane().add((Item)msgPanel);
                Platform.getInstance().refreshDisplay();
                TextLabel tl = new TextLabel(title);
                tl.getStyle().setColor(11856369);
                tl.getStyle().setFont(boldFont, true);
                // Only this justification value also realigns the title label.
                if (justification == 536870912) {
                    tl.setAlignment(3);
                }

                TextArea ta = new TextArea(text, 15, 13);
                // Only these three values are passed to setAlignment. Any other value, including
                // the 0 the showMessage paths use, keeps the text area's default alignment.
                if (justification == 536870912 || justification == 1073741824 || justification == 268435456) {
                    ta.setAlignment(justification);
                }

                ta.getStyle().setFont(font1, true);
                ta.setWrap(false);
                ta.getStyle().setSpacing(0);
                ta.getStyle().setColor(11856369);
                ta.setEditable(false);
                ta.setWidth(180);
                ta.getStyle().setBorder(0);
                String dtitle = SoftKeyLabels.localize("key.dynamicDisclaimer");
                // The title goes West, except in right-to-left locales or when it equals the
                // localized dynamic disclaimer title; both of those go East.
                if (!ThreadRowPainter.isRtlLocale() && !tl.getText().equals(dtitle)) {
                    tp.addWithConstraint("West", tl);
                } else {
                    tp.addWithConstraint("East", tl);
                }

                msgPanel.add(ta);
                // Panel height is half the screen height, e.g. 160 on a 320-pixel-high screen.
                msgPanel.setHeight(Platform.getInstance().getScreenHeight() / 2);
                // With no commands, emptyCommandMax and okCommand27 are added unless icon is 6,
                // the showMessageWithCode case, which leaves the dialog with none. A single
                // supplied command gets emptyCommandMax added ahead of it.
                if (cmds == null) {
                    if (icon != 6) {
                        alert.addCommand(SoftKeyLabels.emptyCommandMax);
                        alert.addCommand(SoftKeyLabels.okCommand27);
                    }
                } else {
                    if (cmds.length == 1) {
                        alert.addCommand(SoftKeyLabels.emptyCommandMax);
                    }

                    for(int i1 = 0; i1 < cmds.length; ++i1) {
                        alert.addCommand(cmds[i1]);
                    }
                }

                // code 0 means no timeout; any other value goes to setTimeout as a long.
                if (code != 0) {
                    alert.setTimeout((long)code);
                }

                Command2 r1 = alert.showAndWait(30, 30, 20, 20, true);
                return r1;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Maps stored type codes to record classes, with 0 and 7 both giving MailMessage. Unlisted
     * codes return null, including 10 and 6, which FolderSettings and ResourceBlock pass to the
     * base constructor, so callers must check for null.
     */
    public static Block create(int btype) {
        switch (btype) {
            case 0:
                return new MailMessage();
            case 1:
                return new StringRecord();
            case 2:
                return new Appointment();
            case 5:
                return new MailSummary();
            case 7:
                return new MailMessage();
            case 9:
                return new SettingsRecord();
            default:
                return null;
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the count is negative or needs more bytes than
     * remain. With a 20-byte array and offset 0, 16 bytes remain after the prefix, so at most 8
     * chars. A count of 0 yields "", so a null written by writeString comes back as "".
     */
    public static String readString(byte[] data, int offset) {
        int len = BinaryUtil.readInt(data, offset);
        offset += 4;
        if (len < 0 || len > (data.length - offset) >> 1) {
            throw new ArrayIndexOutOfBoundsException(offset);
        }

        char[] value = new char[len];
        int end = offset + (len << 1);

        for(int i = 0; offset < end; ++i) {
            // Each char comes from a 16-bit value read by BinaryUtil.readShort and cast back to
            // char.
            value[i] = (char)BinaryUtil.readShort(data, offset);
            offset += 2;
        }

        return new String(value);
    }

    /**
     * Null is written as count 0. Returns 4 plus two bytes per char, e.g. 10 for "abc", matching
     * getStringSize. The caller must make sure data has that much room from offset.
     */
    public static int writeString(byte[] data, String value, int offset) {
        int len = 0;
        if (value != null) {
            len = value.length();
        }

        int op = BinaryUtil.writeInt(data, len, offset);
        offset += op;

        // i steps over byte positions, so i / 2 is the character index.
        for(int i = 0; i < len << 1; i += 2) {
            op = BinaryUtil.writeShort(data, (short)value.charAt(i / 2), offset);
            offset += op;
        }

        return (len << 1) + 4;
    }

    /**
     * Byte size of the writeString encoding: 4 for null or "", otherwise 4 + 2 * length.
     */
    public static int getStringSize(String value) {
        int res = 0;
        if (value == null) {
            res += 4;
        } else {
            int pref = 4;
            int size = value.length() << 1;
            res += pref + size;
        }

        return res;
    }

    /**
     * Sets the type code and starts version at 6.
     */
    public Block(int btype, int stype) {
        this.type = btype;
        this.version = 6;
    }

    /**
     * Only the 4-byte version belongs to the base; subclasses add their own fields to this.
     */
    public int getSize() {
        int size = 0;
        size += 4;
        return size;
    }

    public int write(byte[] data, int offset) {
        return BinaryUtil.writeInt(data, this.version, offset);
    }

    /**
     * Returns the bytes consumed: 0 when fewer than 4 bytes are available, leaving version
     * unchanged, otherwise 4. Subclasses add this return to their offset before reading their own
     * fields.
     */
    public int read(byte[] data, int length, int offset) {
        int delta = 0;
        if (length < 4) {
            return 0;
        } else {
            this.version = BinaryUtil.readInt(data, offset);
            // Also copies the version into the static ItemDescriptor.fieldCount, so the most
            // recent successful read of any Block sets it.
            ItemDescriptor.fieldCount = this.version;
            delta += 4;
            return delta;
        }
    }
}
