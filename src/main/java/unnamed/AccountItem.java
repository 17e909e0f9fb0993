/*
 * Renders one account row in a list: a status icon on the west, the account name in the center and
 * a connection-state line below the name. The same instance is returned for every row, so
 * createComponentWithData rewrites the labels and the empty flag on each call. A null record
 * stands for a placeholder row, and paint uses the empty flag to draw an extra line for that row
 * only.
 */
package unnamed;

public final class AccountItem extends LayoutContainer implements ComponentFactory {
   private TextLabel root;
   private TextLabel statusLabel;
   private TextLabel nameLabel;
   private TextLabel stateLabel;
   private ResourceFile iconSet;
   private Image defaultIcon;
   private boolean empty;
   private boolean showState;

   public AccountItem(ResourceFile iconSet, Image defaultIcon, boolean showState) {
      this.setEnabled(true);
      this.defaultIcon = defaultIcon;
      this.iconSet = iconSet;
      this.showState = showState;
      this.root = new TextLabel();
      this.root.getLayout().setGap(90);
      this.root.getLayout().setBackground(16777215);
      this.setLayout(new BorderLayout());
      this.statusLabel = styleLabel(new TextLabel());
      this.nameLabel = styleLabel(new TextLabel());
      this.stateLabel = styleLabel(new TextLabel());
      LayoutContainer textPanel = new LayoutContainer(new BorderLayout());
      this.addWithConstraint("West", this.statusLabel);
      this.addWithConstraint("Center", textPanel);
      textPanel.addWithConstraint("Center", this.nameLabel);
      textPanel.addWithConstraint("South", this.stateLabel);
   }

   private static TextLabel styleLabel(TextLabel label) {
      ItemLayout layout;
      (layout = label.getLayout()).setGap(0);
      layout.setMargins(1, 1, 3, 1);
      layout.setPadding(0, 0, 0, 0);
      return label;
   }

   /**
    * The extra line is drawn at the row's top y with x endpoints getX()+18 and
    * getX()+getWidth()-36, e.g. 18 and 204 for x 0 and width 240.
    */
   public final void paint(Widget graphics) {
      super.paint(graphics);
      if(this.empty) {
         graphics.setColor(12840950);
         graphics.drawLine(this.getX() + 18, this.getY(), this.getX() + this.getWidth() - 36, this.getY());
      }

   }

   /**
    * A null record shows the localized account prompt with the default icon and then falls through
    * to clear the state text.
    */
   public final Item createComponentWithData(ListView source, Object data, int index, boolean selected) {
      SettingsRecord record = (SettingsRecord)data;
      SoftKeyLabels.loadCommands();
      if(record == null) {
         this.empty = true;
         this.nameLabel.setText(SoftKeyLabels.localize("key.account"));
         this.statusLabel.setIcon(this.defaultIcon);
      } else {
         this.empty = false;
         this.nameLabel.setText(record.name);
         // Icon keys: type2 0 picks "0" when enabled is 1 and "9" otherwise, type2 10 picks "6",
         // and any other type2 uses its decimal text, e.g. 3 gives "3".
         if(record.type2 == 0) {
            if(record.enabled != 1) {
               this.statusLabel.setIcon(this.iconSet.getIcon("9"));
            } else {
               this.statusLabel.setIcon(this.iconSet.getIcon("0"));
            }
         } else if(record.type2 == 10) {
            this.statusLabel.setIcon(this.iconSet.getIcon("6"));
         } else {
            this.statusLabel.setIcon(this.iconSet.getIcon(new StringBuffer().append("").append(record.type2).toString()));
         }

         // With showState off, the method returns before the state label is touched.
         if(!this.showState) {
            return this;
         }

         // Priorities 1, 3 and 5 clear MailManager.needsRefresh. Priority 2 reads it, showing
         // connected when it is set and connecting when it is clear. Any priority outside 1 to 6
         // drops through to the empty state text.
         switch(record.priority) {
         case 1:
            this.stateLabel.setText(SoftKeyLabels.localize("key.disconnected"));
            this.stateLabel.getLayout().setForeground(13371166);
            MailManager.needsRefresh = false;
            return this;
         case 2:
            if(MailManager.needsRefresh) {
               this.stateLabel.setText(SoftKeyLabels.localize("key.connected"));
               this.stateLabel.getLayout().setForeground(1411074);
               return this;
            } else {
               this.stateLabel.setText(SoftKeyLabels.localize("key.connecting"));
               this.stateLabel.getLayout().setForeground(483443);
               return this;
            }
         case 3:
            this.stateLabel.setText(SoftKeyLabels.localize("key.connected"));
            this.stateLabel.getLayout().setForeground(1411074);
            MailManager.needsRefresh = false;
            return this;
         case 4:
            this.stateLabel.setText(SoftKeyLabels.localize("key.sleeping"));
            this.stateLabel.getLayout().setForeground(13371166);
            return this;
         case 5:
            this.stateLabel.setText(SoftKeyLabels.localize("key.peerDown"));
            this.stateLabel.getLayout().setForeground(13371166);
            MailManager.needsRefresh = false;
            return this;
         case 6:
            this.stateLabel.setText(SoftKeyLabels.localize("key.suspended"));
            this.stateLabel.getLayout().setForeground(13371166);
            return this;
         }
      }

      this.stateLabel.setText("");
      return this;
   }

   /**
    * Returns the separate root label built in the constructor, not this row.
    */
   public final Item createComponent(ListView source) {
      return this.root;
   }
}
