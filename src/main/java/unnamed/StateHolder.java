package unnamed;

final class StateHolder {
    public Block state;

    /**
     * The engine argument is not kept; only state carries data.
     */
    StateHolder(MailSyncEngine outer) {}
}
