/*
 * Frees and closes a player once it reports an event whose name ends in endOfMedia; the midlet
 * passed in is not kept.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final  class MediaEndListener implements PlayerListener {
    
    MediaEndListener(MailMidlet midlet) {}
    
    public final void playerUpdate(Player player,
    String event, Object eventData) {
        if (event.endsWith("endOfMedia")) {
            player.deallocate();
            player.close();
        }
    }
        
}
