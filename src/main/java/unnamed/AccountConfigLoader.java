package unnamed;

import com.miravio.util.AppConfig;

/**
 * Runs the server-settings lookup for the address typed into the form.
 */
final class AccountConfigLoader implements EventListener  {
    private final ItemSelector protocolSelector;
    private final AccountDefinitionForm owner;
    /**
     * Listener that looks up the server settings for the entered address
     * and updates the form with the results.
     * 
     * @param owner the account form
     * @param protocolSelector the protocol selector
     */    
    AccountConfigLoader(AccountDefinitionForm owner, ItemSelector protocolSelector) {
       this.owner = owner;
       this.protocolSelector = protocolSelector;
    }

    /**
     * Looks up the domain of the entered e-mail address at
     * {@link AppConfig#ispDbUrl} and fills in the incoming and outgoing
     * servers, the protocol and the SSL flag from the response.
     * 
     * @param ev
     *            action event holder
     */
    public final void handle(ActionEvent ev) {
        try {
            String email = owner.emailField.getText();
            // Without an '@', indexOf gives -1 and the whole text is used as the domain.
            int index = email.indexOf("@");
            String domain = email.substring(index + 1, email.length());
            String query = AppConfig.ispDbUrl + "=" + domain;
            
            HttpFetcher ispdbInterface = new HttpFetcher(query);
            if (!ispdbInterface.serverError) {
                String response = ispdbInterface.getResponse();
                // Fields 0 and 1 are the servers; fields 2 to 4 pick the protocol and 5 to 7 the
                // matching SSL flag.
                String[] responseFields = HttpFetcher.splitNineFields(response);
                
                owner.incomingServer.setText(responseFields[0].trim());
                owner.outgoingServer.setText(responseFields[1].trim());
                // A non-numeric field throws and is caught below, after the server names have
                // already been set.
                if (Integer.parseInt(responseFields[2].trim()) != 0) {
                    protocolSelector.selectItem(owner.imapOption);
                    owner.useSsl = (Integer.parseInt(responseFields[6].trim()) == 1) ? true: false;
                } else {
                    // With only field 3 set, the SSL flag changes but the protocol selection does
                    // not.
                    if (Integer.parseInt(responseFields[3].trim()) != 0) {
                        owner.useSsl = (Integer.parseInt(responseFields[5].trim()) == 1) ? true: false;                                                
                    } else {
                        if (Integer.parseInt(responseFields[4].trim()) != 0) {
                            protocolSelector.selectItem(owner.pop3Option);
                            owner.useSsl = (Integer.parseInt(responseFields[7].trim()) == 1) ? true: false;
                        } else {
                            protocolSelector.selectItem(owner.imapOption);
                        }
                    }                
                }
            }
            
            // The email field is cleared only if the address had text before the '@'.
            if (ispdbInterface.serverError && index > 0) {
                owner.setEmail((String)null);
            }
        } catch (Exception e) {
            // Any failure is only logged; updates already made stay on the form.
            System.out.println("IMAP/POP3 Error: " + e.toString());
        }
    }

}
