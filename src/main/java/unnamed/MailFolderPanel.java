/*
 * Lists the messages of one mail folder from a MailboxListModel and keeps the soft-key commands in
 * step with it. The constructor picks the command set, the title and the first commands, then
 * registers the panel on the model. The model then calls onChanged, which drops the loading panel
 * and either rebuilds the commands or shows an empty-folder label. getSelectedMessage loads the
 * full message behind the focused row.
 */
package unnamed;

import com.miravio.util.AppConfig;

public final class MailFolderPanel extends AppScreen implements ChangeListener {

	public ListView folderView;

	private LoadingPanel loadingPanel;

	/**
	 * Twelve commands by default; for accounts whose type2 is 7 the constructor uses an
	 * eleven-entry set without forward, so open stays last in both sets.
	 */
	private Command2[] columns = new Command2[] { SoftKeyLabels.backToMenuCommand, SoftKeyLabels.foldersCommand,
			SoftKeyLabels.detailsCommand, SoftKeyLabels.markUnmarkAllCommand,
			SoftKeyLabels.markUnmarkCommand, SoftKeyLabels.deleteCommand, SoftKeyLabels.composeCommand,
			SoftKeyLabels.markReadUnreadCommand, SoftKeyLabels.replyToAllCommand, SoftKeyLabels.replyCommand,
			SoftKeyLabels.forwardCommand, SoftKeyLabels.openCommand3 };

	public boolean headerVisible = true;

	private int folderType;

	MailboxListModel model;

	public MailFolderPanel(MailboxListModel model, int folderType) {
		super(new Command2[]{});
		MailMidlet.getInstance().popupForm = null;
		// Also sets the global AppConfig.debugMode, true for type2 7 and false otherwise, on every
		// construction.
		if (MailManager.getInstance().getCurrentAccount().type2 == 7) {
			AppConfig.debugMode = true;
			int nCount = 11;
			columns = new Command2[nCount];
			columns[0] = SoftKeyLabels.backToMenuCommand;
			columns[1] = SoftKeyLabels.foldersCommand;
			columns[2] = SoftKeyLabels.detailsCommand;
			columns[3] = SoftKeyLabels.markUnmarkAllCommand;
			columns[4] = SoftKeyLabels.markUnmarkCommand;
			columns[5] = SoftKeyLabels.deleteCommand;
			columns[6] = SoftKeyLabels.composeCommand;
			columns[7] = SoftKeyLabels.markReadUnreadCommand;
			columns[8] = SoftKeyLabels.replyToAllCommand;
			columns[9] = SoftKeyLabels.replyCommand;
			columns[10] = SoftKeyLabels.openCommand3;
		} else {
			AppConfig.debugMode = false;
		}
		this.folderType = folderType;
		// Types 1 to 4 choose the title key; any other type sets no title here.
		switch (this.folderType) {
		case 1:
			setTitle((String) MailMidlet.getInstance().strings.get("key.miravioInbox"));
			break;
		case 2:
			setTitle((String) MailMidlet.getInstance().strings.get("key.miravioOutbox"));
			break;
		case 3:
			setTitle((String) MailMidlet.getInstance().strings.get("key.miravioSent"));
			break;
		case 4:
			setTitle((String) MailMidlet.getInstance().strings.get("key.miravioDrafts"));
			break;
		default:
			break;
		}
		this.folderView = new ListView(model);
		folderView.getRenderer().setCallback((SelectionListener) null);
		folderView.setComponentFactory(new MessageListPanel());
		folderView.setColumnCount(1);
		folderView.setFocusable(false);
		this.model = model;
		this.model.addListener(this);
		if (this.model.getSize() > 0) {
			clearItems();
			if (this.folderType == 2) {
				addCommand(SoftKeyLabels.backToMenuCommand);
				addCommand(SoftKeyLabels.deleteCommand);
			} else if (this.folderType == 4) {
				// For type 4 the edit command takes the slot just before open: index 9 (reply) in
				// the eleven-entry set, index 10 (forward) in the twelve-entry set. The change
				// stays in the array, so onChanged repeats it harmlessly.
				if (MailManager.getInstance().getCurrentAccount().type2 == 7)
					columns[9] = SoftKeyLabels.editCommand39;
				else
					columns[10] = SoftKeyLabels.editCommand39;
				
				for (int i = 0; i < columns.length; i++) {
					addCommand(columns[i]);
				}
			} else {
				for (int i = 0; i < columns.length; i++) {
					addCommand(columns[i]);
				}
			}
			setLoading(false);
		} else {
			// An empty model starts with back, compose and folders, the same set onChanged uses
			// for an empty folder.
			addCommand(SoftKeyLabels.backToMenuCommand);
			addCommand(SoftKeyLabels.composeCommand);
			addCommand(SoftKeyLabels.foldersCommand);
		}
		addComponent(folderView);
		folderView.setCommandListener(new OpenMessageAction(this));
	}

