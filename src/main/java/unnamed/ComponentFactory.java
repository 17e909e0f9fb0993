package unnamed;

public interface ComponentFactory extends ListRenderer {

  /**
   * The data variant also passes an action code and a flag.
   */
  public Item createComponentWithData(Animation animation, Object data, int action,boolean someBool);

  public Item createComponent(Animation animation);
  
}
