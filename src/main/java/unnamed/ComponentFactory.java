package unnamed;

public interface ComponentFactory extends ListRenderer {

  /**
   * The cell of one row: the list, the row's item, its index and whether it is the selected row.
   */
  public Item createComponentWithData(ListView list, Object data, int index,boolean selected);

  public Item createComponent(ListView list);
  
}
