package unnamed;

/**
 * The check box under the name the account form uses.
 */
public class CheckBox extends ChoiceBox
{
	public CheckBox( String text )
	{
		super( text );
	}
}
