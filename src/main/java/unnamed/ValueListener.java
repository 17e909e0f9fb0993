/*
 * Single-callback interface taking no arguments and returning nothing.
 */
package unnamed;

public interface ValueListener {
   void onUpdate();
}