	/**
	 * Keys whose platform type is 2 or 5 go no further than this panel; handleKeyReleased and
	 * handleKeyRepeated keep the same rule.
	 */
	public final void handleKeyPressed(int c) {
		switch (Platform.getInstance().getType(c)) {
		case 2: {
			return;
		}
		case 5: {
			return;
		}
		}
		super.handleKeyPressed(c);
	}

	public final void handleKeyReleased(int c) {
		if (Platform.getInstance().getType(c) == 2)
			return;
		if (Platform.getInstance().getType(c) == 5)
			return;
		super.handleKeyReleased(c);
	}

	public final void handleKeyRepeated(int c) {
		if (Platform.getInstance().getType(c) == 2)
			return;
		if (Platform.getInstance().getType(c) == 5)
			return;
		super.handleKeyRepeated(c);
	}

	public final void setLoading(boolean isLoading) {
		if (isLoading) {
			// Each call builds a new loading panel and sets AppConfig.autoSync while it shows;
			// setLoading(false) removes it, clears its running flag and clears autoSync.
			loadingPanel = new LoadingPanel((String) MailMidlet.getInstance().strings.get("key.loading"), 40000L);
			loadingPanel.startLoading();
			addWithConstraint("Center", loadingPanel);
			AppConfig.autoSync = true;
		} else {
			if (loadingPanel != null) {
				remove(loadingPanel);
				loadingPanel.running = false;
				loadingPanel = null;
			}
			AppConfig.autoSync = false;
		}
	}

	public final void refreshFolder() {
		MailboxListModel newModel;
		// The list's selected value is taken as the model. Empty and not pending shows the loading
		// panel; empty and pending goes straight to onChanged for the empty-folder label; with
		// items, the list is re-added if absent.
		newModel = (MailboxListModel) folderView.getSelected();
		if (newModel.getSize() == 0) {
			if (newModel.pending == false) {
				setLoading(true);
			} else {
				onChanged(0, 0);
			}
		} else if (!containsComponent(folderView))
			addWithConstraint("Center", folderView);
	}

	public final MailEvent getSelectedMessage() {
		MailEvent msg = null;
		msg = (MailEvent) folderView.getCurrentItem();

		if (msg != null) {
			// The row carries only a descriptor, so the full message is read from the current
			// item's store into the row's message field; null comes back when no row has focus.
			msg.message = (MailMessage) MailManager.getInstance().getStore(MailManager.getInstance().currentItem.localId)
					.getRecord(msg.descriptor);
		}
		return msg;
	}

	public final void onChanged(int event, int index) {
		setLoading(false);
		if (!containsComponent(folderView))
			addWithConstraint("Center", folderView);
		clearItems();
		if (model != null && model.getSize() > 0) {
			if (this.folderType == 4) {
				if (MailManager.getInstance().getCurrentAccount().type2 == 7)
					columns[9] = SoftKeyLabels.editCommand39;
				else
					columns[10] = SoftKeyLabels.editCommand39;

				for (int i = 0; i < columns.length; i++) {
					addCommand(columns[i]);
				}
			} else {
				for (int i = 0; i < columns.length; i++) {
					addCommand(columns[i]);
				}
			}

			// Type 2 discards the full set just added and keeps back, delete and folders; the
			// constructor gave it only back and delete.
			if (this.folderType == 2) {
				clearItems();
				addCommand(SoftKeyLabels.backToMenuCommand);
				addCommand(SoftKeyLabels.deleteCommand);
				addCommand(SoftKeyLabels.foldersCommand);
			}
		} else {
			MessageLabel emptyLabel = new MessageLabel("", 255);
			emptyLabel.getStyle().setAlignment(0);
			emptyLabel.setFocusable(false);
			emptyLabel.setSelectable(false);
			emptyLabel.setText("--------" + (String) MailMidlet.getInstance().strings.get("key.noItems") + "--------");
			addWithConstraint("Center", emptyLabel);
			addCommand(SoftKeyLabels.backToMenuCommand);
			addCommand(SoftKeyLabels.composeCommand);
			addCommand(SoftKeyLabels.foldersCommand);
		}
		refreshLayout();
	}

	public final void setWidget(Widget w) {
		super.setWidget(w);
	}

}
