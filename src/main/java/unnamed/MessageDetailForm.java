/*
 * Read-only detail screen for one mail message, laid out as a vertical stack of localized
 * captions, each followed by its value. MailManager.refreshCounter shapes the rows: the sender
 * rows appear only when it is 1, and it also picks which date the date row shows. Cc rows appear
 * only when the message has cc addresses, and a last row reports the body size. Value fields are
 * unfocusable and wrap their text, and the form scrolls vertically.
 */
package unnamed;

public final class MessageDetailForm extends AppScreen {
   private MailMessage message;

   public MessageDetailForm(MailEvent event, Command2[] commands) {
      super(commands);
      this.setTitle((String)MailMidlet.getInstance().strings.get("key.miravio"));
      this.message = event.message;
      this.setMidlet(MailMidlet.getInstance());
      this.setLayout(new BoxLayout(2));
      // labelFont ends up on every caption and valueFont on every value, though some captions are
      // built with valueFont and switched after being added.
      GlyphMetrics valueFont = GlyphMetrics.create(0, 0, 8);
      GlyphMetrics labelFont = GlyphMetrics.create(0, 0, 0);
      TextLabel fromLabel;
      (fromLabel = new TextLabel(SoftKeyLabels.localize("key.from"))).getLayout().setFont(labelFont);
      fromLabel.getLayout().setOffset(0, 0);
      fromLabel.getLayout().setOffset(2, 0);
      // Captions switch alignment for right-to-left locales, and so does the size value; the text
      // fields keep the alignment they were built with.
      if(ThreadRowPainter.isRtlLocale()) {
         fromLabel.setAlignment(3);
      }

      // The sender caption and field are added only when refreshCounter is 1; for other values
      // they are built but never added.
      if(MailManager.getInstance().refreshCounter == 1) {
         this.add(fromLabel);
      }

      TextField fromField;
      (fromField = new TextField(this.message.from, 3, 2)).getLayout().setFont(valueFont);
      fromField.getLayout().setOffset(0, 0);
      fromField.getLayout().setOffset(2, 0);
      fromField.getLayout().setFont(valueFont);
      // Every value field, and later the size caption and value, gets setVisible(false) while
      // still being added to the form.
      fromField.setVisible(false);
      fromField.getLayout().setGap(0);
      fromField.getLayout().setSpacing(0);
      fromField.setAutoWrap(true);
      fromField.setFocusable(false);
      if(MailManager.getInstance().refreshCounter == 1) {
         this.add(fromField);
      }

      TextLabel subjectLabel;
      (subjectLabel = new TextLabel(SoftKeyLabels.localize("key.subject"))).getLayout().setFont(labelFont);
      subjectLabel.getLayout().setOffset(0, 0);
      subjectLabel.getLayout().setOffset(2, 0);
      if(ThreadRowPainter.isRtlLocale()) {
         subjectLabel.setAlignment(3);
      }

      this.add(subjectLabel);
      TextField subjectField;
      (subjectField = new TextField(this.message.subject, 3, 2)).getLayout().setOffset(0, 0);
      subjectField.getLayout().setOffset(2, 0);
      this.add(subjectField);
      subjectField.getLayout().setFont(valueFont);
      subjectField.setVisible(false);
      subjectField.getLayout().setGap(0);
      subjectField.getLayout().setSpacing(0);
      subjectField.setAutoWrap(true);
      subjectField.setFocusable(false);
      // Only the subject and to fields are also made unselectable; the from, date and cc fields
      // are not.
      subjectField.setSelectable(false);
      TextLabel dateLabel;
      (dateLabel = new TextLabel(new StringBuffer()
            .append(SoftKeyLabels.localize("key.date"))
            .append(":")
            .toString())).getLayout().setOffset(0, 0);
      dateLabel.getLayout().setOffset(2, 0);
      if(ThreadRowPainter.isRtlLocale()) {
         dateLabel.setAlignment(3);
      }

      this.add(dateLabel);
      dateLabel.getLayout().setFont(labelFont);
      TextField dateField = null;
      // A counter of 1 uses receivedDate, while 2 to 4 use date.
      switch(MailManager.getInstance().refreshCounter) {
      case 1:
         dateField = new TextField(DateParser.format(this.message.receivedDate, true), 3, 2);
         break;
      case 2:
      case 3:
      case 4:
         dateField = new TextField(DateParser.format(this.message.date, true), 3, 2);
         break;
      default:
         break;
      }

      // refreshCounter must be 1 to 4 here; any other value leaves dateField null, and this line
      // throws NullPointerException.
      dateField.getLayout().setOffset(0, 0);
      dateField.getLayout().setOffset(2, 0);
      dateField.getLayout().setFont(valueFont);
      dateField.setVisible(false);
      dateField.getLayout().setGap(0);
      dateField.getLayout().setSpacing(0);
      dateField.setAutoWrap(true);
      dateField.setFocusable(false);
      this.add(dateField);
      TextLabel toLabel;
      (toLabel = new TextLabel(SoftKeyLabels.localize("key.to"))).getLayout().setFont(valueFont);
      toLabel.getLayout().setOffset(0, 0);
      toLabel.getLayout().setOffset(2, 0);
      if(ThreadRowPainter.isRtlLocale()) {
         toLabel.setAlignment(3);
      }

      this.add(toLabel);
      // toLabel was built with valueFont and gets labelFont here, after it has been added.
      toLabel.getLayout().setFont(labelFont);
      TextField toField;
      (toField = new TextField(MailMessage.formatAddresses(this.message.to), 3, 3)).getLayout().setOffset(0, 0);
      toField.getLayout().setOffset(2, 0);
      this.add(toField);
      toField.getLayout().setFont(valueFont);
      toField.setVisible(false);
      toField.getLayout().setGap(0);
      toField.getLayout().setSpacing(0);
      toField.setAutoWrap(true);
      toField.setFocusable(false);
      toField.setSelectable(false);
      if(this.message.cc != null && this.message.cc.length > 0) {
         TextLabel ccLabel;
         (ccLabel = new TextLabel(SoftKeyLabels.localize("key.cc"))).getLayout().setFont(valueFont);
         ccLabel.getLayout().setOffset(0, 0);
         ccLabel.getLayout().setOffset(2, 0);
         if(ThreadRowPainter.isRtlLocale()) {
            ccLabel.setAlignment(3);
         }

         this.add(ccLabel);
         ccLabel.getLayout().setFont(labelFont);
         TextField ccField;
         (ccField = new TextField(MailMessage.formatAddresses(this.message.cc), 3, 3)).getLayout().setOffset(0, 0);
         ccField.getLayout().setOffset(2, 0);
         this.add(ccField);
         ccField.getLayout().setFont(valueFont);
         ccField.setVisible(false);
         ccField.getLayout().setGap(0);
         ccField.getLayout().setSpacing(0);
         ccField.setAutoWrap(true);
         ccField.setFocusable(false);
      }

      TextLabel sizeLabel;
      (sizeLabel = new TextLabel(SoftKeyLabels.localize("key.size"))).getLayout().setFont(valueFont);
      sizeLabel.getLayout().setOffset(0, 0);
      sizeLabel.getLayout().setOffset(2, 0);
      sizeLabel.setAutoWrap(true);
      sizeLabel.setVisible(false);
      sizeLabel.getLayout().setGap(0);
      sizeLabel.getLayout().setSpacing(0);
      sizeLabel.setVisible(false);
      sizeLabel.getLayout().setGap(0);
      sizeLabel.getLayout().setSpacing(0);
      if(ThreadRowPainter.isRtlLocale()) {
         sizeLabel.setAlignment(3);
      }

      this.add(sizeLabel);
      sizeLabel.getLayout().setFont(labelFont);
      // The size counts the characters of the body string, not bytes; 1024 or more is shown as
      // whole KB by integer division, e.g. 2500 gives "2KB" while 900 gives "900B".
      int length;
      String sizeText = (length = this.message.body.length()) >= 1024
            ? new StringBuffer().append("").append(length / 1024).append("KB").toString()
            : new StringBuffer().append("").append(length).append("B").toString();
      TextLabel sizeValue;
      (sizeValue = new TextLabel(sizeText)).getLayout().setOffset(0, 0);
      sizeValue.getLayout().setOffset(2, 0);
      sizeValue.setVisible(false);
      sizeValue.getLayout().setGap(0);
      sizeValue.getLayout().setSpacing(0);
      if(ThreadRowPainter.isRtlLocale()) {
         sizeValue.setAlignment(3);
      }

      this.add(sizeValue);
      sizeValue.setAutoWrap(true);
      sizeValue.getLayout().setFont(valueFont);
      this.setScrollableY(true);
   }
}
