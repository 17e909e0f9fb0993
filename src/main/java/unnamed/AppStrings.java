/*
 * Looks up string values by key. The property table is loaded on the first getString call, and a
 * non-empty application property of the MIDlet overrides the table's value.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AppStrings {
   private Hashtable props;
   private MIDlet midlet;
   private LogConfig logConfig;
   private boolean loaded;

   public AppStrings() {
      this.props = new Hashtable(31);
      this.logConfig = new LogConfig();
   }

   public AppStrings(MIDlet midlet) {
      this.props = new Hashtable(31);
      this.logConfig = new LogConfig();
      this.midlet = midlet;
   }

   /**
    * The table is filled by LogConfig and then from the /microlog.properties resource. The loaded
    * flag is set only after both steps return, so if either throws, the next call loads again. A
    * key found nowhere returns null.
    */
   public final String getString(String key) {
      if(!this.loaded) {
         this.logConfig = new LogConfig();
         this.logConfig.configure(this.props);
         SettingsHolder holder;
         (holder = new SettingsHolder("/microlog.properties")).handleTable(this.props);
         this.loaded = true;
      }

      String appValue = null;
      if(this.midlet != null) {
         appValue = this.midlet.getAppProperty(key);
      }

      // A non-empty MIDlet property takes precedence over the loaded table
      String value;
      if(this.midlet != null && appValue != null && appValue.length() > 0) {
         value = appValue;
      } else {
         value = (String)this.props.get(key);
      }

      return value;
   }
}
