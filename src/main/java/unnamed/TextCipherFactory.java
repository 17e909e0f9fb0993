package unnamed;

/**
 * Gives the TextCipher the application uses for its strings.
 */
final class TextCipherFactory
{
	static TextCipher create()
	{
		return new StringCodec();
	}
}
